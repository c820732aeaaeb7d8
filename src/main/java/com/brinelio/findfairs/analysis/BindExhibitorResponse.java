/*
 * Parses a bind-exhibitor reply into its code and msg strings, taken from the nested "result"
 * object once IsError reports no error. On an error or bad JSON, both stay null.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import org.json.JSONObject;

public class BindExhibitorResponse extends ErrorResponse {

	public String code;
	public String msg;

	public static BindExhibitorResponse getObjectFromJson(String bindExhibitorResultData) {
		BindExhibitorResponse result = new BindExhibitorResponse();
		if (!result.IsError(bindExhibitorResultData)) {
			try {
				JSONObject responseJsonObj = new JSONObject(bindExhibitorResultData);
				// If "result" exists but is not an object, getJSONObject throws; the catch prints
				// the trace and leaves code and msg null.
				if (responseJsonObj.has("result")) {
					result.code = responseJsonObj.getJSONObject("result").optString("code");
					result.msg = responseJsonObj.getJSONObject("result").optString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

}
