/*
 * Builds an advertisement entry from an already parsed JSON object by copying its ExpoID and IMG
 * strings. Unlike the string-based parsers beside it, it makes no IsError check on raw text.
 */
package com.brinelio.findfairs.analysis;

import android.util.Log;

import com.brinelio.findfairs.bean.ErrorResponse;

import org.json.JSONObject;

public class AdvertisementResponse extends ErrorResponse {
	private static final long serialVersionUID = 1167258837921719311L;
	private static final String TAG = AdvertisementResponse.class
			.getSimpleName();
	public String ExpoID = "";
	public String IMG = "";

	/**
	 * optString turns a missing key into an empty string, which matches the field defaults, so the
	 * result never holds null.
	 */
	public static AdvertisementResponse getObjectFromJson(JSONObject json) {
		AdvertisementResponse result = new AdvertisementResponse();
		try {
			result.ExpoID = json.optString("ExpoID");
			result.IMG = json.optString("IMG");
		} catch (Exception e) {
			Log.e(TAG, "parse FairEvaluteResponse failed");
		}

		return result;
	}
}
