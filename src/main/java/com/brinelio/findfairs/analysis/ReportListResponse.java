/*
 * Converts a top-level JSON array of products into ReportinfoList, with each entry keeping
 * ProductID, Name, EName and an int Price.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;

public class ReportListResponse extends ErrorResponse{
	
	public String ProductID;
	public String Name;
	public String EName;
	public int Price;
	
	/**
	 * Created with every instance, so the returned container and each entry inside it all hold a
	 * list; only the container's list is filled.
	 */
	public ArrayList<ReportListResponse> ReportinfoList = new ArrayList<ReportListResponse>();
	
	public static ReportListResponse getObjectFromJson(String json) {
		 ReportListResponse reportlistResponse = new ReportListResponse();
		 try{
	       // No IsError check runs here; a body that is a JSON object rather than an array throws,
	       // and the list is left empty.
	       JSONArray allArray = new JSONArray(json);
	       for(int index=0; index < allArray.length(); index++){
	    	   ReportListResponse ReportResponse = new ReportListResponse();
	    	   ReportResponse.ProductID = allArray.getJSONObject(index).optString("ProductID");
	    	   ReportResponse.Name = allArray.getJSONObject(index).optString("Name");
	    	   ReportResponse.EName = allArray.getJSONObject(index).optString("EName");
	    	   // Price is an int; a missing value gives 0.
	    	   ReportResponse.Price = allArray.getJSONObject(index).optInt("Price");
	    	   reportlistResponse.ReportinfoList.add(ReportResponse);
	       }
		}catch(Exception e){
		       e.printStackTrace();	   
		} 
		return reportlistResponse;
	}

}
