/*
 * Reads the Version number and the Update flag from a JSON reply into one object, only when the
 * inherited IsError check returns false; a missing key leaves 0 or false.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import org.json.JSONObject;

public class NewVersionResponse extends ErrorResponse{

	public boolean Update;
	public int Version;
    
	public static NewVersionResponse getObjectFromJson(String json)
	{
		NewVersionResponse result = new NewVersionResponse();
		if (!result.IsError(json)) 
		{
			try {
				JSONObject responseJsonObj = new JSONObject(json);
				result.Version = responseJsonObj.optInt("Version");
				result.Update = responseJsonObj.optBoolean("Update");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
}
