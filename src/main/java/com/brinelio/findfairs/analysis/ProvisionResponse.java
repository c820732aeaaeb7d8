/*
 * Reads code, ver and msg from a JSON reply into one object, only when the inherited IsError check
 * returns false and the reply has a result key; otherwise they stay 0, 0 and null.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import org.json.JSONObject;

public class ProvisionResponse extends ErrorResponse {
	public int code;
	public int ver;
	public String msg;

	public static ProvisionResponse getResposeJson(String json) {
		ProvisionResponse response = new ProvisionResponse();

		if (!response.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);

				if (jsonObject.has("result")) {
					response.code = jsonObject.optInt("code");
					response.ver = jsonObject.optInt("ver");
					response.msg = jsonObject.optString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return response;
	}

}
