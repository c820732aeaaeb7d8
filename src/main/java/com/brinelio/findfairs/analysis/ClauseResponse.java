/*
 * Parses a clause reply into code, msg and ver strings taken from the nested "result" object. It
 * follows the same shape as BindExhibitorResponse, with the extra ver field.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import org.json.JSONObject;

public class ClauseResponse extends ErrorResponse {



	public String code;
	public String msg;
	public String ver;
	
	public static ClauseResponse getObjectFromJson(String bindExhibitorResultData) {
		ClauseResponse result = new ClauseResponse();
		if (!result.IsError(bindExhibitorResultData)) {
			try {
				JSONObject responseJsonObj = new JSONObject(bindExhibitorResultData);
				// Each field fetches "result" again. If it is not an object, getJSONObject throws
				// and all three stay null.
				if (responseJsonObj.has("result")) {
			
					result.code = responseJsonObj.getJSONObject("result").optString("code");
					result.msg = responseJsonObj.getJSONObject("result").optString("msg");
					result.ver = responseJsonObj.getJSONObject("result").optString("ver");
					

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
