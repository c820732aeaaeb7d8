/*
 * Reads a JSON response listing halls into BecomeExhibitResponse items, each holding a hall ID and
 * hall number. The returned instance carries only the error state; the parsed items go into the
 * static hallList, so callers read hallList after parse returns.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//成为参展商
public class BecomeExhibitResponse extends ErrorResponse {

    public String hallNumId;
    public String hallNum;


    /**
     * Shared by all callers and replaced on each parse whose text is valid JSON. If IsError is
     * true or the JSON is malformed, the previous list, or null, stays in place.
     */
    public static ArrayList<BecomeExhibitResponse> hallList = null;

    public static BecomeExhibitResponse parse(String response) {
        BecomeExhibitResponse res = new BecomeExhibitResponse();

        if (res.IsError(response))
            return res;

        JSONObject jsonItems = null;
        try {
            jsonItems = new JSONObject(response);
            // The list is created before "result" is checked, so a response without that key
            // leaves an empty list rather than null.
            hallList = new ArrayList<BecomeExhibitResponse>();

            if (jsonItems.has("result")) {
                JSONArray jsonArray = jsonItems.optJSONArray("result");

                int count = jsonArray.length();

                for (int i = 0; i < count; i++) {
                    BecomeExhibitResponse item = new BecomeExhibitResponse();
                    item.hallNumId = jsonArray.getJSONObject(i).optString("HallNumID");
                    item.hallNum = jsonArray.getJSONObject(i).optString("HallNum");
                    hallList.add(item);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return res;
    }

}
