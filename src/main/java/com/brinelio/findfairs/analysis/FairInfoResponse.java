/*
 * Reads the fair introduction and the organiser introduction from two nested JSON objects into
 * flat fields of one response, after the inherited error check passes. Either section may be
 * absent, and its fields then stay null or 0.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONObject;

/**
 * 展会信息
 * @Project: FindFairs
 */
public class FairInfoResponse extends ErrorResponse{

	private static final long serialVersionUID = 1167258837921712311L;
	private static final String TAG = FairInfoResponse.class.getSimpleName();
	public String FairsLogo ;
	public String FairsName ;
	public String FairIntro ;
	public int ViewersCount ;
	public String OwnerLogo ;
	public String OwnerName ;
	public String OwnerIntro ;

	public static FairInfoResponse getObjectFromJson(String json){

		FairInfoResponse resultResponse = new FairInfoResponse();

		if (!resultResponse.IsError(json)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				if (jsonObject.has("FairsIntroduction")) {
					// If the key holds something other than an object, optJSONObject returns null
					// and the next line throws. The catch then stops parsing, so the organiser
					// fields also stay unset.
					JSONObject intro =  jsonObject.optJSONObject("FairsIntroduction");
					resultResponse.FairsLogo = intro.optString("FairsLogo");
					resultResponse.FairsName = intro.optString("FairsName");
					resultResponse.FairIntro = intro.optString("FairIntro");
					resultResponse.ViewersCount = intro.optInt("ViewersCount");
				}
				if (jsonObject.has("FairsOwnerIntroduction")) {
					JSONObject owner_intro =  jsonObject.optJSONObject("FairsOwnerIntroduction");
					resultResponse.OwnerName = owner_intro.optString("OwnerName");
					resultResponse.OwnerIntro = owner_intro.optString("OwnerIntro");
					resultResponse.OwnerLogo = owner_intro.optString("OwnerLogo");
				}

			} catch (Exception e) {
				// Any failure leaves the fields set so far and returns the object without
				// rethrowing.
				LogUtil.e(TAG, "parse InboxResponse failed");
			}
		}
		return resultResponse;
	}
}
