/*
 * Reads five company text fields from one JSON object when the inherited IsError check on the
 * string returns false. It uses the keys exactly as named here, including "CompanyInftroductuon".
 * Missing keys become empty strings. A parse failure is logged under TAG and returns the object
 * with whatever was set before it.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONObject;

public class ExhibitorsIntroduceResponse extends ErrorResponse{

	/**
	 * Log tag derived from the class's simple name.
	 */
	private static final String TAG = ExhibitorsIntroduceResponse.class.getSimpleName();
	public String CompanyAdd;
	public String CompanyName;
	public String CompanyInftroductuon;
	public String CompanyLogo;
	public String CompanyLocation;
	public ExhibitorsIntroduceResponse(){
		
	}
	
	public static ExhibitorsIntroduceResponse getObjectFromJson(String json) {
		ExhibitorsIntroduceResponse resultResponse = new ExhibitorsIntroduceResponse();
		if (resultResponse.IsError(json) == false) {
			try{
				JSONObject jsonObject = new JSONObject(json);
				resultResponse.CompanyAdd = jsonObject.optString("CompanyAdd");
				resultResponse.CompanyName = jsonObject.optString("CompanyName");
				resultResponse.CompanyInftroductuon= jsonObject.optString("CompanyInftroductuon");
				resultResponse.CompanyLogo = jsonObject.optString("CompanyLogo");
				resultResponse.CompanyLocation = jsonObject.optString("CompanyLocation");
			}  catch (Exception e) {
			LogUtil.e(TAG, "parse InboxResponse failed");
			}
		}

	return resultResponse;
	}
}
