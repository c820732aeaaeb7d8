/*
 * Parses chat records in two shapes. getObjectFromJson reads a talkrecord array into itemList, one
 * entry per message, while getSendObjectFromJson reads a single sent message straight from the
 * top-level object into the returned instance.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkResponse extends ErrorResponse {
	private static final long serialVersionUID = 1167258837921712311L;

	private static final String TAG = TalkResponse.class.getSimpleName();
	public int TextUser;
	public String Text;
	public String IMG;
	public String DateTime;
	public String IsOrNoRead;

	public ArrayList<TalkResponse> itemList = null;

	public static TalkResponse getObjectFromJson(String jsonString) {

		TalkResponse resultResponse = new TalkResponse();
		if (!resultResponse.IsError(jsonString)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// Made only after IsError passes and the text parses, so a null itemList means no
				// usable reply, while an empty one means no talkrecord key.
				resultResponse.itemList = new ArrayList<TalkResponse>();
				if (jsonObj.has("talkrecord")) {
					JSONArray jsArray = jsonObj.optJSONArray("talkrecord");
					int size = jsArray.length();
					for (int i = 0; i < size; i++) {
						TalkResponse result = new TalkResponse();
						JSONObject responseJsonObj = jsArray.getJSONObject(i);
						// A missing or non-numeric TextUser becomes 0; the text fields become
						// empty text when missing.
						result.TextUser = responseJsonObj.optInt("TextUser", 0);
						result.Text = responseJsonObj.optString("Text");
						result.DateTime = responseJsonObj.optString("DateTime");
						result.IMG = responseJsonObj.optString("IMG");
						result.IsOrNoRead = responseJsonObj
								.optString("IsOrNoRead");

						resultResponse.itemList.add(result);
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse InboxResponse failed");
			}
		}
		return resultResponse;
	}
	public static TalkResponse getSendObjectFromJson(String jsonString) {

		TalkResponse resultResponse = new TalkResponse();
		if (!resultResponse.IsError(jsonString)) {
			try {
				// The fields land on the returned object itself; itemList stays null, and
				// IsOrNoRead is not read for a sent message.
				JSONObject jsonObj = new JSONObject(jsonString);
						
						resultResponse.TextUser = jsonObj.optInt("TextUser", 0);
						resultResponse.Text = jsonObj.optString("Text");
						resultResponse.DateTime = jsonObj.optString("DateTime");
						resultResponse.IMG = jsonObj.optString("IMG");

			} catch (Exception e) {
				LogUtil.e(TAG, "parse InboxResponse failed");
			}
		}
		return resultResponse;
	}
	
}
