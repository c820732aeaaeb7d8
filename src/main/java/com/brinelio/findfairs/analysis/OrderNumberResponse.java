/*
 * Reads code and msg from the nested result object of a JSON reply.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import org.json.JSONObject;

public class OrderNumberResponse extends ErrorResponse {

	public int code;
	
	public String msg;

    public static OrderNumberResponse getObjectFromJson(String json)
    {
    	OrderNumberResponse response = new OrderNumberResponse();
    	// IsError is not consulted here and every failure is swallowed, so bad input returns code
    	// 0 and msg null.
    	try
        {
	    	JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("result")) 
			{
				// If result is not an object, optJSONObject returns null and the next read throws
				// into the empty catch.
				JSONObject jsonObjectData = jsonObject.optJSONObject("result");
				
				response.code = jsonObjectData.optInt("code");
				response.msg = jsonObjectData.optString("msg");
			}
    	}catch(Exception e){}
		return response;
	}
}
