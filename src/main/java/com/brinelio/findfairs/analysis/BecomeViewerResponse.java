/*
 * Turns a raw JSON reply into a viewer record. When IsError reports no error, the four fields are
 * read from the nested "Data" object; otherwise the instance comes back with all four fields null.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import org.json.JSONObject;

public class BecomeViewerResponse extends ErrorResponse {

	public String uid;

	public String interestproduct;

	public String name;

	public String expoid;

	public static BecomeViewerResponse getObjectFromJson(String json) {
		BecomeViewerResponse resultResponse = new BecomeViewerResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// Without a "Data" key the fields stay null rather than empty. Any parse exception
				// is swallowed and gives the same result.
				if (jsonObject.has("Data")) {
					JSONObject jsonObjectData = jsonObject
							.optJSONObject("Data");
					resultResponse.uid = jsonObjectData.optString("uid");
					resultResponse.interestproduct = jsonObjectData
							.optString("interestproduct");
					resultResponse.name = jsonObjectData.optString("name");
					resultResponse.expoid = jsonObjectData.optString("expoid");
				}
			} catch (Exception e) {
			}
		}
		return resultResponse;
	}

}
