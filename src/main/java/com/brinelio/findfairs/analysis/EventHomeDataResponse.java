/*
 * Parses an event-list reply into a container whose itemList holds one EventHomeDataResponse per
 * "Event" element. Each item carries its ID, mode, name, image, start and end read as longs, two
 * sign-up flags, the sign-up count as text and the company name. Parsing runs only when IsError
 * reports no error; otherwise itemList stays null.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventHomeDataResponse extends ErrorResponse {
	public String EventID;
	public String EventMode;
	public String Name;
	public String IMG;
	public long StartDate;
	public long EndDate;
	public boolean IsHaveSignUp;
	public boolean UserIsHvaeSignUp;
	public String SignUpCount;
	public String CompanyName;
	/**
	 * Null on the per-event items; only the container's list is filled.
	 */
	public ArrayList<EventHomeDataResponse> itemList = null;

	public static EventHomeDataResponse getObjectFromJson(String json) {
		EventHomeDataResponse resultResponse = new EventHomeDataResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// Created before the key check, so an absent "Event" key still gives an empty
				// list.
				resultResponse.itemList = new ArrayList<EventHomeDataResponse>();
				if (jsonObject.has("Event")) {
					JSONArray jsArray = jsonObject.optJSONArray("Event");
					int size = jsArray.length();
					for (int index = 0; index < size; index++) {
						EventHomeDataResponse result = new EventHomeDataResponse();
						JSONObject responseJsonObj = jsArray
								.getJSONObject(index);
						result.EventID = responseJsonObj.optString("EventID");
						result.EventMode = responseJsonObj
								.optString("EventMode");
						result.Name = responseJsonObj.optString("Name");
						result.IMG = responseJsonObj.optString("IMG");
						// optLong yields 0 for a missing date, so an absent date reads the same as
						// 0.
						result.StartDate = responseJsonObj.optLong("StartDate");
						result.EndDate = responseJsonObj.optLong("EndDate");
						result.IsHaveSignUp = responseJsonObj
								.optBoolean("IsHaveSignUp");
						result.UserIsHvaeSignUp = responseJsonObj
								.optBoolean("UserIsHvaeSignUp");
						result.SignUpCount = responseJsonObj
								.optString("SignUpCount");
						result.CompanyName = responseJsonObj
								.optString("CompanyName");
						
						resultResponse.itemList.add(result);

					}
				}
			} catch (Exception e) {
				LogUtil.e("ubai", "parse InboxResponse failed");

			}
		}

		return resultResponse;
	}
}
