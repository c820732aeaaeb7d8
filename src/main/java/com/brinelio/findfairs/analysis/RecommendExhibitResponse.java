/*
 * Parses the InterestProduct array of a JSON object into itemList, one RecommendExhibitResponse
 * per recommended product, each carrying its image, price, company and booth location fields.
 * getObjectFromResult returns at once with itemList null when the inherited IsError(result)
 * returns true. Otherwise it returns a non-null itemList, which is empty when the key is absent or
 * parsing fails before the first product.
 */
package com.brinelio.findfairs.analysis;

import android.util.Log;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendExhibitResponse extends ErrorResponse {

	private static final String TAG = RecommendExhibitResponse.class
			.getSimpleName();

	public String IMG;
	public String Price;
	public String CompanyName;
	public String HallNum;
	public String BoothNum;
	public String Coordinate;
	public String PathNum;
	public int BoothID;
	public String ProductName;
	public String BoothProductID;
	public int BuildingType;
	public int Level;
	
	public ArrayList<RecommendExhibitResponse> itemList = null;

	public static RecommendExhibitResponse getObjectFromResult(String result) {

		RecommendExhibitResponse recommendResponse = new RecommendExhibitResponse();

		if (recommendResponse.IsError(result)) {
			return recommendResponse;
		}
		try {
			// Created before the JSON is parsed, so a body that is not valid JSON still gives an
			// empty list rather than null.
			recommendResponse.itemList = new ArrayList<RecommendExhibitResponse>();
			JSONObject responseJsonObj = new JSONObject(result);
			if (responseJsonObj.has("InterestProduct")) {
				JSONArray allArray = responseJsonObj
						.optJSONArray("InterestProduct");

				// If InterestProduct holds something other than an array, optJSONArray returns
				// null and length() throws; the catch then returns the empty list.
				int size = allArray.length();
				for (int index = 0; index < size; index++) {
					RecommendExhibitResponse resultResponse = new RecommendExhibitResponse();
					JSONObject responseJson = allArray.getJSONObject(index);
					resultResponse.BoothProductID = responseJson.optString("BoothProductID");
					resultResponse.IMG = responseJson.optString("IMG");
					resultResponse.Price = responseJson.optString("Price");
					resultResponse.ProductName = responseJson.optString("ProductName");
					resultResponse.CompanyName = responseJson.optString("CompanyName");
					resultResponse.HallNum = responseJson.optString("HallNum");
					resultResponse.BoothNum = responseJson.optString("BoothNum");
					resultResponse.Coordinate = responseJson.optString("Coordinate");
					resultResponse.PathNum=responseJson.optString("PathNum");
					// BoothID, Level and BuildingType are read as ints and fall back to 0 when
					// absent, while the text fields fall back to an empty string.
					resultResponse.BoothID=responseJson.optInt("BoothID");
					resultResponse.Level=responseJson.optInt("Level");
					resultResponse.BuildingType=responseJson.optInt("BuildingType");
					recommendResponse.itemList.add(resultResponse);
				}

			}
			
		} catch (Exception e) {
			// A failure partway through the array keeps the products already added.
			Log.e(TAG, "parse FairEvaluteResponse failed");
		}
		return recommendResponse;

	}
}
