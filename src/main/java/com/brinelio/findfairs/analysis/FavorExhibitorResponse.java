/*
 * Parses favourite exhibitors from the Favorite array after the inherited error check. It creates
 * one instance of the same class per element and collects them in itemList on the returned
 * wrapper. Booth and expo ids are read as ints, while counts and evaluation are kept as strings.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏展商信息 BEAN
 * @project: FindFairs
 */
public class FavorExhibitorResponse extends ErrorResponse{

	private static final long serialVersionUID = 1167258837921712311L;
	
	private static final String TAG = FavorExhibitorResponse.class.getSimpleName();
	
	public int BoothID;
	public String CompanyName;
	public String HallName;
	public String Booth;
	public String CommentCount;
	public String CompanyLogo;
	public String Times;
	public String UserID;
	public int ExpoID;
	public String ExpoName;
	public String Evaluate;
	public String IndustryCategory;//所属行业
	
	/**
	 * Null when the error check fails or the JSON cannot be parsed, and empty when Favorite is
	 * absent. Each item's own itemList stays null.
	 */
	public ArrayList<FavorExhibitorResponse> itemList = null;
	public static FavorExhibitorResponse getObjectFromJson(String json){

		FavorExhibitorResponse resultResponse = new FavorExhibitorResponse();

		if (!resultResponse.IsError(json)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				resultResponse.itemList = new ArrayList<FavorExhibitorResponse>();
				// If Favorite exists but is not an array, optJSONArray returns null and length()
				// throws. The catch then leaves itemList empty.
				if (jsonObject.has("Favorite")) {
					JSONArray infoList =  jsonObject.optJSONArray("Favorite");
					int size = infoList.length();
					for (int i = 0; i < size; i++) {
						FavorExhibitorResponse result = new FavorExhibitorResponse();
						// A non-object element throws here and stops the loop, keeping only the
						// items before it.
						JSONObject responseJsonObj = infoList.getJSONObject(i);
						// optInt gives 0 when the id is missing or is not numeric, so 0 also
						// stands for an unreadable id.
						result.BoothID = responseJsonObj.optInt("BoothID");
						result.CompanyName = responseJsonObj.optString("CompanyName");
						result.HallName = responseJsonObj.optString("HallName");
						result.Booth = responseJsonObj.optString("Booth");
						result.CommentCount = responseJsonObj.optString("CommentCount");
						result.CompanyLogo = responseJsonObj.optString("CompanyLogo");
						result.Times = responseJsonObj.optString("Times");
						result.UserID = responseJsonObj.optString("UserID");
						result.ExpoID = responseJsonObj.optInt("ExpoID");
						result.ExpoName = responseJsonObj.optString("ExpoName");
						result.Evaluate = responseJsonObj.optString("Evaluate");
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
