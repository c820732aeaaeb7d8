/*
 * Parses a contacts reply into a container whose itemList holds one ContactsResponse per
 * "ContactsList" element, plus three top-level flags: StartNo, IsJoin and IsOpenMessage. The field
 * defaults of true, true and false survive only when parsing never reaches the flag reads. Once it
 * does, optBoolean turns a missing key into false.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsResponse extends ErrorResponse {
	private static final long serialVersionUID = 1167258837921712311L;
	private static final String TAG = ContactsResponse.class.getSimpleName();
	public String UserID;
	public String ContactsName;
	public String Phone;
	public String Email;
	public String Avatar;

	public String Job;
	public String Department;
	public ArrayList<ContactsResponse> itemList = null;
	/**
	 * Read after the contact loop, so an exception inside the loop keeps these initial values.
	 */
	public boolean StartNo = true;
    public boolean IsJoin=true;
    public boolean IsOpenMessage=false;
	public static ContactsResponse getObjectFromJson(String json) {
		ContactsResponse resultResponse = new ContactsResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				resultResponse.itemList = new ArrayList<ContactsResponse>();
				if (jsonObject.has("ContactsList")) {
					JSONArray jsArray = jsonObject.optJSONArray("ContactsList");
					int size = jsArray.length();
					for (int index = 0; index < size; index++) {
						ContactsResponse result = new ContactsResponse();
						// getJSONObject throws on a non-object element, which stops both the loop
						// and the flag reads that follow it.
						JSONObject responseJsonObj = jsArray
								.getJSONObject(index);

						result.UserID = responseJsonObj.optString("UserID");
						result.Email = responseJsonObj.optString("Email");
						result.Avatar = responseJsonObj.optString("Avatar");
						result.Phone = responseJsonObj.optString("Phone");
						result.Job = responseJsonObj.optString("Job");
						result.Department = responseJsonObj
								.optString("Department");
						result.ContactsName = responseJsonObj
								.optString("ContactsName");
						resultResponse.itemList.add(result);

					}
				}
				// optBoolean returns false when the key is absent, which overrides the true
				// default.
				resultResponse.StartNo = jsonObject
						.optBoolean("StartNo");
				resultResponse.IsJoin = jsonObject.optBoolean("IsJoin");
				resultResponse.IsOpenMessage = jsonObject.optBoolean("IsOpenMessage");
			} catch (Exception e) {
				LogUtil.e(TAG, "parse InboxResponse failed");

			}
		}

		return resultResponse;
	}
}
