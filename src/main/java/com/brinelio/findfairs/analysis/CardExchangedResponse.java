/*
 * Parses an exchanged-business-cards reply. The top-level instance acts only as a container whose
 * itemList holds one CardExchangedResponse per element of "businesscard". Each item reads UserID
 * with optInt, giving 0 if missing, and the other contact fields with optString; ExpoID is not
 * read and stays null. When IsError reports an error or the JSON cannot be parsed, itemList stays
 * null.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardExchangedResponse extends ErrorResponse {

	private static final String TAG = CardExchangedResponse.class
			.getSimpleName();
	public int UserID;
	public String UserGUID;
	public String ExpoName;
	public String Avatar;
	public String Name;
	public String Email;
	public String Mobile;
	public String CompanyName;
	public String UserCulture;
	public String Department;
	public String Job;
	public String ExpoID;
	/**
	 * Only the container instance sets this; the per-card items leave it null.
	 */
	public ArrayList<CardExchangedResponse> itemList = null;

	public static CardExchangedResponse getObjectFromJson(String json) {
		CardExchangedResponse resultResponse = new CardExchangedResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// Created before the key check, so an absent "businesscard" gives an empty list.
				resultResponse.itemList = new ArrayList<CardExchangedResponse>();
				if (jsonObject.has("businesscard")) {
					JSONArray jsArray = jsonObject
							.optJSONArray("businesscard");
					int size = jsArray.length();
					for (int index = 0; index < size; index++) {
						CardExchangedResponse result = new CardExchangedResponse();
						// getJSONObject throws on a non-object element, which ends the loop with
						// the cards added so far.
						JSONObject responseJsonObj = jsArray
								.getJSONObject(index);
						result.UserID=responseJsonObj.optInt("UserID");
						result.UserGUID = responseJsonObj.optString("UserGUID");
						result.ExpoName = responseJsonObj.optString("ExpoName");
						result.Avatar = responseJsonObj.optString("Avatar");
						result.Name = responseJsonObj.optString("Name");
						result.Email = responseJsonObj.optString("Email");
						result.Mobile = responseJsonObj.optString("Mobile");
						result.CompanyName = responseJsonObj.optString("CompanyName");
						result.UserCulture = responseJsonObj.optString("UserCulture");
						result.Department = responseJsonObj
								.optString("Department");
						result.Job = responseJsonObj.optString("Job");
						resultResponse.itemList.add(result);

					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse CardExchangedResponse failed");

			}
		}

		return resultResponse;
	}
}
