/*
 * Parses a booth evaluation reply into a list of comment entries plus the IsEvaluate flag. The
 * list is created right after the JSON parses, so it is null only when IsError reports an error or
 * the text is not valid JSON.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoothEvaluateResponse extends ErrorResponse {
	public ArrayList<ItemFairEvaluate> itemList = null;
	public boolean isEvaluate = false;

	public static BoothEvaluateResponse getObjectFromJson(String json) {
		BoothEvaluateResponse result = new BoothEvaluateResponse();
		if (!result.IsError(json)) {
			try {
				JSONObject responseJsonObj = new JSONObject(json);
				// Allocated before the "comment" check so that callers get an empty list, not
				// null, when the key is absent.
				result.itemList = new ArrayList<ItemFairEvaluate>();
				if (responseJsonObj.has("comment")) {
					JSONArray jsArray = responseJsonObj.optJSONArray("comment");
					int size = jsArray.length();
					for (int index = 0; index < size; index++) {
						ItemFairEvaluate response = new ItemFairEvaluate();
						// Each entry is read with optLong, optString and optInt. A missing
						// DateTime or EvaluateAverage becomes 0 and missing text becomes an empty
						// string, and the JSON key CommentText fills the Text field.
						response.DateTime = jsArray.getJSONObject(index).optLong("DateTime");
						response.UserName = jsArray.getJSONObject(index).optString("UserName");
						response.Text = jsArray.getJSONObject(index).optString("CommentText");
						response.Evaluate = jsArray.getJSONObject(index).optInt("EvaluateAverage");
						result.itemList.add(response);
					}
				}
				if (responseJsonObj.has("IsEvaluate")) {
					result.isEvaluate = responseJsonObj.optBoolean("IsEvaluate");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

}
