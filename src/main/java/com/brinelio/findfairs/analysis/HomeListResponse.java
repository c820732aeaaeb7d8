/*
 * Maps one exhibition entry, already pulled out as a JSONObject by the caller, onto a flat object
 * with string fields and one flag. Unlike the parsers that take a response string, it does not
 * call IsError and reads each key directly.
 */
package com.brinelio.findfairs.analysis;

import android.util.Log;

import com.brinelio.findfairs.bean.ErrorResponse;

import org.json.JSONObject;

public class HomeListResponse extends ErrorResponse {
    private static final String TAG = HomeListResponse.class.getSimpleName();

    public String ExpoID = "";
    public String StartDate = "";
    public String EndDate = "";
    public String Logo = "";
    public String Name = "";
    public String Year = "";
    public String Month = "";
    public String Hall = "";
    public String Collectively = "";
    public boolean IsHavePreferential = false;
    /**
     * Each optString falls back to an empty string for a missing key, and optBoolean falls back to
     * false, so a partial object still gives a usable result. A null argument throws inside the
     * try, is logged, and the field initialisers' defaults are returned.
     */
    public static HomeListResponse getObjectFromJson(JSONObject json) {
                 HomeListResponse result = new HomeListResponse();
        try {
            JSONObject responseJsonObj = json;
                result.ExpoID = responseJsonObj.optString("ExpoID");
                result.EndDate = responseJsonObj.optString("EndDate");
                result.StartDate = responseJsonObj.optString("StartDate");
                result.Logo = responseJsonObj.optString("Logo");
                result.Name = responseJsonObj.optString("Name");
                result.Year = responseJsonObj.optString("Year");
                result.Month = responseJsonObj.optString("Month");
                result.Hall = responseJsonObj.optString("Hall");
                result.Collectively = responseJsonObj.optString("Collectively");
                result.IsHavePreferential = responseJsonObj.optBoolean("IsHavePreferential");
        } catch (Exception e) {
            Log.e(TAG, "parse FairEvaluteResponse failed");
        }
        return result;
    }

}
