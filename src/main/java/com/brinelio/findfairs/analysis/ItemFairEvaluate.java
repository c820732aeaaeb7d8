/*
 * Copies one evaluation entry, given as a JSONObject, into an ItemFairEvaluate and logs through
 * LogUtil if reading fails.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONObject;

public class ItemFairEvaluate extends ErrorResponse {

    private static final long serialVersionUID = 1187258837921712311L;
    private static final String TAG = ItemFairEvaluate.class.getSimpleName();

    public int UserID;
    public String Avatar;
    public String UserName;
    public String Text;
    public long DateTime;
    public int Evaluate;

    public static ItemFairEvaluate getObjectFromJson(JSONObject json) {
        ItemFairEvaluate result = new ItemFairEvaluate();
        try {
            JSONObject responseJsonObj = json;
            result.UserID = responseJsonObj.optInt("UserID");
            result.Avatar = responseJsonObj.optString("Avatar");
            // UserName is filled from the JSON key "Name", not from "UserName".
            result.UserName = responseJsonObj.optString("Name");
            result.Text = responseJsonObj.optString("Text");
            result.DateTime = responseJsonObj.optLong("DateTime");
            // Evaluate defaults to 0 when the key is absent or not a number. DateTime above is a
            // raw long that also falls back to 0.
            result.Evaluate = responseJsonObj.optInt("Evaluate",0);

        } catch (Exception e) {
            LogUtil.e(TAG, "parse ItemFairEvalute failed");
        }
        return result;
    }

}
