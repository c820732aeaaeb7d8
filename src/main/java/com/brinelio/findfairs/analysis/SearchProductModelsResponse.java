/*
 * Parses a JSON object's ProductList array into searchProductList, one SearchProductModelsResponse
 * per product. Each entry holds int IDs and string price, image, company, hall and booth fields.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchProductModelsResponse extends ErrorResponse {
	public  int ProductID;
	public  String ProductName;
	public int BoothProductID;
	public  String IMG;
	public  String Price;
	public  int BoothID;
	public String Coordinate;
	public  String PathNum;    //指向节点
	public  String HallName;   //注意!这里展馆名是HallName
	public  String CompanyName;
	public String BoothNum;

	/**
	 * Initialised on every instance, so even when IsError(json) is true the caller gets an empty
	 * list rather than null; each nested product also carries its own empty list.
	 */
	public  ArrayList<SearchProductModelsResponse> searchProductList = new ArrayList<SearchProductModelsResponse>();



	public static SearchProductModelsResponse getObjectFromJson(String json) {
		SearchProductModelsResponse result = new SearchProductModelsResponse();

		if (result.IsError(json)) {
			return result;
		}

		try {
			JSONObject responseJsonObj = new JSONObject(json);

			//最外层
			if (responseJsonObj.has("ProductList")) {
				JSONArray jsArray = responseJsonObj.optJSONArray("ProductList");
				// jsArray is null when ProductList is not an array, and the NullPointerException
				// from length() lands in the catch.
				int size = jsArray.length();
				for (int index = 0; index < size; index++) {
					SearchProductModelsResponse response = new SearchProductModelsResponse();
					JSONObject responseJsonObject = jsArray
							.getJSONObject(index);
					response.BoothID = responseJsonObject.optInt("BoothID");
					// ProductID, BoothID and BoothProductID are read with optInt and give 0 when
					// absent; SearchProductResponse reads the same keys as strings.
					response.ProductID = responseJsonObject.optInt("ProductID");
					response.BoothProductID = responseJsonObject.optInt("BoothProductID");
					response.IMG = responseJsonObject.optString("IMG");
					response.Price = responseJsonObject.optString("Price");
					response.Coordinate = responseJsonObject.optString("Coordinate");
					response.PathNum = responseJsonObject.optString("PathNum");
					response.ProductName = responseJsonObject.optString("ProductName");
					response.CompanyName = responseJsonObject.optString("CompanyName");
					response.HallName = responseJsonObject.optString("HallName");
					response.BoothNum = responseJsonObject.optString("BoothNum");
					result.searchProductList.add(response);
				}
			}

		} catch (Exception e) {
			// A failure partway through keeps the products added before it.
			e.printStackTrace();
		}

		return result;
	}
}
