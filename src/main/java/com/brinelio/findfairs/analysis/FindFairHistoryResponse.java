/*
 * Parses a fair-history reply: each element of "findfairhistory" becomes a FindFairHistoryResponse
 * holding area and product categories plus start and end values. These rows are collected in the
 * top-level object's itemList. The class serves as both container and row type, so only the
 * returned object has a list. The rows keep itemList null, and the container leaves its own
 * category fields unset.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindFairHistoryResponse extends ErrorResponse{
	private final static String TAG = FindFairHistoryResponse.class.getSimpleName();
	private static final long serialVersionUID = 1167258837921712311L;
	public String AreaCategoryName;
	public String AreaCategory;
	public String ProductCategoryName;
	public String ProductCategory;
	/**
	 * Read with optLong, so a missing value becomes 0; the unit is whatever the server sends.
	 */
	public long StartDate;
	public long EndDate;
	public ArrayList<FindFairHistoryResponse> itemList = null;
	public FindFairHistoryResponse(){
		
	}
	public static FindFairHistoryResponse getObjectFromJson(String json) {
		FindFairHistoryResponse resultResponse = new FindFairHistoryResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsArray;
				int size;
				// Set before checking the key, so a reply without "findfairhistory" gives an empty
				// list rather than null.
				resultResponse.itemList = new ArrayList<FindFairHistoryResponse>();
				if (jsonObject.has("findfairhistory")) {
					jsArray = jsonObject.optJSONArray("findfairhistory");
					size = jsArray.length();
					for (int index = 0; index < size; index++) {
						FindFairHistoryResponse result = new FindFairHistoryResponse();
						JSONObject responseJsonObj = jsArray.getJSONObject(index);
						result.AreaCategoryName = responseJsonObj.optString("AreaCategoryName");
						result.AreaCategory = responseJsonObj.optString("AreaCategory");
						result.ProductCategoryName = responseJsonObj.optString("ProductCategoryName");
						result.ProductCategory = responseJsonObj.optString("ProductCategory");
						result.StartDate = responseJsonObj.optLong("StartDate");
						result.EndDate = responseJsonObj.optLong("EndDate");
						resultResponse.itemList.add(result);
					}
				}
			} catch (Exception e) {
				// Logged and swallowed; rows added before the failure are kept in itemList.
				LogUtil.e(TAG, "parse TagProductResponse failed");
			}
		}
		return resultResponse;
	}
}
