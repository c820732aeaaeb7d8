/*
 * Extracts code and msg from the nested result object of a JSON reply into resultCode and
 * resultMsg, which are exposed through getters and setters.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONObject;

public class ResultResponse extends ErrorResponse {

	private static final long serialVersionUID = 1167258837921712311L;
	private static final String TAG = ResultResponse.class
			.getSimpleName();

	/** 结果码 */
	private String resultCode = "";

	/** 结果信息 */
	private String resultMsg = "";

	public static ResultResponse getObjectFromJson(String json) {
		ResultResponse result = new ResultResponse();

		if (result.IsError(json)) {
			return result;
		}

		try {
			JSONObject jsonObject = new JSONObject(json);

			// optJSONObject returns null when result is missing or not an object; the next call
			// then throws NullPointerException, which the catch logs, leaving both fields at their
			// empty-string defaults.
			JSONObject responseJsonObj = jsonObject.optJSONObject("result");

			result.setResultCode(responseJsonObj.optString("code"));
			result.setResultMsg(responseJsonObj.optString("msg"));
		} catch (Exception e) {
			LogUtil.e(TAG, "parse ResultResponse failed");
		}

		return result;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
