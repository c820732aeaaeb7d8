/*
 * Parses the organiser's name, introduction, logo and exhibitor count from the top level of the
 * JSON. After the inherited error check passes, it wraps them in a one-element list on the
 * returned object.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONObject;

/**
 * 展会信息，主办方信息
 * @Project: FindFairs
 */
public class FairInfoOwnerResponse extends ErrorResponse{
	public String OwnerName;
	public String OwnerIntro;
	public String OwnerLogo;
	public int ExhibitorsCount;
	/**
	 * Null when the error check fails or the text is not valid JSON. Otherwise it holds exactly
	 * one entry, and that entry's own ownerList stays null.
	 */
	public ArrayList<FairInfoOwnerResponse> ownerList = null;
	
	private static final String TAG = FairInfoOwnerResponse.class.getSimpleName();
	
	public static FairInfoOwnerResponse getObjectFromJson(String json){

		FairInfoOwnerResponse resultResponse = new FairInfoOwnerResponse();
		if (!resultResponse.IsError(json)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				resultResponse.ownerList = new ArrayList<FairInfoOwnerResponse>();
				// The organiser values are stored on a separate instance in the list, not on
				// resultResponse itself, so callers read them from ownerList.get(0).
				FairInfoOwnerResponse resultinfo_owner = new FairInfoOwnerResponse();
				resultinfo_owner.OwnerName = jsonObject.optString("OwnerName");
				resultinfo_owner.OwnerIntro = jsonObject.optString("OwnerIntro");
				resultinfo_owner.OwnerLogo = jsonObject.optString("OwnerLogo");
				resultinfo_owner.ExhibitorsCount = jsonObject.optInt("ExhibitorsCount");
				resultResponse.ownerList.add(resultinfo_owner);
			} catch (Exception e) {
				LogUtil.e(TAG, "parse InboxResponse failed");
			}
		}
		return resultResponse;
	}
}
