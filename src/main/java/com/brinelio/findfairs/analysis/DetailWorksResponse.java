/*
 * Parses a single work-detail reply straight from top-level keys into the fields, with no nested
 * object or list. Missing text fields become empty strings, CreateWhen becomes 0 and IsApproval
 * becomes false. When IsError reports an error, every field keeps its Java default: null, 0 or
 * false.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONObject;

public class DetailWorksResponse extends ErrorResponse {
	public String UserID;
	public String EventName;
	public String UserName;
	public String IMG;
	/**
	 * Read with optLong, so a missing or non-numeric value gives 0.
	 */
	public long CreateWhen;
	public String Title;
	public String Body;
	public String Avatar;
	public String ApprovalCount;
	public boolean IsApproval;

	public static DetailWorksResponse getObjectFromJson(String json) {
		DetailWorksResponse resultResponse = new DetailWorksResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				resultResponse.UserID = jsonObject.optString("UserID");
				resultResponse.EventName = jsonObject.optString("EventName");
				resultResponse.UserName = jsonObject.optString("UserName");
				resultResponse.IMG = jsonObject.optString("IMG");
				resultResponse.CreateWhen = jsonObject.optLong("CreateWhen");
				resultResponse.Title = jsonObject.optString("Title");
				resultResponse.Body = jsonObject.optString("Body");
				resultResponse.Avatar = jsonObject.optString("Avatar");
				// Stored as text and not parsed to a number.
				resultResponse.ApprovalCount = jsonObject.optString("ApprovalCount");
				resultResponse.IsApproval = jsonObject.optBoolean("IsApproval");
			} catch (Exception e) {
				LogUtil.e("ubai", "parse InboxResponse failed");
			}
		}
		return resultResponse;
	}
}
