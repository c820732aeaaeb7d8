/*
 * Parses a booth's home-page JSON into one record: favorite and evaluation state, company and
 * booth identifiers, map placement fields, a list of company image strings and a list of products
 * in the nested ProductItemList type. The scalar fields are read first, then both lists are
 * created and filled in array order. Parsing runs only when IsError returns false for the string.
 * Any exception is printed and the partly filled record is returned.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FairHomePageResponse extends ErrorResponse {

	public String BoothID;
	public String CompanyLogo;
	public String CompanyName;
	public String BoothNum;
	public String HallNum;
	
	public int  UserID;
	public boolean IsRegistration;
	public String SiteID; // 对应的id
	public String Coordinate; //坐标
	public int MapType; //地图类型
	public String PathNum; // 景点 标号
	public int JoinSequenceCount;
	public int RecordCount;
	/**
	 * IsHaveFavorites and IsEvaluate are boxed but assigned from optBoolean. After a successful
	 * parse they are false rather than null when the key is missing; they stay null only when
	 * parsing never reaches them.
	 */
	public Boolean IsHaveFavorites; //是否已经收藏
	public int     BoothEvaluate; //展台评价显示
	public Boolean IsEvaluate; //是否已经评价
	public ArrayList<String> companyImgList = null;
	public ArrayList<ProductItemList> productItemList = null;

	
	
	/**
	 * Product summary with the price kept as a string and a per-product evaluation score and
	 * count. It is filled only by the "Product" loop below.
	 */
	public static class ProductItemList {
		public String ExternalLink;
		public String Unit;
		public int ProductID; //产品id
		public String ProductName;
		public String ProductPrice;
		public int  BoothProductID;
		public int  ProductEvaluate;
		public int  ProductEvaluateCount;
		public String ProductImg;
	}
	

	public static FairHomePageResponse getObjectFromJson(String json) {
		FairHomePageResponse result = new FairHomePageResponse();
		if (result.IsError(json) == false) {
			try {
				JSONObject responseJsonObj = new JSONObject(json);
				result.IsHaveFavorites = responseJsonObj.optBoolean("IsHaveFavorites");
				result.IsEvaluate = responseJsonObj.optBoolean("IsEvaluate");
				result.BoothEvaluate = responseJsonObj.optInt("BoothEvaluate");
				result.BoothID = responseJsonObj.optString("BoothID");
				result.CompanyLogo = responseJsonObj.optString("CompanyLogo");
				result.CompanyName = responseJsonObj.optString("CompanyName");
				result.RecordCount = responseJsonObj.optInt("RecordCount");
				result.UserID = responseJsonObj.optInt("UserID");
				result.JoinSequenceCount = responseJsonObj.optInt("JoinSequenceCount");
				result.HallNum = responseJsonObj.optString("HallNum");
				result.BoothNum = responseJsonObj.optString("BoothNum");
				result.IsRegistration = responseJsonObj.optBoolean("IsRegistration");
				result.SiteID = responseJsonObj.optString("SiteID");
				result.Coordinate = responseJsonObj.optString("Coordinate");
				result.PathNum = responseJsonObj.optString("PathNum");
				// MapType is read from the "FindBoothDisplayMode" key, not from a key named
				// MapType. optInt gives 0 when that key is absent.
				result.MapType = responseJsonObj.optInt("FindBoothDisplayMode");
				result.companyImgList = new ArrayList<String>();
				// Both lists exist once every scalar is read, even when "CompanyImg" or "Product"
				// is missing, so callers can iterate them without a null check after a successful
				// parse.
				result.productItemList = new ArrayList<FairHomePageResponse.ProductItemList>();
				if(responseJsonObj.has("CompanyImg")){
					JSONArray imgArray = responseJsonObj.optJSONArray("CompanyImg");
					for(int i = 0;i < imgArray.length(); ++i){
						// Each entry is cast to String, so a non-string element throws. The
						// exception is caught below, which stops parsing before any product is
						// read.
						result.companyImgList.add((String)imgArray.opt(i));
					}
				}
				if (responseJsonObj.has("Product")) {
					JSONArray jsArray = responseJsonObj.optJSONArray("Product");
					int size = jsArray.length();
					for (int index = 0; index < size; ++index) {
						ProductItemList response = new ProductItemList();
						// optJSONObject returns null for a non-object element, so the following
						// reads throw and end the loop with the products already added.
						JSONObject jsonResponse = jsArray.optJSONObject(index);
						response.ExternalLink = jsonResponse.optString("ExternalLink");
						response.Unit = jsonResponse.optString("Unit");
						response.ProductID = jsonResponse.optInt("ProductID");
						response.ProductName = jsonResponse.optString("ProductName");
						response.ProductPrice = jsonResponse.optString("ProductPrice");
						response.BoothProductID = jsonResponse.optInt("BoothProductID");
						response.ProductEvaluate = jsonResponse.optInt("ProductEvaluate");
						response.ProductEvaluateCount = jsonResponse.optInt("ProductEvaluateCount");
						response.ProductImg = jsonResponse.optString("ProductImg");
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
