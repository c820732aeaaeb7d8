/*
 * Turns a JSON array of push messages into a PushDetailResponse. Its itemList holds one entry per
 * message, and its funcktionList holds action data decoded from each message's JsonPatameter
 * string. getObjectFromJson creates fresh container lists and copies each message's display fields
 * with optString. When JsonPatameter is present, it strips the backslashes from that string and
 * parses it as a nested JSON object. Exceptions are caught and logged, so the caller always gets a
 * non-null response whose lists hold the messages read before any failure.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;
import mobile.framework.utils.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushDetailResponse extends ErrorResponse {
	public String CreateWhen;
	public String PushContent;
	public String JsonPatameter;
	public String PushImg;
	public String TemplateTitle;
	public String TemplateDtae;
	public String TemplateTitlePage;
	public String TemplateSummary;
	public String TemplateLink;
	public String PushType;
	public String Avatar;
	/**
	 * Filled only on the container returned by getObjectFromJson; the per-message entries inside
	 * it keep this null.
	 */
	public ArrayList<PushDetailResponse> itemList = null;
	/**
	 * Gets an entry only for messages that carry a JsonPatameter key, so an index here matches
	 * itemList only when every message has that key; for example, three messages where only the
	 * second has JsonPatameter give itemList size 3 and funcktionList size 1.
	 */
	public ArrayList<FuncktionList> funcktionList = null;

	/**
	 * Holds the fields read from a message's JsonPatameter object; when that object is empty or
	 * has no FunctionBlock key, every field keeps its Java default of null, 0 or false.
	 */
	public static class FuncktionList implements Serializable {
		public String FunctionBlock;
		public String EventID;
		public String ComeFrom;
		public String ProductID;
		public String ExpoID;
		/**
		 * Read from the JSON key BoothID, not boothid.
		 */
		public String boothid;
		public int NewsID;
		public int UserRole;
		public String Organizers;
		public String UID;
		public String UserName;
		public boolean IsBoothEvents;
		public String FairName;
	}

	public static PushDetailResponse getObjectFromJson(String json) {
		PushDetailResponse resultResponse = new PushDetailResponse();

		try {
			// The lists are created before the text is parsed, so input that is not a JSON array
			// still yields empty, non-null lists.
			resultResponse.itemList = new ArrayList<PushDetailResponse>();
			resultResponse.funcktionList = new ArrayList<FuncktionList>();

			JSONArray jsArray = new JSONArray(json);

			int size = jsArray.length();
			for (int index = 0; index < size; index++) {
				PushDetailResponse result = new PushDetailResponse();

				JSONObject responseJsonObj = jsArray
						.getJSONObject(index);
				result.CreateWhen = responseJsonObj.optString("CreateWhen");
				result.PushContent = responseJsonObj.optString("PushContent");
				result.PushImg = responseJsonObj.optString("PushImg");
				result.TemplateTitle = responseJsonObj
						.optString("TemplateTitle");
				result.TemplateDtae = responseJsonObj.optString("TemplateDtae");
				result.TemplateTitlePage = responseJsonObj
						.optString("TemplateTitlePage");
				result.TemplateSummary = responseJsonObj
						.optString("TemplateSummary");
				result.TemplateLink = responseJsonObj.optString("TemplateLink");
				result.PushType = responseJsonObj.optString("PushType");
				result.Avatar=responseJsonObj.optString("Avatar");

				if (responseJsonObj.has("JsonPatameter")) {
					// result2 is added even when JsonPatameter is empty or lacks FunctionBlock, so
					// such messages still contribute a FuncktionList with default field values.
					FuncktionList result2 = new PushDetailResponse.FuncktionList();
					result.JsonPatameter = responseJsonObj
							.optString("JsonPatameter");
					// Every backslash character is removed, for example {\"UID\":\"5\"} becomes
					// {"UID":"5"}, which new JSONObject can then parse.
					result.JsonPatameter = result.JsonPatameter.replace("\\", "");   //带有反斜杠的转义字符修复
					// Skipping the nested parse on an empty string avoids the JSONException that
					// new JSONObject throws for empty input.
					if (!StringUtils.isEmpty(result.JsonPatameter)) {
						JSONObject jsonObjectData = new JSONObject(
								result.JsonPatameter);
						if (jsonObjectData.has("FunctionBlock")) {
							result2.FunctionBlock = jsonObjectData
									.optString("FunctionBlock");
							result2.boothid = jsonObjectData
									.optString("BoothID");
							result2.ProductID = jsonObjectData
									.optString("ProductID");
							result2.ExpoID = jsonObjectData.optString("ExpoID");
							result2.ComeFrom = jsonObjectData
									.optString("ComeFrom");
							// NewsID and UserRole are ints, so a missing or non-numeric value
							// gives 0.
							result2.NewsID = jsonObjectData.optInt("NewsID");
							result2.UserRole = jsonObjectData.optInt("UserRole");
							result2.FairName = jsonObjectData
									.optString("FairName");
							result2.UID = jsonObjectData.optString("UID");
							result2.UserName = jsonObjectData
									.optString("UserName");
							result2.EventID = jsonObjectData
									.optString("EventID");
							result2.Organizers = jsonObjectData.optString("Organizers");
							result2.IsBoothEvents = jsonObjectData.optBoolean("IsBoothEvents");
						}
					}
					resultResponse.funcktionList.add(result2);
				}
				resultResponse.itemList.add(result);
			}
		} catch (Exception e) {
			// A failure such as an unparsable JsonPatameter ends the loop; the failing message is
			// added to neither list, and the messages before it stay.
			LogUtil.e("ubai", "parse InboxResponse failed");
		}

		return resultResponse;
	}

}
