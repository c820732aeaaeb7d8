/*
 * Parses a received-business-cards reply into a container whose itemList holds one entry per
 * "businesscard" element. Only UserID, Avatar, Mobile, Name, CompanyName, Department, Job and
 * Relation are read; UserGUID, ExpoName, Email, UserCulture and ExpoID stay null on each item.
 * UserID is kept as a string here, while CardExchangedResponse reads it as an int.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardReceivedResponse extends ErrorResponse {
	private static final String TAG=CardReceivedResponse.class.getSimpleName();
	public String UserID;
	public String  UserGUID;// 	string
	public String  ExpoName;// 	string
	public String  Avatar;// 	string
	public String  Name;// 	string
	public String  Email;// 	string
	public String  Mobile;// 	string
	public String  CompanyName;// 	string
	public String  UserCulture;// 	string
	public String  Department;// 	string
	public String  Job;// 	string
	/**
	 * Read with optInt, so a card without "Relation" gets 0.
	 */
	public int Relation;// 	int
	public String  ExpoID;// 	string
	
	/**
	 * Null on per-card items. On the container it stays null until the reply passes IsError and
	 * parses as JSON.
	 */
	public ArrayList<CardReceivedResponse> itemList = null;
	public static CardReceivedResponse getObjectFromJson(String json){
		CardReceivedResponse resultResponse = new CardReceivedResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// Created before the key check, so an absent "businesscard" gives an empty list
				// rather than null.
				resultResponse.itemList=new ArrayList<CardReceivedResponse>();
			 if (jsonObject.has("businesscard")) {
				JSONArray jsArray = jsonObject.optJSONArray("businesscard");
				int size = jsArray.length();
				for (int index = 0; index < size; index++) {
					CardReceivedResponse result = new CardReceivedResponse();
					JSONObject responseJsonObj = jsArray.getJSONObject(index);
					result.UserID=responseJsonObj.optString("UserID");
					result.Avatar=responseJsonObj.optString("Avatar");
					result.Mobile = responseJsonObj.optString("Mobile");
					result.Name = responseJsonObj.optString("Name");
					result.CompanyName = responseJsonObj.optString("CompanyName");
					result.Department = responseJsonObj.optString("Department");
					result.Job = responseJsonObj.optString("Job");
					result.Relation = responseJsonObj.optInt("Relation");
					
					resultResponse.itemList.add(result);
				}
			 }
			} catch (Exception e) {			
				 LogUtil.e(TAG, "parse CardExchangedResponse failed");
				
			}					
		}   
		
		return resultResponse;				
	}
}
