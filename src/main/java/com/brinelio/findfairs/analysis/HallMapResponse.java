/*
 * Parses the "attachment" array of a reply into name/value pairs. Each pair becomes a
 * HallMapResponse row collected in the returned object's itemList, and the rows keep itemList
 * null.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HallMapResponse extends ErrorResponse {

	public HallMapResponse() {}

	public String name; //地图名称
	public String value; //图片地址
	public ArrayList<HallMapResponse> itemList = null;
	/**
	 * The list is created before the JSON is parsed, so malformed text yields an empty list rather
	 * than null; only an IsError hit leaves it null. Exceptions are printed, and rows added so far
	 * are kept.
	 */
	public static HallMapResponse getObjectFromResult(String result) {
		HallMapResponse hallMapResponse = new HallMapResponse();
		if (!hallMapResponse.IsError(result)) {
			try {
				hallMapResponse.itemList = new ArrayList<HallMapResponse>();
				JSONObject jsonObject = new JSONObject(result);

				if (jsonObject.has("attachment")) {
					JSONArray jsArray = jsonObject.optJSONArray("attachment");
					for (int i = 0; i < jsArray.length(); i++) {
						HallMapResponse response = new HallMapResponse();
						response.name = jsArray.getJSONObject(i).optString("Name");
						response.value = jsArray.getJSONObject(i).optString("Value");
						hallMapResponse.itemList.add(response);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hallMapResponse;
	}

}
