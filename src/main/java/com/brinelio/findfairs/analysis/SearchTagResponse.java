/*
 * Merges two JSON arrays, tag and fairs, into one tagList of SearchTagResponse entries. Tag
 * entries come first, with Name taken from TagName and TagGUID set. Fair entries follow, with
 * ExpoID, Name and the start and end dates. Fields the other kind does not use stay as empty
 * strings.
 */
package com.brinelio.findfairs.analysis;

import android.util.Log;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTagResponse extends ErrorResponse {

	private static final long serialVersionUID = 1167258837921719311L;
	private static final String TAG = SearchTagResponse.class.getSimpleName();

	public String TagGUID = "";

	public String ExpoID = "";

	public String Name = "";

	public String StartDate = "";

	public String EndDate = "";

	public ArrayList<SearchTagResponse> tagList = null;

	public static SearchTagResponse getObjectFromJson(String json) {
		SearchTagResponse result = new SearchTagResponse();

		if (result.IsError(json)) {
			return result;
		}

		try {
			// Created before parsing, so malformed JSON yields an empty list; the list stays null
			// only when IsError(json) is true.
			result.tagList = new ArrayList<SearchTagResponse>();
			JSONObject responseJsonObj = new JSONObject(json);

			if (responseJsonObj.has("tag")) {
				JSONArray jsonArray = responseJsonObj.optJSONArray("tag");
				for (int i = 0; i < jsonArray.length(); i++) {
					SearchTagResponse searchTagResponse = new SearchTagResponse();
					JSONObject object = jsonArray.getJSONObject(i);
					searchTagResponse.Name = object.optString("TagName");
					searchTagResponse.TagGUID = object.optString("TagGUID");
					searchTagResponse.StartDate = "";
					searchTagResponse.EndDate = "";
					result.tagList.add(searchTagResponse);
				}
			}
			// Example: 2 tags and 3 fairs give 5 entries, with indexes 0 and 1 holding tags and 2
			// to 4 holding fairs.
			if (responseJsonObj.has("fairs")) {
				JSONArray jsonArray = responseJsonObj.optJSONArray("fairs");
				for (int i = 0; i < jsonArray.length(); i++) {
					SearchTagResponse searchTagResponse = new SearchTagResponse();
					JSONObject object = jsonArray.getJSONObject(i);
					searchTagResponse.ExpoID = object.optString("ExpoID");
					searchTagResponse.Name = object.optString("Name");
					searchTagResponse.StartDate = object
							.optString("StartDate");
					searchTagResponse.EndDate = object.optString("EndDate");
					result.tagList.add(searchTagResponse);
				}
			}
		} catch (Exception e) {
			// A failure inside the tag loop skips the fairs array entirely, since control jumps
			// straight here.
			Log.e(TAG, "parse FairEvaluteResponse failed");
		}

		return result;
	}
}
