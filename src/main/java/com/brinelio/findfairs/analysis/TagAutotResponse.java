/*
 * Parses a tag list response into a container whose itemList holds one entry per TagsList element,
 * each with its TagName and TagGUID.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagAutotResponse extends ErrorResponse {
	public ArrayList<TagAutotResponse> itemList = null;
	public String TagName;
	public String TagGUID;

	public static TagAutotResponse getObjectFromJson(String jsonString) {
		TagAutotResponse resultResponse = new TagAutotResponse();
		if (!resultResponse.IsError(jsonString)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// The list is created only when IsError passes and the text parses, so otherwise
				// itemList stays null; a valid object without TagsList gives an empty list.
				resultResponse.itemList = new ArrayList<TagAutotResponse>();
				if (jsonObj.has("TagsList")) {
					JSONArray jsArray = jsonObj.optJSONArray("TagsList");
					int size = jsArray.length();
					for (int i = 0; i < size; i++) {
						TagAutotResponse result = new TagAutotResponse();
						JSONObject responseJsonObj = jsArray.getJSONObject(i);
						result.TagName = responseJsonObj.optString("TagName");
						result.TagGUID = responseJsonObj.optString("TagGUID");

						resultResponse.itemList.add(result);
					}
				}
			} catch (Exception e) {
				// parse failures are ignored
			}
		}
		return resultResponse;
	}

}
