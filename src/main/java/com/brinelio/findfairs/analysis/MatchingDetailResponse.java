/*
 * Parses a response string, after IsError passes, into matchlist. Each element of
 * "MatchedToTheNotificationService" becomes one MatchingDetailResponse holding a name, company,
 * job, department and user ID. The outer object serves only as the container for these entries.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchingDetailResponse extends ErrorResponse {

    /**
     * Created with every instance, so each entry also carries its own empty list. The outer list
     * is empty rather than null on an error response or when the key is missing.
     */
    public ArrayList<MatchingDetailResponse> matchlist=new ArrayList<>();
    public String Name;
    public String CompanyName;
    public String Job;
    public String Department;
    public int UserID;

    public static MatchingDetailResponse getObjectformjson(String result){
      MatchingDetailResponse matchingDetailResponse=new MatchingDetailResponse();
        if(!matchingDetailResponse.IsError(result)){
            try {
                JSONObject jsonObject=new JSONObject(result);
                if(jsonObject.has("MatchedToTheNotificationService")){
                    JSONArray jsArray=jsonObject.optJSONArray("MatchedToTheNotificationService");
                    // A non-array value gives null, so length() throws; a non-object element makes
                    // getJSONObject throw. Either way the trace is printed and the entries added
                    // earlier remain.
                    int size=jsArray.length();
                    for(int i=0;i<size;i++){
                        MatchingDetailResponse response=new MatchingDetailResponse();
                        JSONObject jsonObject1=jsArray.getJSONObject(i);
                        response.Name=jsonObject1.optString("Name");
                        response.CompanyName=jsonObject1.optString("CompanyName");
                        response.Job=jsonObject1.optString("Job");
                        response.Department=jsonObject1.optString("Department");
                        // UserID becomes 0 when missing or not numeric.
                        response.UserID=jsonObject1.optInt("UserID");

                        matchingDetailResponse.matchlist.add(response);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return matchingDetailResponse;
    }


}
