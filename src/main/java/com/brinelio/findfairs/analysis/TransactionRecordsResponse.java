/*
 * Parses a transaction record list: each element of the FormInfo array becomes a
 * TransactionRecordsResponse in the returned container's itemList, carrying order, product,
 * payment and date fields.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionRecordsResponse extends ErrorResponse {
	public ArrayList<TransactionRecordsResponse> itemList = null;
	public int FormID;
	public String OrderNumber;
	public String GetFormDate;
	public String PaymentDate;
	public String BuyCount;
	public String Img;
	public String ProductName;
	public String BriefDescription;
	public int PaymentStatus;
	public int ProductType;
	public int ExpoID;
	public int Price;

	public static TransactionRecordsResponse getObjectFromJson(String jsonString) {

		TransactionRecordsResponse resultResponse = new TransactionRecordsResponse();
		if (!resultResponse.IsError(jsonString)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// Made only when IsError passes and the text parses, so null means an unusable
				// reply and empty means no FormInfo key.
				resultResponse.itemList = new ArrayList<TransactionRecordsResponse>();
				if (jsonObj.has("FormInfo")) {
					// getJSONArray throws when FormInfo is not an array, and the catch then logs
					// and leaves the list empty; a non-object entry stops the loop but keeps the
					// earlier records.
					JSONArray jsonArray = jsonObj.getJSONArray("FormInfo");
					for (int i = 0; i < jsonArray.length(); i++) {
						TransactionRecordsResponse transactionRecordsResponse = new TransactionRecordsResponse();
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);

						// The optInt fields (FormID, Price, PaymentStatus, ProductType, ExpoID)
						// become 0 when missing or not numeric, so a real 0 looks the same as an
						// absent value. Price is read as a whole number, so 12.5 becomes 12.
						transactionRecordsResponse.FormID = jsonObject1
								.optInt("FormID");
						transactionRecordsResponse.Img = jsonObject1
								.optString("Img");
						transactionRecordsResponse.OrderNumber = jsonObject1
								.optString("OrderNumber");
						transactionRecordsResponse.ProductName = jsonObject1
								.optString("ProductName");
						transactionRecordsResponse.GetFormDate = jsonObject1
								.optString("GetFormDate");
						transactionRecordsResponse.PaymentDate = jsonObject1
								.optString("PaymentDate");
						transactionRecordsResponse.BuyCount = jsonObject1
								.optString("BuyCount");
						transactionRecordsResponse.Price = jsonObject1
								.optInt("Price");
						transactionRecordsResponse.BriefDescription = jsonObject1
								.optString("BriefDescription");
						transactionRecordsResponse.PaymentStatus = jsonObject1
								.optInt("PaymentStatus");
						transactionRecordsResponse.ProductType = jsonObject1
								.optInt("ProductType");
						transactionRecordsResponse.ExpoID = jsonObject1
								.optInt("ExpoID");
						resultResponse.itemList
								.add(transactionRecordsResponse);

					}

				}
			} catch (Exception e) {
				LogUtil.e("chu", "parse BoothsInfoResponse failed");
			}
		}

		return resultResponse;
	}
}
