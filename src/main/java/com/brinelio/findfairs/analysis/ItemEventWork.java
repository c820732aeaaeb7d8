/*
 * Copies one work entry from a JSONObject supplied by the caller into an ItemEventWork. Missing
 * keys become false or empty strings.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import org.json.JSONObject;

public class ItemEventWork extends ErrorResponse {

    public boolean IsApproval;
    public String WorkID;
    public String Title;
    public String AttachedIMG;
    public String ApprovalCount;

    /**
     * ApprovalCount is kept as a string. A null argument throws inside the try, and the blank
     * object is returned with nothing logged.
     */
    public static ItemEventWork getObjectFromJson(JSONObject jsonObject){
        ItemEventWork itemInfo=new ItemEventWork();
        try {
            itemInfo.IsApproval=jsonObject.optBoolean("IsApproval");
            itemInfo.WorkID=jsonObject.optString("WorkID");
            itemInfo.Title=jsonObject.optString("Title");
            itemInfo.AttachedIMG=jsonObject.optString("AttachedIMG");
            itemInfo.ApprovalCount=jsonObject.optString("ApprovalCount");

        }catch (Exception e){

        }
        return itemInfo;
    }
}
