/*
 * Reads the "TagsList" array of a reply into TagGuid/TagName pairs. The parsed entries are
 * appended to the static modelsresponselist shared by every call. The returned object carries only
 * what the inherited error handling gives it, so callers read the tags from the static list.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindProductModelsResponse extends ErrorResponse {
	public FindProductModelsResponse() {
	}

	/**
	 * Shared across all calls and not cleared here; parsing a reply with 3 tags and then one with
	 * 2 leaves 5 entries.
	 */
	public static ArrayList<FindProductModelsResponse> modelsresponselist = new ArrayList<FindProductModelsResponse>();
	public String TagGuid;
	public String TagName;

	public static FindProductModelsResponse getObjectFromJson(String json) {
		FindProductModelsResponse findproductmodelresponse = new FindProductModelsResponse();
		
		if (!findproductmodelresponse.IsError(json)) {
			try {
				JSONObject responseJsonObj = new JSONObject(json);
				JSONArray jsArray;
				int size;
				if (responseJsonObj.has("TagsList")) {
					// getJSONArray throws JSONException when the value is not an array, and the
					// catch below handles it.
					jsArray = responseJsonObj.getJSONArray("TagsList");
					size = jsArray.length();

					for (int index = 0; index < size; index++) {

						FindProductModelsResponse response = new FindProductModelsResponse();
						JSONObject responseJsonObject = jsArray
								.getJSONObject(index);

						// The reply key is spelled "TagGUID", while the field is TagGuid.
						response.TagGuid = responseJsonObject
								.optString("TagGUID");
						response.TagName = responseJsonObject
								.optString("TagName");

						modelsresponselist.add(response);
					}

				}

			} catch (JSONException e) {

				e.printStackTrace();

			}

		}
		return findproductmodelresponse;
	}

}
