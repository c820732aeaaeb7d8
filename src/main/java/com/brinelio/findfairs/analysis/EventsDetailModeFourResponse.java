/*
 * Parses one event-detail JSON payload into a single instance by reading the top-level scalar
 * fields and then the "Works" and "IMG" arrays. Parsing runs only when the inherited IsError check
 * on the same string returns false; otherwise every field keeps its default. Any exception during
 * parsing is logged, and the partly filled object is still returned, so callers see whatever
 * fields were set before the failure.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsDetailModeFourResponse extends ErrorResponse{
	
	public String CompanyName;// 公司名称
	public String ExpoID;
	public int Organizers;
	public String EventName;
	public String EventID;
	public String EventBody;
	public long StartDate;
	public long EndDate;
	public String EventAdd;
	public boolean UserIsHaveSignUp; //用户是否报名
	public boolean IsHaveSignUp;
	public ArrayList<EventsDetailModeFourResponse> resultlist = null;
	public ArrayList<String> imgList;
	public String CompanyLogo;
	public ArrayList<ItemEventWork> Works;
	
	public static EventsDetailModeFourResponse getObjectFromJson(String json) {
		EventsDetailModeFourResponse result = new EventsDetailModeFourResponse();
		if (result.IsError(json) == false) {
			try {
				// Both lists are created before the JSON is parsed. On a non-error response they
				// are therefore non-null, and they stay empty when the string fails to parse or
				// the arrays are absent.
				result.imgList = new ArrayList<String>();
				result.Works = new ArrayList<ItemEventWork>();
				JSONObject responseJsonObj = new JSONObject(json);
				result.UserIsHaveSignUp = responseJsonObj.optBoolean("UserIsHaveSignUp");
				result.IsHaveSignUp = responseJsonObj.optBoolean("IsHaveSignUp");
				result.CompanyName = responseJsonObj.optString("CompanyName");
				result.ExpoID = responseJsonObj.optString("ExpoID");
				result.Organizers = responseJsonObj.optInt("Organizers");
				result.EventName = responseJsonObj.optString("EventName");
				result.EventID = responseJsonObj.optString("EventID");
				result.EventBody = responseJsonObj.optString("EventBody");
				result.EventAdd = responseJsonObj.optString("EventAdd");
				// optLong gives 0 when a date key is missing or not numeric, so a zero StartDate
				// or EndDate means no value was read.
				result.StartDate = responseJsonObj.optLong("StartDate");
				result.EndDate = responseJsonObj.optLong("EndDate");
				result.CompanyLogo = responseJsonObj.optString("CompanyLogo");
				JSONArray works = responseJsonObj.optJSONArray("Works");
				// The null check in the loop condition turns a missing or non-array "Works" value
				// into an empty list. Each element is handed to ItemEventWork.getObjectFromJson in
				// array order.
				for (int index = 0; works != null && index < works.length(); ++index) {
					result.Works.add(ItemEventWork.getObjectFromJson(works.getJSONObject(index)));
				}
				if (responseJsonObj.has("IMG")) {
					JSONArray jsArray = responseJsonObj.optJSONArray("IMG");
					int size = jsArray.length();
					for (int index = 0; index < size; ++index) {
						String response = jsArray.getString(index);
						result.imgList.add(response);
					}
				}
				
			} catch (Exception e) {
				LogUtil.e("ubai", "parse EventDetailDataResponse failed");
			}
		}
		return result;
	}
	
}
