/*
 * Copies one viewer entry, given as a JSONObject, into an ItemFindViewer. The JSON key names match
 * the field names one to one.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONObject;

public class ItemFindViewer extends ErrorResponse {

    private static final long serialVersionUID = 1187258837921712311L;
    private static final String TAG = ItemFindViewer.class.getSimpleName();

    public int ViewerID;
    public String UserID;
    public String UserGUID;
    public String Name;
    public String Job;
    public String CompanyName;

    public boolean IsFavorite;

    public String Times;

    public static ItemFindViewer getObjectFromJson(JSONObject json) {
        ItemFindViewer result = new ItemFindViewer();
        try {
            JSONObject responseJsonObj = json;
            // ViewerID falls back to 0 when missing. UserID is read as a string, so a numeric
            // UserID in the JSON such as 42 comes back as "42".
            result.ViewerID = responseJsonObj.optInt("ViewerID");
            result.UserID = responseJsonObj.optString("UserID");
            result.UserGUID = responseJsonObj.optString("UserGUID");
            result.Name = responseJsonObj.optString("Name");
            result.Job = responseJsonObj.optString("Job");
            result.CompanyName = responseJsonObj.optString("CompanyName");
            result.Times = responseJsonObj.optString("Times");
            // IsFavorite is false when absent. On a null argument the exception is logged and
            // every string field stays null.
            result.IsFavorite = responseJsonObj.optBoolean("IsFavorite");

        } catch (Exception e) {
            LogUtil.e(TAG, "parse ItemFindViewer failed");
        }
        return result;
    }

}
