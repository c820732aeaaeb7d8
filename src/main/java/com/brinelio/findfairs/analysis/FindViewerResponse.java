/*
 * Parses a role-search reply into ItemFindViewer records, one per element of the "findrole" array.
 * Each element is delegated to ItemFindViewer.getObjectFromJson, and the collection is returned
 * even after a logged failure.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindViewerResponse extends ErrorResponse{
	private final static String TAG = FindViewerResponse.class.getSimpleName();
	private static final long serialVersionUID = 1167258837921712311L;
	/**
	 * Null when IsError rejects the reply or the text is not a JSON object; otherwise a list,
	 * empty if "findrole" is absent.
	 */
	public ArrayList<ItemFindViewer> itemList = null;
	public FindViewerResponse(){
		
	}
	public static FindViewerResponse getObjectFromJson(String json){
		FindViewerResponse result = new FindViewerResponse();
		if(!result.IsError(json)){
			try{
				JSONObject responseJsonObj = new JSONObject(json);
				JSONArray jsArray;
				int size;
				ItemFindViewer record;
				result.itemList = new ArrayList<ItemFindViewer>();
				if(responseJsonObj.has("findrole")){
					jsArray = responseJsonObj.optJSONArray("findrole");
					size = jsArray.length();
					for(int index=0;index<size;index++){
						record = ItemFindViewer.getObjectFromJson(jsArray.getJSONObject(index));
						result.itemList.add(record);
					}
				}
			}catch(Exception e){
				// Records parsed before the failing element stay in itemList.
				LogUtil.e(TAG, "parse FindViewerResponse failed");
			}
		}
		return result;
	}
}
