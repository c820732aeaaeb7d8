/*
 * Parses a card reply into one set of contact fields. It walks the "CardInfo" array and copies
 * each element's fields onto the same object, so with several elements the last one wins. An empty
 * or absent array leaves every field null. Parsing runs only when the inherited IsError check
 * reports no error, and on failure the object comes back filled only as far as parsing got.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZxingCardResponse extends ErrorResponse {

	private static final String TAG = ZxingCardResponse.class
			.getSimpleName();
	public String Avatar;
	public String Name;
	public String CompanyName;
	public String Email;
	public String Mobile;
	public String Department;
	public String Job;

	public static ZxingCardResponse getObjectFromJson(String json) {
		ZxingCardResponse zxingcardResponse = new ZxingCardResponse();
		if (!zxingcardResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has("CardInfo")) {

					JSONArray jsArray = jsonObject.optJSONArray("CardInfo");
					final int size = jsArray.length();
					// Example: for cards A then B, the object ends up holding B's Name, Email and
					// other fields.
					for (int index = 0; index < size; index++) {
						JSONObject responseJsonObj = jsArray
								.getJSONObject(index);
						zxingcardResponse.Avatar = responseJsonObj
								.optString("Avatar");
						zxingcardResponse.Name = responseJsonObj
								.optString("Name");
						zxingcardResponse.CompanyName = responseJsonObj
								.optString("CompanyName");
						zxingcardResponse.Email = responseJsonObj
								.optString("Email");
						zxingcardResponse.Mobile = responseJsonObj
								.optString("Mobile");
						zxingcardResponse.Department = responseJsonObj
								.optString("Department");
						zxingcardResponse.Job = responseJsonObj
								.optString("Job");
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse UserResponse failed");
			}
		}

		return zxingcardResponse;
	}

	}
