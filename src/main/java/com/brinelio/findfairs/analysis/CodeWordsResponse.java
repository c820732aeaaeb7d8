/*
 * Looks up a city by its exact CityName in the bundled raw city_code JSON and returns one
 * attribute of it, chosen by ResultType.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.ErrorResponse;

import mobile.framework.utils.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CodeWordsResponse extends ErrorResponse {

	/**
	 * CityID maps to the JSON key "City", not "CityID".
	 */
	public enum ResultType {
		CityCode, CityEName, CityID
	}

	/**
	 * Scans CityDetails.CityDetail in order and returns on the first matching name, so any later
	 * duplicates are ignored. With no match, a missing array or a parse exception, the result is
	 * an empty string. rawToString is called on every lookup.
	 */
	public static String getCityInfo(String cityName, ResultType resultType) {
		String result = "";
		String json = Utils.rawToString(R.raw.city_code);
		try {
			JSONObject jsonObject1 = new JSONObject(json)
					.getJSONObject("CityDetails");

			if (jsonObject1.has("CityDetail")) {
				JSONArray jsArray = jsonObject1.optJSONArray("CityDetail");
				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject jsonObject2 = jsArray.getJSONObject(i);
					if(jsonObject2.optString("CityName").equals(cityName)){
						switch (resultType) {
						case CityCode:
							result = jsonObject2.optString("CityCode");
							break;
						case CityEName:
							result = jsonObject2.optString("CityEName");
							break;
						case CityID:
							result = jsonObject2.optString("City");
							break;
						}
						return result;
					}				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

}
