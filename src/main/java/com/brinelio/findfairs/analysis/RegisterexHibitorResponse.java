/*
 * Reads the ExpoExhibitors array of a JSON object into itemList, one entry per exhibitor holding
 * its UserID and boothID strings.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterexHibitorResponse extends ErrorResponse {

	public String UserID;
	public String boothID;
	public ArrayList<RegisterexHibitorResponse> itemList = null;

	public static RegisterexHibitorResponse getObjectFromJson(String json) {
		RegisterexHibitorResponse resultResponse = new RegisterexHibitorResponse();

		if (resultResponse.IsError(json)) {
			return resultResponse;
		}

		JSONObject demoJson;
		try {
			demoJson = new JSONObject(json);
			// Created only after the JSON parses, so a malformed body leaves itemList null, while
			// a valid body without ExpoExhibitors leaves it empty.
			resultResponse.itemList = new ArrayList<RegisterexHibitorResponse>();
			if (demoJson.has("ExpoExhibitors")) {
				JSONArray jsonArray = demoJson.optJSONArray("ExpoExhibitors");
				// The null check ends the loop at once when ExpoExhibitors is present but is not
				// an array, because optJSONArray then returns null.
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					RegisterexHibitorResponse result = new RegisterexHibitorResponse();
					JSONObject demo = jsonArray.optJSONObject(i);
					result.UserID = demo.optString("UserID");
					result.boothID = demo.optString("boothID");
					resultResponse.itemList.add(result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultResponse;
	}
}
