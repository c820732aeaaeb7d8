/*
 * Parses a product-list reply: each element of the "product" array becomes a FindProductResponse
 * row with ids, image, price, unit, name and two integer evaluation values. The rows are gathered
 * in the returned object's itemList. The same class serves as container and row, so rows leave
 * itemList null. Errors are logged, and the possibly partial object is still returned.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindProductResponse extends ErrorResponse{
	private final static String TAG = FindProductResponse.class.getSimpleName();
	private static final long serialVersionUID = 1167258837921712311L;
	public String ProductID;
	public String BoothProductID;
	public String IMG;
	/**
	 * Kept as the string sent, so no number conversion happens here.
	 */
	public String Price;
	public String Unit;
	public String ProductName;
	/**
	 * Read with optInt; a missing or non-numeric value becomes 0, which callers cannot tell apart
	 * from a real zero.
	 */
	public int ProductEvaluate;
	public int ProductEvaluateCount;
	public ArrayList<FindProductResponse> itemList = null;
	public FindProductResponse(){
		
	}
	public static FindProductResponse getObjectFromJson(String json) {
		FindProductResponse resultResponse = new FindProductResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsArray;
				int size;
				// Created before the key check, so a reply without "product" returns an empty
				// list; an IsError hit leaves it null.
				resultResponse.itemList = new ArrayList<FindProductResponse>();
				if (jsonObject.has("product")) {
					jsArray = jsonObject.optJSONArray("product");
					size = jsArray.length();
					for (int index = 0; index < size; index++) {
						FindProductResponse result = new FindProductResponse();
						JSONObject responseJsonObj = jsArray.getJSONObject(index);
						result.ProductID = responseJsonObj.optString("ProductID");
						result.BoothProductID = responseJsonObj.optString("BoothProductID");
						result.IMG = responseJsonObj.optString("IMG");
						result.Price = responseJsonObj.optString("Price");
						result.ProductName = responseJsonObj.optString("ProductName");
						result.Unit = responseJsonObj.optString("Unit");
						result.ProductEvaluate = responseJsonObj.optInt("ProductEvaluate");
						result.ProductEvaluateCount = responseJsonObj.optInt("ProductEvaluateCount");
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
