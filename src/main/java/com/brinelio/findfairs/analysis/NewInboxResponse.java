/*
 * Reads two unread counters, for messages and for matches, from a response string once IsError
 * passes. Both stay 0 when absent, unparsable, or when the response is an error.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONObject;

public class NewInboxResponse extends ErrorResponse {

	private static final String TAG = NewInboxResponse.class.getSimpleName();

	public int MessageUnReadCount ;
	public int MatchUnReadCount;

	public static NewInboxResponse getObjectFromJson(String  res) {
        NewInboxResponse resultResponse = new NewInboxResponse();
		if (!resultResponse.IsError(res)) {

			try {
				JSONObject jsonObject = new JSONObject(res);
				// optInt also accepts numeric strings, so "3" and 3 both give 3.
				resultResponse.MessageUnReadCount = jsonObject.optInt("MessageUnReadCount");
				resultResponse.MatchUnReadCount = jsonObject.optInt("MatchUnReadCount");
			} catch (Exception e) {
			   LogUtil.e(TAG, "parse NewInboxResponse failed");
			}
		}
		return resultResponse;
	}

}
