/*
 * Parses a response string into a list of preferential offers once the inherited IsError check
 * passes. Each element of the "ExpoPreferential" array becomes its own HongBaoListResponse in the
 * outer object's hongbaolist, so the outer object only acts as a container. The nested
 * HistoryFuncktionList is a Serializable holder whose fields this parser never fills.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoListResponse extends ErrorResponse {

    /**
     * Stays null when IsError reports an error or the string is not a JSON object, because the
     * JSONObject is built before the list. Otherwise it is an empty list even when
     * "ExpoPreferential" is absent, so callers must check for null before reading size.
     */
    public ArrayList<HongBaoListResponse> hongbaolist = null;

    public HistoryFuncktionList historyFuncktionList;
    public int PreferentialID;
    public String Price;
    public String PreferentialName;
    public String CompanyName;
    public int IsOpen;
    public int NeedInviteCount;
    public String Link;

    public static HongBaoListResponse getObjectFromJson(String str){
        HongBaoListResponse result=new HongBaoListResponse();
        if (!result.IsError(str)) {
            try {
                JSONObject responseJsonObj=new JSONObject(str);
                result.hongbaolist=new ArrayList<HongBaoListResponse>();
                if(responseJsonObj.has("ExpoPreferential")){
                    JSONArray jsArray=responseJsonObj.optJSONArray("ExpoPreferential");
                    // If the key holds something other than an array, optJSONArray returns null
                    // and length() throws. A non-object element makes the reads below throw. In
                    // both cases the catch prints the trace and keeps the entries added so far.
                    int size=jsArray.length();
                    for(int i=0;i<size;i++){
                        HongBaoListResponse resultresponse=new HongBaoListResponse();
                        JSONObject jsonResponse=jsArray.optJSONObject(i);
                        // optInt yields 0 for a missing or unparsable value, so PreferentialID,
                        // IsOpen and NeedInviteCount read as 0 instead of failing.
                        resultresponse.PreferentialID=jsonResponse.optInt("PreferentialID");
                        resultresponse.Price=jsonResponse.optString("Price");
                        resultresponse.PreferentialName=jsonResponse.optString("PreferentialName");
                        resultresponse.CompanyName=jsonResponse.optString("CompanyName");
                        resultresponse.IsOpen=jsonResponse.optInt("IsOpen");
                        resultresponse.NeedInviteCount=jsonResponse.optInt("NeedInviteCount");
                        resultresponse.Link=jsonResponse.optString("Link");
                        result.hongbaolist.add(resultresponse);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    public static class HistoryFuncktionList  implements Serializable {
        public String EventID;
        public String boothid;
        public String ComeFrom;
        public String UID;
        public String FunctionBlock;
        public String ProductID;
        public String Organizers;
        public int UserRole;
        public String FairName;
        public int NewsID;
        public boolean IsBoothEvents;
        public String UserName;
        public String ExpoID;
    }
}
