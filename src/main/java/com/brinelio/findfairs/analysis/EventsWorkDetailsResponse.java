/*
 * Maps one work-detail JSON object onto flat fields when the inherited IsError check on the string
 * returns false. Missing keys fall back to the org.json defaults: 0 for UserID and ApprovalCount,
 * false for IsApproval, and an empty string for the text fields. A parse failure is logged and
 * returns the object with whatever was set before it.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONObject;

public class EventsWorkDetailsResponse extends ErrorResponse{
	
	public int UserID;// 用户ID
	public String Title;
	public String IMG;
	public String Body;
	public int ApprovalCount;
	public boolean IsApproval;
	
	public static EventsWorkDetailsResponse getObjectFromJson(String json) {
		EventsWorkDetailsResponse result = new EventsWorkDetailsResponse();
		if (result.IsError(json) == false) {
			try {
				JSONObject responseJsonObj = new JSONObject(json);
				result.UserID = responseJsonObj.optInt("UserID");
				result.Title = responseJsonObj.optString("Title");
				result.IMG = responseJsonObj.optString("IMG");
				result.Body = responseJsonObj.optString("Body");
				result.ApprovalCount = responseJsonObj.optInt("ApprovalCount");
				result.IsApproval = responseJsonObj.optBoolean("IsApproval");

			} catch (Exception e) {
				LogUtil.e("ubai", "parse EventDetailDataResponse failed");
			}
		}
		return result;
	}
	
}
