/*
 * Flattens the home-page reply, where "ListData" is an array of arrays. Every inner object is
 * turned into a HomeListResponse by HomeListResponse.getObjectFromJson and appended, in order, to
 * one flat homeList.
 */
package com.brinelio.findfairs.analysis;

import android.util.Log;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDataResponse extends ErrorResponse {

	private static final long serialVersionUID = 1167258837921719311L;
	private static final String TAG = AdvertisementResponse.class
			.getSimpleName();
	/**
	 * Null when IsError rejects the reply; otherwise a list, empty if "ListData" is missing.
	 */
	public ArrayList<HomeListResponse> homeList = null;

	public HomeDataResponse() {

	}

	public static HomeDataResponse getObjectFromJson(String json) {
		HomeDataResponse result = new HomeDataResponse();
		if (!result.IsError(json)) {
			try {
				JSONObject responseJsonObj = new JSONObject(json);
				result.homeList = new ArrayList<HomeListResponse>();
				if (responseJsonObj.has("ListData")) {
					JSONArray homeListArray = responseJsonObj
							.optJSONArray("ListData");

					for (int index = 0; index < homeListArray.length(); index++) {

						// Each element of ListData must itself be an array; for example,
						// [[a,b],[c]] yields a homeList of a, b, c. A non-array element throws and
						// stops parsing, keeping the items added so far.
						for (int j = 0; j < homeListArray.getJSONArray(index)
								.length(); j++) {
							HomeListResponse homeListResponse = HomeListResponse
									.getObjectFromJson(homeListArray
											.getJSONArray(index).getJSONObject(
													j));
							result.homeList.add(homeListResponse);
						}
					}

				}
			} catch (Exception e) {
				Log.e(TAG, "parse FairEvaluteResponse failed");
			}
		}
		return result;
	}

}
