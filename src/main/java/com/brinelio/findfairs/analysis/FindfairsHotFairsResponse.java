/*
 * Parses the hot-fairs reply: each element of "Fairs" becomes a FindfairsHotFairsResponse carrying
 * ExpoID, Name and Logo. These rows are gathered in the top-level object's fairsList. The class is
 * both container and row, so rows keep fairsList null and the container's own fields stay unset.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindfairsHotFairsResponse extends ErrorResponse{
	public ArrayList<FindfairsHotFairsResponse> fairsList = null;
	public String ExpoID;
	public String Name;
	public String Logo;
	public FindfairsHotFairsResponse(){
		
	}
	public static FindfairsHotFairsResponse getObjectFromJson(String json) {
		FindfairsHotFairsResponse resultResponse = new FindfairsHotFairsResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsArray;
				int size;
				// Set before the key check, so a reply without "Fairs" gives an empty list, while
				// an IsError hit leaves it null.
				resultResponse.fairsList = new ArrayList<FindfairsHotFairsResponse>();
				if (jsonObject.has("Fairs")) {
					jsArray = jsonObject.optJSONArray("Fairs");
					size = jsArray.length();
					for (int index = 0; index < size; index++) {
						FindfairsHotFairsResponse result = new FindfairsHotFairsResponse();
						JSONObject responseJsonObj = jsArray.getJSONObject(index);
						result.ExpoID = responseJsonObj.optString("ExpoID");
						result.Name = responseJsonObj.optString("Name");
						result.Logo = responseJsonObj.optString("Logo");
						resultResponse.fairsList.add(result);
					}
				}
			} catch (Exception e) {
				// Swallowed after logging; fairs parsed before the failure are kept.
				LogUtil.e("ubai", "parse FindfairsResponse failed");
			}
		}
		return resultResponse;
	}
}
