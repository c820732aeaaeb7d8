/*
 * Builds one exhibitor-home record from a JSON object: company and booth details, map location
 * fields, a list of company image strings and a list of product summaries in the nested
 * ProductItemList type. Parsing runs only when IsError returns false for the string. The scalar
 * fields are read first, then both lists are created and filled in array order. Any exception is
 * printed and the partly filled record is returned.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExhibitorsHomeResponse extends ErrorResponse {
	
	public String Booth;
	public String CompanyLogo;
	public String CompanyName;
	public String CompanyAdd;
	public String CompanyIntroduction;
	public ArrayList<String> companyImgList = null;
	public int UserID;
	public boolean IsRegistration;
	public int ExpoHallID;
	public String SiteID; // 对应的id
	public String Coordinate; //坐标
	public String PathNum; // 景点 标号
	public String BuildingType; //建筑物类型
	public String Level; //楼层
	
	public ArrayList<ProductItemList> productItemList = null;

	/**
	 * Holds only the three product fields this response reads from each "Product" element. It has
	 * no parsing logic of its own.
	 */
	public static class ProductItemList {
		public int  BoothProductID;
		public String ProductIMG;
		public String ProductName;
	}

	public static ExhibitorsHomeResponse getObjectFromJson(String json) {
		ExhibitorsHomeResponse result = new ExhibitorsHomeResponse();
		if (result.IsError(json) == false) {
			try {
				JSONObject responseJsonObj = new JSONObject(json);
				result.Booth = responseJsonObj.optString("Booth");
				result.CompanyLogo = responseJsonObj.optString("CompanyLogo");
				result.CompanyName = responseJsonObj.optString("CompanyName");
				result.CompanyAdd = responseJsonObj.optString("CompanyAdd");
				result.CompanyIntroduction = responseJsonObj.optString("CompanyIntroduction");	
				result.UserID = responseJsonObj.optInt("UserID");
				result.IsRegistration = responseJsonObj.optBoolean("IsRegistration");
				result.SiteID = responseJsonObj.optString("SiteID");
				result.Coordinate = responseJsonObj.optString("Coordinate");
				result.PathNum = responseJsonObj.optString("PathNum");
				result.BuildingType = responseJsonObj.optString("BuildingType");
				result.Level = responseJsonObj.optString("Level");
				result.ExpoHallID = responseJsonObj.optInt("ExpoHallID");
				// The lists are created only after every scalar field is read. On a non-error
				// response they are null only when the JSON fails to parse, and they exist even
				// when "CompanyImg" or "Product" is missing.
				result.companyImgList = new ArrayList<String>();
				result.productItemList = new ArrayList<ExhibitorsHomeResponse.ProductItemList>();
				if(responseJsonObj.has("CompanyImg")){
					JSONArray imgArray = responseJsonObj.optJSONArray("CompanyImg");
					for(int i = 0;i < imgArray.length(); ++i){
						// Each entry is cast to String, so a non-string element throws. The
						// exception is caught below, which ends parsing with the images read so
						// far and no products.
						result.companyImgList.add((String)imgArray.opt(i));
					}
				}
				if (responseJsonObj.has("Product")) {
					JSONArray jsArray = responseJsonObj.optJSONArray("Product");
					int size = jsArray.length();
					for (int index = 0; index < size; ++index) {
						ProductItemList response = new ProductItemList();
						// optJSONObject returns null for a non-object element, so the next line
						// throws and ends the loop with the products already added.
						JSONObject jsonResponse = jsArray.optJSONObject(index);
						response.ProductName = jsonResponse.optString("ProductName");
						response.BoothProductID = jsonResponse.optInt("BoothProductID");
						response.ProductIMG = jsonResponse.optString("ProductIMG");
						result.productItemList.add(response);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
