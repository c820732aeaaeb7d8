/*
 * Turns a "BoothInfo" array into a list of exhibitor entries attached to the returned instance's
 * exhibitorlist; each entry is a new instance holding only a company name and a booth ID. The list
 * is created before the JSON is parsed, so a non-error response has it non-null, and it stays
 * empty when the key is absent.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExhibitorsResponse extends ErrorResponse{

	public String CompanyName;
	public String BoothID;
	
	public ArrayList<ExhibitorsResponse> exhibitorlist;
	
	public ExhibitorsResponse(){
		
	}
	
	public static ExhibitorsResponse getObjectFromJson(String json) {
		ExhibitorsResponse response = new ExhibitorsResponse();
		if (response.IsError(json) == false) {
			try {
				response.exhibitorlist = new ArrayList<ExhibitorsResponse>();
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has("BoothInfo")) {
					// getJSONArray throws when "BoothInfo" is not an array. The exception is
					// printed below and the list stays empty.
					JSONArray jsonArray = jsonObject.getJSONArray("BoothInfo");
					
					for (int i = 0; i < jsonArray.length(); ++i) {
						ExhibitorsResponse response1 = new ExhibitorsResponse();
						JSONObject jsonObject1 = jsonArray.optJSONObject(i);
						response1.CompanyName = jsonObject1.optString("CompanyName");
						response1.BoothID = jsonObject1.optString("BoothID");
						response.exhibitorlist.add(response1);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return response;
	}

}
