/*
 * Parses the "HostpotData" array into a static list of viewer records, one new instance per
 * element, while the returned instance itself carries no parsed fields. The list is shared across
 * all instances and is replaced on each parse that gets past IsError and JSON construction.
 * Exceptions are printed, and whatever entries were added before the failure remain in the list.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExhibitorHotResponse extends ErrorResponse{

	public String ViewerID;
	public String Name;
	public String Email;
	public String Phone;
	public String Industry;
	public String Job;
	public String CompanyName;
	/**
	 * Stays null until the first parse reaches the JSONObject step. Callers read it from the
	 * class, not from the returned object.
	 */
	public static ArrayList<ExhibitorHotResponse> userInfoList = null;
	
	public ExhibitorHotResponse(){
		
	}
	
	public static ExhibitorHotResponse getObjectFromJson(String json) {
		ExhibitorHotResponse resultResponse = new ExhibitorHotResponse();
		if (resultResponse.IsError(json) == false) {
			try{
				JSONObject responseJsonObj = new JSONObject(json);
				 userInfoList = new ArrayList<ExhibitorHotResponse>();
				 if(responseJsonObj.has("HostpotData")){
					 JSONArray jsArray = responseJsonObj.optJSONArray("HostpotData");
					 int size = jsArray.length();
					 for(int index =0; index < size; ++index){
						 ExhibitorHotResponse response = new ExhibitorHotResponse();
						 JSONObject responseJsonObject = jsArray.getJSONObject(index);
						 response.ViewerID = responseJsonObject.optString("ViewerID");
						 response.Name = responseJsonObject.optString("Name");
						 response.Email= responseJsonObject.optString("Email");
						 response.Phone = responseJsonObject.optString("Phone");
						 // Job takes the combined "JobAndDepartment" value; this class has no
						 // separate department field.
						 response.Job= responseJsonObject.optString("JobAndDepartment");
						 response.CompanyName = responseJsonObject.optString("CompanyName");
						 response.Industry = responseJsonObject.optString("Industry");
						 userInfoList.add(response);
					 }
				 }
				
			}  catch (Exception e) {
			e.printStackTrace();
			}
		}

	return resultResponse;
	}
}
