/*
 * Parses a role-search reply into a list of ItemFindExhibitor, one per element of the "findrole"
 * array, handing each element to ItemFindExhibitor.getObjectFromJson.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindExhibitorResponse extends ErrorResponse{
	private final static String TAG = FindExhibitorResponse.class.getSimpleName();
	private static final long serialVersionUID = 1167258837921712311L;
	/**
	 * Stays null when IsError reports an error or the text is not a JSON object; otherwise it is a
	 * list, empty if "findrole" is absent.
	 */
	public ArrayList<ItemFindExhibitor> itemList = null;
	public FindExhibitorResponse(){
		
	}
	public static FindExhibitorResponse getObjectFromJson(String json){
		FindExhibitorResponse result = new FindExhibitorResponse();
		if(!result.IsError(json)){
			try{
				JSONObject responseJsonObj = new JSONObject(json);
				JSONArray jsArray;
				int size;
				ItemFindExhibitor record;
				result.itemList = new ArrayList<ItemFindExhibitor>();
				if(responseJsonObj.has("findrole")){
					jsArray = responseJsonObj.optJSONArray("findrole");
					size = jsArray.length();
					for(int index=0;index<size;index++){
						record = ItemFindExhibitor.getObjectFromJson(jsArray.getJSONObject(index));
						result.itemList.add(record);
					}
				}
			}catch(Exception e){
				// Failures are only logged; records parsed before the failing element remain in
				// itemList.
				LogUtil.e(TAG, "parse FairRecordResponse failed");
			}
		}
		return result;
	}
}
