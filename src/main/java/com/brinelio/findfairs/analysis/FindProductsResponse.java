/*
 * Parses product-search replies into tag and product lists held on one response object.
 * getObjectFromJson handles the combined reply, reading "TagInfo" first and then "ProductInfo".
 * getObjectFromJsonProduct handles a reply whose products sit under "product" and fills only
 * ProductInfo. Both run the inherited IsError check first and copy each field with optString. On
 * any exception, both log and return what was built so far.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindProductsResponse extends ErrorResponse{
	private final static String TAG = FindProductsResponse.class.getSimpleName();
	private static final long serialVersionUID = 1167258837921712311L;
	/**
	 * Null until a parse method reaches its list creation; after getObjectFromJson both lists
	 * exist, and after getObjectFromJsonProduct only this one does.
	 */
	public ArrayList<ProductsListData> ProductInfo;
	public ArrayList<TagInfoListData> TagInfo;
	public FindProductsResponse(){
		
	}
	/**
	 * One product row; each field is "" when the reply omits its key.
	 */
	public static class ProductsListData{
		public String ProductName;
		public String ProductID;
		public String BoothProductID;
		public String IMG;
		public String CompanyName;
	}
	public static class TagInfoListData{
		public String TagName;
		public String TagGuid;
	}
	public static FindProductsResponse getObjectFromJson(String json) {
		FindProductsResponse resultResponse = new FindProductsResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsArray,jsArray_two;
				int size,size_two;
				// The tag list is built before the product list, so if a tag element fails to
				// parse, the exception skips the product section and ProductInfo stays null.
				resultResponse.TagInfo = new ArrayList<TagInfoListData>();
				if (jsonObject.has("TagInfo")) {
					jsArray = jsonObject.optJSONArray("TagInfo");
					size = jsArray.length();
					for (int index = 0; index < size; index++) {
						TagInfoListData result = new TagInfoListData();
						JSONObject responseJsonObj = jsArray.getJSONObject(index);
						result.TagName = responseJsonObj.optString("TagName");
						// Read from the key "TagGuid" with exactly that casing.
						result.TagGuid = responseJsonObj.optString("TagGuid");
						resultResponse.TagInfo.add(result);
					}
				}
				// Created even when "ProductInfo" is absent, giving an empty list instead of null.
				resultResponse.ProductInfo = new ArrayList<ProductsListData>();
				if (jsonObject.has("ProductInfo")) {
					jsArray_two = jsonObject.optJSONArray("ProductInfo");
					size_two = jsArray_two.length();
					for (int index = 0; index < size_two; index++) {
						ProductsListData result = new ProductsListData();
						JSONObject responseJsonObj = jsArray_two.getJSONObject(index);
						result.ProductID = responseJsonObj.optString("ProductID");
						result.BoothProductID = responseJsonObj.optString("BoothProductID");
						result.IMG = responseJsonObj.optString("IMG");
						result.CompanyName= responseJsonObj.optString("CompanyName");
						result.ProductName = responseJsonObj.optString("ProductName");
						resultResponse.ProductInfo.add(result);
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse InboxResponse failed");
			}
		}
		return resultResponse;
	}
	/**
	 * Uses the same row mapping as the second half of getObjectFromJson but reads the key
	 * "product". TagInfo is left null, so callers of this method must not read it.
	 */
	public static FindProductsResponse getObjectFromJsonProduct(String json) {
		FindProductsResponse resultResponse = new FindProductsResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsArray_two;
				int size_two;

				resultResponse.ProductInfo = new ArrayList<ProductsListData>();
				if (jsonObject.has("product")) {
					jsArray_two = jsonObject.optJSONArray("product");
					size_two = jsArray_two.length();
					for (int index = 0; index < size_two; index++) {
						ProductsListData result = new ProductsListData();
						JSONObject responseJsonObj = jsArray_two.getJSONObject(index);
						result.ProductID = responseJsonObj.optString("ProductID");
						result.BoothProductID = responseJsonObj.optString("BoothProductID");
						result.IMG = responseJsonObj.optString("IMG");
						result.CompanyName= responseJsonObj.optString("CompanyName");
						result.ProductName = responseJsonObj.optString("ProductName");
						resultResponse.ProductInfo.add(result);
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse InboxResponse failed");
			}
		}
		return resultResponse;
	}
}
