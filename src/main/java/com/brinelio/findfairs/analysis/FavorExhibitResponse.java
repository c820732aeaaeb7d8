/*
 * Parses the favourite products list from the Favorite array after the inherited error check. It
 * builds one instance of the same class per element and collects them in itemList on the returned
 * wrapper.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏展品信息 BEAN
 * @project: FindFairs
 */
public class FavorExhibitResponse extends ErrorResponse{

	private static final long serialVersionUID = 1167258837921712311L;
	
	private static final String TAG = FavorExhibitResponse.class.getSimpleName();
	
	public String ExpoName;
	public int BoothProductID;
	public int ExpoID;
	public String ProductName;
	public String Img;
	public String CompanyName ;
	public String Unit;
	
	/**
	 * Null when the error check fails or the JSON cannot be parsed, and empty when Favorite is
	 * missing. Items added to it have their own itemList left null.
	 */
	public ArrayList<FavorExhibitResponse> itemList = null;
	public static FavorExhibitResponse getObjectFromJson(String json){

		FavorExhibitResponse resultResponse = new FavorExhibitResponse();

		if (!resultResponse.IsError(json)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				// The list is created before the loop, so an exception part way through leaves the
				// items parsed so far in place.
				resultResponse.itemList = new ArrayList<FavorExhibitResponse>();
				if (jsonObject.has("Favorite")) {
					JSONArray infoList =  jsonObject.optJSONArray("Favorite");
					int size = infoList.length();
					for (int i = 0; i < size; i++) {
						FavorExhibitResponse result = new FavorExhibitResponse();
						// getJSONObject throws for a non-object element. Unlike the home screen
						// helpers, this ends the whole loop, so [{...}, 5, {...}] keeps only the
						// first item.
						JSONObject responseJsonObj = infoList.getJSONObject(i);
						result.ExpoName = responseJsonObj.optString("ExpoName");
						result.BoothProductID = responseJsonObj.optInt("BoothProductID");
						result.ExpoID = responseJsonObj.optInt("ExpoID");
						result.ProductName = responseJsonObj.optString("ProductName");
						result.Img = responseJsonObj.optString("Img");
						result.CompanyName = responseJsonObj.optString("CompanyName");
						result.Unit = responseJsonObj.optString("Unit");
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
