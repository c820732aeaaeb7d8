/*
 * Reads a navigation path from a response string into a list of X,Y points, one double[2] per
 * element of the "path" array, after IsError passes.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 查看导航的model
 */
public class MapnewResponse extends ErrorResponse {

    /**
     * Initialised at construction, so it is empty rather than null for an error response or a
     * missing "path".
     */
    public ArrayList<double[]> list=new ArrayList<>();

    public static MapnewResponse getresponseobject(String result){
        MapnewResponse mapresponse=new MapnewResponse();
        if(!mapresponse.IsError(result)){
            try {

                JSONObject responseJsonObj=new JSONObject(result);
                if(responseJsonObj.has("path")){
                    JSONArray jsArray=responseJsonObj.optJSONArray("path");
                    // A "path" value that is not an array counts as zero points here instead of
                    // throwing.
                    int size=jsArray==null?0:jsArray.length();
                    for(int i=0;i<size;i++){
                       // optDouble gives NaN for a missing or unparsable coordinate, so {"X":3}
                       // yields {3.0, NaN}. A non-object element throws a JSONException, which is
                       // caught, and the earlier points are kept.
                       double X=jsArray.getJSONObject(i).optDouble("X");
                       double Y=jsArray.getJSONObject(i).optDouble("Y");
                        mapresponse.list.add(new double[]{X,Y});
                    }
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return mapresponse;
    }


}
