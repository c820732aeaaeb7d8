/*
 * Parses a fair-search reply: each element of "Findfairs" becomes a FindfairsResponse row with
 * ExpoID, Name, Logo and a list of tag names. These rows are gathered in the top-level object's
 * itemList. Rows keep itemList null, and the container leaves the row fields and TagNameList null.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindfairsResponse extends ErrorResponse{
	private static final long serialVersionUID = 1167258837921712311L;
	public ArrayList<FindfairsResponse> itemList = null;
	public String ExpoID;
	public String Name;
	public String Logo;
	public FindfairsResponse(){
		
	}
	/**
	 * Each row gets a fresh list, so a row without "Tag" has an empty list rather than null.
	 */
	public ArrayList<String> TagNameList = null;
	public static FindfairsResponse getObjectFromJson(String json) {
		FindfairsResponse resultResponse = new FindfairsResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsArray;
				int size;
				resultResponse.itemList = new ArrayList<FindfairsResponse>();
				if (jsonObject.has("Findfairs")) {
					jsArray = jsonObject.optJSONArray("Findfairs");
					size = jsArray.length();
					for (int index = 0; index < size; index++) {
						FindfairsResponse result = new FindfairsResponse();
						JSONObject responseJsonObj = jsArray.getJSONObject(index);
						result.ExpoID = responseJsonObj.optString("ExpoID");
						result.Name = responseJsonObj.optString("Name");
						result.Logo = responseJsonObj.optString("Logo");
						result.TagNameList = new ArrayList<String>();
						 if (responseJsonObj.has("Tag")) {
						JSONArray tagarray=responseJsonObj.getJSONArray("Tag");
						 for (int i = 0; i < tagarray.length(); i++) {
							 // Each tag element is stored through toString, so a string tag is
							 // kept as is and a number such as 3 becomes "3".
							 result.TagNameList.add(tagarray.get(i).toString());
						}
						 }
						
						resultResponse.itemList.add(result);
					}
				}
			} catch (Exception e) {
				// A "Tag" value that is not an array makes getJSONArray throw; the current row is
				// then dropped and later rows are not read.
				LogUtil.e("ubai", "parse FindfairsResponse failed");
			}
		}
		return resultResponse;
	}
}
