/*
 * Parses fair attendees from the fairmembers array after the inherited error check. It creates one
 * instance of the same class per attendee and gathers them in itemList on the returned wrapper.
 * The viewer and expo ids are read as ints, and every other value as a string.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参会人信息 BEAN
 * @project: FindFairs
 */
public class FavorViewersResponse extends ErrorResponse{

	private static final long serialVersionUID = 1167258837921712311L;
	
	private static final String TAG = FavorViewersResponse.class.getSimpleName();
	
	public int ViewerID;
	public String UserID;//用户ID
	public String UserGUID;
	public String Name;
	public String Job;
	public String CompanyName;
	public String Times;
	public int ExpoID;
	public String ExpoName;
	public String AreaCategory;//所属区域
	public String IndustryCategory;//所属行业
	
	/**
	 * Null when the error check fails or the JSON cannot be parsed, and empty when fairmembers is
	 * absent. Each attendee's own itemList stays null.
	 */
	public ArrayList<FavorViewersResponse> itemList = null;
	public static FavorViewersResponse getObjectFromJson(String json){

		FavorViewersResponse resultResponse = new FavorViewersResponse();

		if (!resultResponse.IsError(json)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				resultResponse.itemList = new ArrayList<FavorViewersResponse>();
				// The key is lower case, unlike the keys read by the other responses, and must
				// match exactly because JSON keys are case-sensitive.
				if (jsonObject.has("fairmembers")) {
					JSONArray infoList =  jsonObject.optJSONArray("fairmembers");
					int size = infoList.length();
					for (int i = 0; i < size; i++) {
						FavorViewersResponse result = new FavorViewersResponse();
						// getJSONObject throws for a non-object element. The outer catch then ends
						// the loop, keeping only earlier attendees.
						JSONObject responseJsonObj = infoList.getJSONObject(i);
						// ViewerID becomes 0 when it is missing or not numeric, while UserID below
						// stays a string and is "" when absent.
						result.ViewerID = responseJsonObj.optInt("ViewerID");
						result.UserID = responseJsonObj.optString("UserID");
						result.UserGUID = responseJsonObj.optString("UserGUID");
						result.Name = responseJsonObj.optString("Name");
						result.Job = responseJsonObj.optString("Job");
						result.CompanyName = responseJsonObj.optString("CompanyName");
						result.Times = responseJsonObj.optString("Times");
						result.ExpoID = responseJsonObj.optInt("ExpoID");
						result.ExpoName = responseJsonObj.optString("ExpoName");
						result.AreaCategory = responseJsonObj.optString("AreaCategory");
						result.IndustryCategory = responseJsonObj.optString("IndustryCategory");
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
