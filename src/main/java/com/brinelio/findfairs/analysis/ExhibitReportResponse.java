/*
 * Reads a single product's price, ID, names and payment status from a JSON object when IsError on
 * the string returns false. Missing keys give 0 or an empty string. Any exception is swallowed
 * without logging, so a malformed body returns the object with PaymentStatus still 0 and the other
 * fields at their defaults.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import org.json.JSONObject;

public class ExhibitReportResponse extends ErrorResponse{

	public int Price;
	public int ProductID;  //产品ID
	public String ProductName;
	public String ProductEnglishName;
	public int PaymentStatus = 0;
	
	public ExhibitReportResponse(){
		
	}
	
	public static ExhibitReportResponse getObjectFromJson(String json) {
		ExhibitReportResponse resultResponse = new ExhibitReportResponse();
		if (resultResponse.IsError(json) == false) {
			try{
				JSONObject jsonObject = new JSONObject(json);
				resultResponse.Price = jsonObject.optInt("Price");
				resultResponse.PaymentStatus = jsonObject.optInt("PaymentStatus");
				resultResponse.ProductID= jsonObject.optInt("ProductID");
				resultResponse.ProductName= jsonObject.optString("ProductName");
				resultResponse.ProductEnglishName= jsonObject.optString("ProductEnglishName");
			}  catch (Exception e) {
			}
		}

	return resultResponse;
	}
}
