/*
 * Turns an inbox response string into a list of conversation rows once IsError passes. Each object
 * in the "inbox" array becomes an InboxResponse in the itemList of the returned container. Parse
 * failures are logged through LogUtil, and whatever the list held at that point is returned.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class InboxResponse extends ErrorResponse {
    private static final long serialVersionUID = 1167258837921712311L;
    private static final String TAG = InboxResponse.class.getSimpleName();

    public String UserID;
    public String UserGUID;
    public String Avatar;
    public String UserName;
    public String TextUser;

    public String Text;
    public String job;
    public long DateTime;
    public int DialogCount;
    /**
     * Null when IsError reports an error or the text is not a JSON object. It is an empty list
     * when "inbox" is absent.
     */
    public ArrayList<InboxResponse> itemList = null;

    public static InboxResponse getObjectFromJson(String  res) {
        InboxResponse resultResponse = new InboxResponse();
        if (!resultResponse.IsError(res)) {

            try {
                JSONObject jsonObject = new JSONObject(res);
                resultResponse.itemList = new ArrayList<InboxResponse>();
                if(jsonObject.has("inbox")){
                    JSONArray jsArray = jsonObject.optJSONArray("inbox");
                    int size = jsArray.length();
                    for (int index = 0; index < size; index++) {
                        InboxResponse  result = new InboxResponse();
                        // getJSONObject throws for a non-object element, so one bad entry ends the
                        // loop and only the rows before it are kept.
                        JSONObject responseJsonObj = jsArray.getJSONObject(index);
                        result.UserID = responseJsonObj.optString("UserID");
                        result.UserGUID = responseJsonObj.optString("UserGUID");
                        result.Avatar = responseJsonObj.optString("Avatar");
                        result.UserName = responseJsonObj.optString("UserName");
                        result.TextUser = responseJsonObj.optString("TextUser");
                        result.Text = responseJsonObj.optString("Text");
                        // Kept as a raw long, and 0 when absent or unparsable.
                        result.DateTime = responseJsonObj.optLong("DateTime");
                        result.DialogCount=responseJsonObj.optInt("DialogCount",0);
                        // The JSON key is "Job" with a capital J, while the field is the
                        // lower-case job.
                        result.job = responseJsonObj.optString("Job");
                        resultResponse.itemList.add(result);
                    }
                }

            } catch (Exception e) {
               LogUtil.e(TAG, "parse InboxResponse failed");
            }
        }
        return resultResponse;
    }

}
