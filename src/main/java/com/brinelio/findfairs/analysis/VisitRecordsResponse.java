/*
 * Parses a reply holding a "record" array of expos and sorts the entries into two lists on one
 * holder object. Each element becomes its own VisitRecordsResponse with only its per-expo fields
 * set. Elements whose UserRole is 1 go to itemExhibitionList, and all others go to itemVisitList.
 * Both lists stay null until a reply passes the inherited IsError check.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitRecordsResponse extends ErrorResponse {

	private static final long serialVersionUID = 1167258837921712311L;// UID

	private static final String TAG = VisitRecordsResponse.class
			.getSimpleName();

	public String ExpoID;// 展览ID
	public int UnReadCount;// 未读信件数量
	public String Name;// 展会名字
	public String Add;
	public long StartDate;
	public long EndDate;// 展期
	public String Area;
	public int Evaluate;
	public int UserRole;// 1：为参展商
	public int MatchCount;// 匹配数量

	public String HallName;

	public String HallAdd;// 展览馆地址
	public String Logo;
	public String SignIn;

	public String ExpoUrlName;

	public ArrayList<VisitRecordsResponse> itemVisitList = null;
	public ArrayList<VisitRecordsResponse> itemExhibitionList = null;

	private boolean isNew = false;

	public static VisitRecordsResponse getObjectFromJson(String json) {
		VisitRecordsResponse resultResponse = new VisitRecordsResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// The lists are created before "record" is checked, so a valid reply without
				// records yields two empty lists rather than null.
				resultResponse.itemVisitList = new ArrayList<VisitRecordsResponse>();
				resultResponse.itemExhibitionList = new ArrayList<VisitRecordsResponse>();
				if (jsonObject.has("record")) {

					JSONArray jsArray = jsonObject.optJSONArray("record");
					// If "record" is not an array, optJSONArray gives null and length() throws;
					// the catch below then leaves both lists empty.
					final int size = jsArray.length();
					for (int index = 0; index < size; index++) {

						VisitRecordsResponse result = new VisitRecordsResponse();
						// getJSONObject throws on an element that is not an object, which ends the
						// loop; records already sorted stay in their lists.
						JSONObject responseJsonObj = jsArray
								.getJSONObject(index);
						result.ExpoID = responseJsonObj.optString("ExpoID");
						result.UnReadCount = responseJsonObj.optInt(
								"UnReadCount", 0);
						result.Name = responseJsonObj.optString("Name");
						result.Add = responseJsonObj.optString("Add");

						result.StartDate = responseJsonObj
								.optLong("StartDate");
						result.EndDate = responseJsonObj.optLong("EndDate");
						result.Area = responseJsonObj.optString("Area");
						result.Evaluate = responseJsonObj
								.optInt("Evaluate", 0);
						result.Logo = responseJsonObj.optString("Logo");
						result.SignIn = responseJsonObj.optString("SignIn");
						// optInt without a default gives 0 for a missing role, so such a record
						// goes to the visit list.
						result.UserRole = responseJsonObj.optInt("UserRole");
						result.MatchCount = responseJsonObj.optInt("MatchCount");
						result.HallName = responseJsonObj.optString("HallName");
						result.HallAdd = responseJsonObj.optString("HallAdd");
						result.ExpoUrlName = responseJsonObj
								.optString("ExpoUrlName");
						// Example: a role of 1 goes to the exhibition list, while a role of 0 or 2
						// goes to the visit list.
						if (result.UserRole == 1) {
							resultResponse.itemExhibitionList.add(result);
						} else {
							resultResponse.itemVisitList.add(result);
						}
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse InboxResponse failed");
			}
		}

		return resultResponse;
	}
}
