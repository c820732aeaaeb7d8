/*
 * Turns a JSON reply that holds a MatchInfo array into a list of match records. Each record is its
 * own NewMatchingResponse and sits in the itemList of a container object of the same type.
 * getObjectFromJson parses only when the inherited IsError check returns false. The container's
 * own record fields are never assigned, so only itemList carries data.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMatchingResponse extends ErrorResponse 
{
	private static final String TAG = NewMatchingResponse.class.getSimpleName();

	
	public String Booth;
	public int BoothID;
	public int CommentCount;
	public String CompanyName;
	public String Evaluate;
	public String ExpoID;
	public String ExpoName;
	public String HallNum;
	public String Industry;
	public String IndustryGUID;
	public String Job;
	public int Times;
	public String UserID;
	public String UserName;
	public int UserRole;
	
	/**
	 * Null when IsError returns true or when the text is not valid JSON, because the list is
	 * created only after the JSONObject parses. Otherwise the list exists even if MatchInfo is
	 * absent, so callers then see an empty list.
	 */
	public ArrayList<NewMatchingResponse> itemList = null;

    
    public static NewMatchingResponse getObjectFromJson(String json)
    {
    	NewMatchingResponse resultResponse = new NewMatchingResponse();
        if (!resultResponse.IsError(json))
        {
        	
            try
            {
            	JSONObject  jsonObject = new JSONObject(json);
            	resultResponse.itemList = new ArrayList<NewMatchingResponse>();
            	
                if(jsonObject.has("MatchInfo"))
                {                	
                	JSONArray  jsArray = jsonObject.optJSONArray("MatchInfo");
                	// If MatchInfo is present but is not an array, optJSONArray yields null and
                	// length() throws; the catch then leaves itemList empty.
                	int size = jsArray.length();
                	for(int index = 0; index < size; index++)
                    {
                		NewMatchingResponse result = new NewMatchingResponse();
                		// Each element must be an object. A non-object element throws, but the
                		// records added before it stay in itemList, so a bad element yields a
                		// partial list.
                		JSONObject responseJsonObj = jsArray.getJSONObject(index);                                         
                		// The opt readers turn missing string keys into empty strings and missing
                		// numeric keys into 0, so a sparse entry still produces a record.
                		result.ExpoID = responseJsonObj.optString("ExpoID");                
                		result.UserID = responseJsonObj.optString("UserID");
                		result.UserName = responseJsonObj.optString("UserName");    
                        result.CompanyName = responseJsonObj.optString("CompanyName");
                        result.ExpoName = responseJsonObj.optString("ExpoName");
                        result.Job = responseJsonObj.optString("Job");
                        result.Industry = responseJsonObj.optString("Industry");
                        result.IndustryGUID = responseJsonObj.optString("IndustryGUID");
                        result.HallNum = responseJsonObj.optString("HallNum");
                        result.Booth = responseJsonObj.optString("Booth");                    
                        result.Evaluate = responseJsonObj.optString("Evaluate");
                        result.UserRole = responseJsonObj.optInt("UserRole");
                        result.BoothID = responseJsonObj.optInt("BoothID");
                        result.CommentCount = responseJsonObj.optInt("CommentCount");
                        result.Times = responseJsonObj.optInt("Times");
                        resultResponse.itemList.add(result);
                        
                     }                     
                  }
             }
        
            catch(Exception e)
            {
                // Every parse failure ends here and is only logged; the method still returns the
                // container with whatever itemList holds.
                LogUtil.e(TAG, "parse InboxResponse failed");
            }
       
        }
        
        return resultResponse;
    }
    
}
