/*
 * Parses a response that holds a "UserInfo" array of people, an optional "ShowNum" count and a
 * "PaymentInfo" array of product payments. The two lists are static, so each parse replaces them
 * for every caller instead of attaching them to the returned instance; only ShowNum is written to
 * that instance. Each array element becomes its own instance with only the matching subset of
 * fields filled.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExhibitPrefectureResponse extends ErrorResponse{
	
	public String UserID;
	public String Name;
	public String Job;
	public String Department;
	public String CompanyName;
	/**
	 * Static and shared by all instances. It stays null until the first parse gets past IsError
	 * and past building the JSONObject, and that step replaces it with a new list on every such
	 * call.
	 */
	public static ArrayList<ExhibitPrefectureResponse> userInfoList = null; //互动圈 用户信息
	
	public int PaymentStatus;
	public int ProductID;  //产品ID
	public String ProductName;
	public String ProductDiscription;
	public int Price;
	public String OrderNumber;
	public static ArrayList<ExhibitPrefectureResponse> paymentInfoList = null;
	
	public int ShowNum;
	
	public static ExhibitPrefectureResponse getObjectFromJson(String json) {
		ExhibitPrefectureResponse resultResponse = new ExhibitPrefectureResponse();
		if (resultResponse.IsError(json) == false) {
			try {
				JSONObject responseJsonObj = new JSONObject(json);
				userInfoList = new ArrayList<ExhibitPrefectureResponse>();
				if (responseJsonObj.has("UserInfo")) {
					JSONArray jsArray = responseJsonObj.optJSONArray("UserInfo");
					int size = jsArray.length();
					for (int index = 0; index < size; ++index) {
						ExhibitPrefectureResponse response = new ExhibitPrefectureResponse();
						JSONObject responseJsonObject = jsArray.getJSONObject(index);
						response.UserID = responseJsonObject.optString("UserID");
						response.Name = responseJsonObject.optString("Name");
						response.CompanyName = responseJsonObject.optString("CompanyName");
						response.Job = responseJsonObject.optString("Job");
						response.Department = responseJsonObject.optString("Department");
						userInfoList.add(response);
					}
				}
				// The has check leaves ShowNum at 0 when the key is absent, which is the same
				// value optInt would give.
				if(responseJsonObj.has("ShowNum")){
					resultResponse.ShowNum = responseJsonObj.optInt("ShowNum");
				}
				// This list is reset only after the UserInfo and ShowNum steps succeed. An
				// exception earlier therefore leaves the previous call's payment list in place,
				// while userInfoList has already been replaced.
				paymentInfoList = new ArrayList<ExhibitPrefectureResponse>();
				if(responseJsonObj.has("PaymentInfo")){
					JSONArray jsonarray=responseJsonObj.optJSONArray("PaymentInfo");
					for (int index = 0; index <jsonarray.length(); ++index) {
						ExhibitPrefectureResponse response = new ExhibitPrefectureResponse();
						JSONObject responseJsonObject = jsonarray.getJSONObject(index);
						response.PaymentStatus = responseJsonObject.optInt("PaymentStatus");
						response.ProductID= responseJsonObject.optInt("ProductID");
						response.Price = responseJsonObject.optInt("Price");
						response.OrderNumber = responseJsonObject.optString("OrderNumber");
						response.ProductName = responseJsonObject.optString("ProductName");
						response.ProductDiscription = responseJsonObject.optString("ProductDiscription");
						paymentInfoList.add(response);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return resultResponse;
	}
}
