/*
 * Parses a message-list reply into a container whose itemList holds one ChatWithResponse per
 * element of "Message". Each item carries the sender, subject, body, time, image, job and unread
 * count. The container's own message fields stay null, and itemList is null only when IsError
 * reports an error or the JSON is invalid.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatWithResponse extends ErrorResponse {
	private static final String TAG = ChatWithResponse.class.getSimpleName();
	public String UserID;
	public String Name;
	public String MessageSubject;
	public String MessageBody;
	/**
	 * Kept as the raw string from the reply; no date parsing happens here.
	 */
	public String CreateWhen;
	public String Img;
	public int MessageUnReadCount;
	public String Job;

	public ArrayList<ChatWithResponse> itemList = null;

	public static ChatWithResponse getObjectFromJson(String json) {
		ChatWithResponse resultResponse = new ChatWithResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				resultResponse.itemList = new ArrayList<ChatWithResponse>();
				if (jsonObject.has("Message")) {
					JSONArray jsArray = jsonObject.optJSONArray("Message");
					int size = jsArray.length();
					for (int index = 0; index < size; index++) {
						ChatWithResponse result = new ChatWithResponse();
						JSONObject responseJsonObj = jsArray
								.getJSONObject(index);
						result.UserID = responseJsonObj.optString("UserID");
						result.Name = responseJsonObj.optString("Name");
						result.MessageSubject = responseJsonObj
								.optString("MessageSubject");
						result.MessageBody = responseJsonObj
								.optString("MessageBody");
						result.CreateWhen = responseJsonObj
								.optString("CreateWhen");
						result.Img = responseJsonObj.optString("Img");
						result.Job = responseJsonObj.optString("Job");
						// Unlike the opt* reads above, getInt throws when MessageUnReadCount is
						// missing or not numeric. That entry is then dropped and the loop stops,
						// leaving only the earlier messages in itemList.
						result.MessageUnReadCount = responseJsonObj
								.getInt("MessageUnReadCount");
						resultResponse.itemList.add(result);

					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse InboxResponse failed");

			}
		}

		return resultResponse;
	}
}
