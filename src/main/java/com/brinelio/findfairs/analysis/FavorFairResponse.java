/*
 * Parses visit records from the Visit array after the inherited error check. It builds one
 * instance of the same class per record and collects them in itemList. Ids are kept as strings,
 * and start and end times as longs.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参观记录 BEAN
 * @project: FindFairs
 */
public class FavorFairResponse extends ErrorResponse{

	private static final long serialVersionUID = 1167258837921712311L;
	
	private static final String TAG = FavorFairResponse.class.getSimpleName();

	public String ExpoID;
	public String BoothID;
	public String ProductName;
	/**
	 * Read with optLong, so a missing or non-numeric time becomes 0. The unit of the value is
	 * whatever the server sends.
	 */
	public long StartTime;
	public long EndTime;
	public String CompanyName;
	public String IMG;
	public String FairName;
	public String BoothProductID;

	public ArrayList<FavorFairResponse> itemList = null;
	public static FavorFairResponse getObjectFromJson(String json){

		FavorFairResponse resultResponse = new FavorFairResponse();

		if (!resultResponse.IsError(json)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				resultResponse.itemList = new ArrayList<FavorFairResponse>();
				// Records come only from the Visit key, so an absent key leaves itemList empty
				// rather than null.
				if (jsonObject.has("Visit")) {
					JSONArray infoList =  jsonObject.optJSONArray("Visit");
					int size = infoList.length();
					for (int i = 0; i < size; i++) {
						FavorFairResponse result = new FavorFairResponse();
						// A non-object element throws and ends the loop. Records parsed before it
						// stay in itemList.
						JSONObject responseJsonObj = infoList.getJSONObject(i);
						result.ExpoID = responseJsonObj.optString("ExpoID");
						result.BoothID = responseJsonObj.optString("BoothID");
						result.ProductName = responseJsonObj.optString("ProductName");
						result.StartTime = responseJsonObj.optLong("StartTime");
						result.EndTime = responseJsonObj.optLong("EndTime");
						result.CompanyName = responseJsonObj.optString("CompanyName");
						result.IMG = responseJsonObj.optString("IMG");
						result.FairName = responseJsonObj.optString("FairName");
						result.BoothProductID = responseJsonObj.optString("BoothProductID");
						resultResponse.itemList.add(result);
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse FavorFairResponse failed");
			}
		}
		return resultResponse;
	}
}
