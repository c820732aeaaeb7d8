/*
 * Parses a JSON object's ProductList array into searchProductList as ProductList records, reading
 * every field as a string, including BuildingType and Level. getObjectFromJson always returns a
 * non-null list, since the list is created with the response. The list stays empty when
 * IsError(json) is true, ProductList is absent, or parsing fails before the first item.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchProductResponse extends ErrorResponse {

	public ArrayList<ProductList> searchProductList = new ArrayList<ProductList>();
	/**
	 * Serializable record for one product; numeric keys such as ProductID and BoothID keep the
	 * text that optString returns, so a JSON 42 becomes "42".
	 */
	public static class ProductList implements Serializable  {
		   public String ProductID;
		   public String ProductName;
		   public String BoothProductID;
		   public String IMG;
		   public String Price;
		   public String BoothID;
		   public String Coordinate;
		   public String PathNum;
		   public String HallName;
		   public String CompanyName;
		   public String BoothNum;
		   public String BuildingType;
		   public String Level;
	}


	/**
	 * Serializable holder pairing an image with the ID and type of the fair or product it points
	 * to.
	 */
	public static class FairsADList implements Serializable  {
		public String Img;
		public int ObjID; //展会或产品的ID
		public int AdType; //展会还是产品
	}

	public static SearchProductResponse getObjectFromJson(String json) {
		SearchProductResponse result = new SearchProductResponse();

		if (result.IsError(json)) {
			return result;
		}

		try {
			JSONObject responseJsonObj = new JSONObject(json);

			if (responseJsonObj.has("ProductList")) {
				JSONArray jsArray = responseJsonObj.optJSONArray("ProductList");
				// When ProductList is not an array, jsArray is null and length() throws, leaving
				// the list empty.
				int size = jsArray.length();
				for (int index = 0; index < size; index++) {
					ProductList response = new ProductList();
					JSONObject responseJsonObject = jsArray
							.getJSONObject(index);
					response.BoothID = responseJsonObject.optString("BoothID");
					response.ProductID = responseJsonObject.optString("ProductID");
					response.BoothProductID = responseJsonObject.optString("BoothProductID");
					response.IMG = responseJsonObject.optString("IMG");
					response.Price = responseJsonObject.optString("Price");
					response.Coordinate = responseJsonObject.optString("Coordinate");
					response.PathNum = responseJsonObject.optString("PathNum");
					response.ProductName = responseJsonObject.optString("ProductName");
					response.CompanyName = responseJsonObject.optString("CompanyName");
					response.HallName = responseJsonObject.optString("HallName");
					response.BoothNum = responseJsonObject.optString("BoothNum");
					response.BuildingType = responseJsonObject.optString("BuildingType");
					response.Level = responseJsonObject.optString("Level");
					// Items are appended in array order, so list positions match ProductList array
					// positions up to any failure.
					result.searchProductList.add(response);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
