/*
 * Parses booth company details and flattens the "Area" array into one string. Each entry's TagName
 * is appended with no separator; for example, tags "A" and "B" give "AB".
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoothsInfoResponse extends ErrorResponse {
	private static final String TAG = BoothsInfoResponse.class.getSimpleName();

	public String CompanyName;
	public String CompanyAdd;
	public String CompanyIntroduction;
	/**
	 * Starts as an empty string so the loop can append with +=. It stays empty when there are no
	 * tags or when parsing fails before the loop.
	 */
	public String Area = "";

	public static BoothsInfoResponse getObjectFromJson(String json) {
		BoothsInfoResponse resultResponse = new BoothsInfoResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);

				resultResponse.CompanyName = jsonObject
						.optString("CompanyName");
				resultResponse.CompanyAdd = jsonObject.optString("CompanyAdd");
				resultResponse.CompanyIntroduction = jsonObject
						.optString("CompanyIntroduction");
				// getJSONArray throws when "Area" is missing; the catch logs it after the three
				// company fields have already been set.
				JSONArray jsonArray = jsonObject.getJSONArray("Area");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String area = jsonObject2.getString("TagName");
					resultResponse.Area += area;
				}

			} catch (Exception e) {
				LogUtil.e(TAG, "parse BoothsInfoResponse failed");

			}
		}

		return resultResponse;
	}
}
