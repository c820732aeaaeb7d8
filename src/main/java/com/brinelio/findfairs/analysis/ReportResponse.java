/*
 * Reads a JSON object's Report array of strings, its OrderNumber, its int Price and its
 * PaymentStatus flag into one ReportResponse.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportResponse extends ErrorResponse {

	/**
	 * Stays null when IsError(json) returns true or the payload has no Report key.
	 */
	public ArrayList<String> list = null;
	public String OrderNumber;
	public int Price;
	public boolean PaymentStatus;

	public static ReportResponse getObjectFromJson(String json) {
		ReportResponse reportlistResponse = new ReportResponse();
		if(reportlistResponse.IsError(json)){
			return reportlistResponse;
		}
		try {
			 JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("Report")) {
				JSONArray allArray = jsonObject.optJSONArray("Report");
				reportlistResponse.list = new ArrayList<String>();
				for (int index = 0; index < allArray.length(); index++) {
					// The cast needs every element to be a JSON string; a number there throws
					// ClassCastException, which is caught before OrderNumber, Price and
					// PaymentStatus are read, so those keep their defaults.
					reportlistResponse.list.add((String) allArray.get(index)) ;
				}
			}
			reportlistResponse.OrderNumber=jsonObject.optString("OrderNumber");
			reportlistResponse.Price=jsonObject.optInt("Price");
			reportlistResponse.PaymentStatus=jsonObject.optBoolean("PaymentStatus");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reportlistResponse;
	}

}
