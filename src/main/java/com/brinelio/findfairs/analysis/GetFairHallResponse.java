/*
 * Parses a single venue description from the top level of the reply into string fields. It also
 * builds a static-map image address from the parsed coordinates and scale. getObjectFromJson must
 * run first, since getBaiduMapImage only formats the current field values.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.Locale;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONObject;

public class GetFairHallResponse extends ErrorResponse {
	private static final String TAG = GetFairHallResponse.class
			.getSimpleName();
	private static final long serialVersionUID = 1167258837921712311L;
	public String Name;
	public String Add;
	public String EnglishName;
	public String EnglishAdd;
	/**
	 * Used as the map zoom level in getBaiduMapImage and passed through as a string.
	 */
	public String Scale;
	public String Longitude;
	public String Latitude;

	public static GetFairHallResponse getObjectFromJson(String json) {
		GetFairHallResponse result = new GetFairHallResponse();
		if (!result.IsError(json)) {
			try {
				JSONObject responseJsonObj = new JSONObject(json);

				result.Name = responseJsonObj.optString("Name");
				result.Add = responseJsonObj.optString("Add");
				result.EnglishName = responseJsonObj.optString("EnglishName");
				result.EnglishAdd = responseJsonObj.optString("EnglishAdd");
				result.Scale = responseJsonObj.optString("Scale");
				result.Longitude = responseJsonObj.optString("Longitude");
				result.Latitude = responseJsonObj.optString("Latitude");

			} catch (Exception e) {
				LogUtil.e(TAG, "parse GetFairHallResponse failed");
			}
		}
		return result;
	}

	/**
	 * The center is written latitude first, then longitude. Locale.ENGLISH keeps the %d digits
	 * ASCII, so width 400 and height 300 give width=400&height=300. Fields that are still null are
	 * printed as the text "null".
	 */
	public String getBaiduMapImage(int width, int height) {
		return String
				.format(Locale.ENGLISH,
						"http://api.map.baidu.com/staticimage?center=%s,%s&width=%d&height=%d&zoom=%s&scale=2",
						Latitude, Longitude, width, height, Scale);
	}

}
