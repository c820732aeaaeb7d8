/*
 * Parses a booth home-page reply into top-level company and booth fields, a list of company image
 * strings and a list of ProductItemList entries. Parsing runs only when IsError reports no error.
 * Scalar fields are read first with opt* getters, which default to an empty string, 0 or false;
 * the two lists come after. An exception after that point is logged and leaves whatever fields and
 * items were already read, so a bad product entry cuts the product list short instead of
 * discarding the whole response.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoothsHomeResponse extends ErrorResponse {

	private static final long serialVersionUID = 1167258837921712311L;
	private static final String TAG = BoothsHomeResponse.class.getSimpleName();
	public String CompanyLogo;
	public String CompanyName;
	public int BoothEvaluate;
	public int RecordCount;
	public int JoinSequenceCount;
	public String HallNum;
	public String BoothNum;
	public boolean IsHaveFavorites;
	public int ExpoID;
	public int UserID;
	public boolean IsRegistration;
	public ArrayList<String> comapnyImg;
	public ArrayList<ProductItemList> productItemLists;

	/**
	 * One product shown on the booth page. Ints such as ProductEvaluate, ProductID and
	 * BoothProductID are 0 when their keys are missing, and ProductPrice is kept as text.
	 */
	public static class ProductItemList {
		public String ProductImg;
		public String ProductPrice;
		public String ProductName;
		public String Unit;
		public String ExternalLink;
		public int ProductEvaluate;
		public int ProductEvaluateCount;
		public int ProductID;
		public int BoothProductID;
	}

	public static BoothsHomeResponse getObjectFromJson(String json) {
		BoothsHomeResponse resultResponse = new BoothsHomeResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				resultResponse.CompanyLogo = jsonObject
						.optString("CompanyLogo");
				resultResponse.CompanyName = jsonObject
						.optString("CompanyName");
				resultResponse.BoothEvaluate = jsonObject
						.optInt("BoothEvaluate");
				resultResponse.RecordCount = jsonObject.optInt("RecordCount");
				resultResponse.JoinSequenceCount = jsonObject
						.optInt("JoinSequenceCount");
				resultResponse.HallNum = jsonObject.optString("HallNum");
				resultResponse.BoothNum = jsonObject.optString("BoothNum");
				resultResponse.IsHaveFavorites = jsonObject
						.optBoolean("IsHaveFavorites");
				resultResponse.ExpoID = jsonObject.optInt("ExpoID");
				resultResponse.UserID = jsonObject.optInt("UserID");
				resultResponse.IsRegistration = jsonObject
						.optBoolean("IsRegistration");
				// Both lists are created even when their keys are absent, so once parsing gets
				// this far callers see empty lists instead of null.
				resultResponse.comapnyImg = new ArrayList<String>();
				if (jsonObject.has("CompanyImg")) {
					JSONArray jsArray = jsonObject.optJSONArray("CompanyImg");
					int size = jsArray.length();
					for (int index = 0; index < size; index++) {
						// Each array element is added as a string, in array order.
						String responseJsonObj = jsArray.getString(index);
						resultResponse.comapnyImg.add(responseJsonObj);
					}
				}
				resultResponse.productItemLists = new ArrayList<BoothsHomeResponse.ProductItemList>();
				if (jsonObject.has("Product")) {
					JSONArray jsArray = jsonObject.optJSONArray("Product");
					int size = jsArray.length();
					for (int index = 0; index < size; index++) {
						ProductItemList result = new ProductItemList();
						// getJSONObject throws if an element is not an object, which ends the loop
						// and keeps only the products added before it.
						JSONObject responseJsonObj = jsArray.getJSONObject(index);
						result.ProductImg = responseJsonObj
								.optString("ProductImg");
						result.ProductPrice = responseJsonObj
								.optString("ProductPrice");
						result.ProductName = responseJsonObj
								.optString("ProductName");
						result.Unit = responseJsonObj
								.optString("Unit");
						result.ExternalLink = responseJsonObj
								.optString("ExternalLink");
						result.ProductEvaluate = responseJsonObj
								.optInt("ProductEvaluate");
						result.ProductEvaluateCount = responseJsonObj
								.optInt("ProductEvaluateCount");
						result.ProductID = responseJsonObj.optInt("ProductID");
						result.BoothProductID = responseJsonObj
								.optInt("BoothProductID");
						resultResponse.productItemLists.add(result);

					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse InboxResponse failed");

			}
		}

		return resultResponse;
	}
}
