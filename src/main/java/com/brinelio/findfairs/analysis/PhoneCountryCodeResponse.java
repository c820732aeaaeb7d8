/*
 * Parses a CountryCode array from a JSON reply into three views: a list of per-country objects and
 * two maps from the local and English names to Code as a string. Each element is first read into
 * the outer object's Code, Name and Name_EN, then copied into a fresh item and into both maps.
 * After the loop those three fields therefore hold the last element's values. Parsing runs only
 * when the inherited IsError check returns false.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneCountryCodeResponse extends ErrorResponse
{
	public int Code;
	public String Name;
	public String Name_EN;
    /**
     * All three collections stay null unless CountryCode is present, since they are created inside
     * that branch.
     */
    public ArrayList<PhoneCountryCodeResponse> lists = null;
    public HashMap<String, String> namelists = null;
    public HashMap<String, String> namelists_en = null;
    
    public static PhoneCountryCodeResponse getObjectFromJson(String json)
    {
        PhoneCountryCodeResponse phoneCountryCodeResponse = new PhoneCountryCodeResponse();
        
        if (!phoneCountryCodeResponse.IsError(json)) 
        {
            try
            {
                JSONObject jsonObject = new JSONObject(json);
                if(jsonObject.has("CountryCode"))
                {
                	// If CountryCode is not an array this yields null and the loop throws, leaving
                	// the collections created but empty.
                	JSONArray  jsonArray = jsonObject.optJSONArray("CountryCode");
                	phoneCountryCodeResponse.lists = new ArrayList<PhoneCountryCodeResponse>();                
                	phoneCountryCodeResponse.namelists_en = new HashMap<String, String>();
                	phoneCountryCodeResponse.namelists = new HashMap<String, String>();
                
                		for(int i=0;i<jsonArray.length();++i)
                		{
                			JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                			phoneCountryCodeResponse.Code = jsonObject1.optInt("Code");
                			phoneCountryCodeResponse.Name = jsonObject1.optString("Name");
                			phoneCountryCodeResponse.Name_EN = jsonObject1.optString("Name_EN");
                			// each entry gets its own object so the list keeps every country
                			PhoneCountryCodeResponse item = new PhoneCountryCodeResponse();
                			item.Code = phoneCountryCodeResponse.Code;
                			item.Name = phoneCountryCodeResponse.Name;
                			item.Name_EN = phoneCountryCodeResponse.Name_EN;
                			phoneCountryCodeResponse.lists.add(item);
                			
                				// Code is turned into a string, so 86 becomes "86". A repeated
                				// name overwrites the earlier map entry while the list keeps both,
                				// and entries without a name share the empty-string key.
                				phoneCountryCodeResponse.namelists.put(phoneCountryCodeResponse.Name, phoneCountryCodeResponse.Code+"");
                				phoneCountryCodeResponse.namelists_en.put(phoneCountryCodeResponse.Name_EN, phoneCountryCodeResponse.Code+"");
	
                		}
                }
                
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return phoneCountryCodeResponse;
    }
    
}
