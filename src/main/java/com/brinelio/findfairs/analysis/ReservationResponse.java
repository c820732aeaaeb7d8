/*
 * Parses the reservation array of a JSON object into itemList, one ReservationResponse per
 * reservation. Each entry holds the expo, a person's identity, company and job, the reservation
 * time and the ISent flag. getObjectFromJson returns with itemList null when IsError(json) is true
 * or the body is not valid JSON. A valid object without the reservation key yields an empty list.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReservationResponse extends ErrorResponse {

	private static final long serialVersionUID = 1167258837921712311L;
	private static final String TAG = ReservationResponse.class
			.getSimpleName();

	
	public String UserGUID;
	public int Role;
	public String Job;
	public int RoleID;
	public String ExpoName;
	public String UserID;
	public String Name;
	/**
	 * 公司名称
	 * */
	public String CompanyName;
	/**
	 * 预约时间
	 * */
	public Long ReservationDate;
	public int ExpoID;
	public boolean ISent;
	public ArrayList<ReservationResponse> itemList = null;

	public static ReservationResponse getObjectFromJson(String json) {
		ReservationResponse resultResponse = new ReservationResponse();

		if (resultResponse.IsError(json)) {
			return resultResponse;
		}

		try {
			JSONObject jsonObject = new JSONObject(json);

			resultResponse.itemList = new ArrayList<ReservationResponse>();

			if (jsonObject.has("reservation")) {
				JSONArray jsArray = jsonObject.optJSONArray("reservation");

				// When reservation is present but not an array, jsArray is null and length()
				// throws, so the catch returns the empty list.
				int size = jsArray.length();
				for (int index = 0; index < size; index++) {
					ReservationResponse result = new ReservationResponse();

					JSONObject responseJsonObj = jsArray
							.getJSONObject(index);
					
					result.ExpoID=responseJsonObj.optInt("ExpoID");
					result.ExpoName = responseJsonObj.optString("ExpoName");
					result.Name = responseJsonObj.optString("Name");
					result.UserID = responseJsonObj.optString("UserID");
					result.UserGUID = responseJsonObj.optString("UserGUID");
					// Role and RoleID default to 0 when absent.
					result.Role = responseJsonObj.optInt("Role");
					result.RoleID = responseJsonObj.optInt("RoleID");
					result.CompanyName=responseJsonObj.optString("CompanyName");
					result.Job=responseJsonObj.optString("Job");
					// The explicit default of 0 means a missing date becomes 0 rather than null,
					// so the boxed Long of a parsed entry is never null.
					result.ReservationDate=responseJsonObj.optLong("ReservationDate", 0);
					result.ISent=responseJsonObj.optBoolean("ISent");
					resultResponse.itemList.add(result);

				}

			}
		} catch (Exception e) {
			// An exception partway through keeps the entries added before it.
			LogUtil.e(TAG, "parse InboxResponse failed");
		}

		return resultResponse;
	}

}
