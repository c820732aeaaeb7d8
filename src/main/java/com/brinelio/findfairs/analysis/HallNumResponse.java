/*
 * Parses the "result" array of a reply into hall id/number pairs, collected as HallNumResponse
 * rows in the returned object's itemList.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HallNumResponse extends ErrorResponse {

	public HallNumResponse() {}

	public String hallID;
	public String hallNum;
	public ArrayList<HallNumResponse> itemList = null;
	/**
	 * The list exists before the JSON is parsed, so malformed text still returns an empty list;
	 * only an IsError hit leaves it null. Each row reads "HallNumID" into hallID and "HallNum"
	 * into hallNum, each "" when missing.
	 */
	public static HallNumResponse getObjectFromResult(String result) {
		HallNumResponse hallMapResponse = new HallNumResponse();
		if (!hallMapResponse.IsError(result)) {
			try {
				hallMapResponse.itemList = new ArrayList<HallNumResponse>();
				JSONObject jsonObject = new JSONObject(result);

				if (jsonObject.has("result")) {
					JSONArray jsArray = jsonObject.optJSONArray("result");
					for (int i = 0; i < jsArray.length(); i++) {
						HallNumResponse response = new HallNumResponse();
						response.hallID = jsArray.getJSONObject(i).optString("HallNumID");
						response.hallNum = jsArray.getJSONObject(i).optString("HallNum");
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
