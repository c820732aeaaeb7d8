/*
 * Parses a product tag response into a container whose itemList gets one entry, with TagName and
 * TagGUID, per element of the tag array.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagProductResponse extends ErrorResponse {
	private static final long serialVersionUID = 1167258837921712311L;

	private static final String TAG = TagProductResponse.class.getSimpleName();

	public String TagName;
	public String TagGUID;

	public ArrayList<TagProductResponse> itemList = null;

	public static TagProductResponse getObjectFromJson(String jsonString) {

		TagProductResponse resultResponse = new TagProductResponse();
		if (!resultResponse.IsError(jsonString)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// itemList stays null when IsError flags the text or the text fails to parse. A
				// missing tag key gives an empty list, and a failure partway through keeps the
				// entries added before it and logs.
				resultResponse.itemList = new ArrayList<TagProductResponse>();
				if (jsonObj.has("tag")) {
					JSONArray jsArray = jsonObj.optJSONArray("tag");
					int size = jsArray.length();
					for (int i = 0; i < size; i++) {
						TagProductResponse result = new TagProductResponse();
						JSONObject responseJsonObj = jsArray.getJSONObject(i);
						result.TagName = responseJsonObj.optString("TagName");

						result.TagGUID = responseJsonObj.optString("TagGUID");

						resultResponse.itemList.add(result);
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse TagProductResponse failed");
			}
		}
		return resultResponse;
	}
}
