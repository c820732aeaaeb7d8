/*
 * Turns the booth-search JSON reply into two public lists, booths and halls, once the inherited
 * IsError check accepts the text. getObjectFromJson is the only entry point. It fills one
 * BoothsListData per element of "findbooths" and one HallListData per element of "halllist",
 * copying each field as a string. Any parse failure is logged and swallowed, so callers always get
 * an object back and must cope with lists that are empty or only partly filled.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindBoothsResponse extends ErrorResponse{
	private final static String TAG = FindBoothsResponse.class.getSimpleName();
	private static final long serialVersionUID = 1167258837921712311L;
	/**
	 * Starts empty rather than null, so a response built without parsing can still be iterated.
	 */
	public ArrayList<BoothsListData> boothsList = new ArrayList<BoothsListData>();
	public ArrayList<HallListData> hallList = new ArrayList<HallListData>();
	public FindBoothsResponse(){
		
	}

	/**
	 * One booth as the server describes it; every field is a raw string and is "" when its key is
	 * absent, because the parser uses optString.
	 */
	public static class BoothsListData implements Serializable{
		public String Name;
		public String HallName;
		public String BoothNum;
		public String Coordinate;
		public String PathNum;
		public String Logo;
		public String BoothID;
		public String BuildingType;
		public String Level;
		public String JunctionCoordinate;
	}
	public static class HallListData{
		public String HallNumID;
		public String HallNumName;
	}
	public static FindBoothsResponse getObjectFromJson(String json) {
		FindBoothsResponse resultResponse = new FindBoothsResponse();
		if (!resultResponse.IsError(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsArray;
				int size;
				// Replaced with a fresh list on each parse; when "findbooths" is missing the
				// result is simply empty.
				resultResponse.boothsList = new ArrayList<BoothsListData>();
				if (jsonObject.has("findbooths")) {
					jsArray = jsonObject.optJSONArray("findbooths");
					size = jsArray.length();
					for (int index = 0; index < size; index++) {
						BoothsListData result = new BoothsListData();
						JSONObject responseJsonObj = jsArray.getJSONObject(index);
						result.Name = responseJsonObj.optString("Name");
						// HallName is filled from the "HallNumName" key, not from a key named
						// HallName.
						result.HallName = responseJsonObj.optString("HallNumName");
						result.BoothNum = responseJsonObj.optString("BoothNum");
						result.Coordinate = responseJsonObj.optString("Coordinate");
						result.PathNum = responseJsonObj.optString("PathNum");
						result.Logo = responseJsonObj.optString("Logo");
						result.BoothID = responseJsonObj.optString("BoothID");
						result.BuildingType = responseJsonObj.optString("BuildingType");
						result.Level = responseJsonObj.optString("Level");
						result.JunctionCoordinate = responseJsonObj.optString("JunctionCoordinate");
						resultResponse.boothsList.add(result);
					}
				}
				// Created before the hall check, so a reply with booths but no "halllist" still
				// yields an empty, non-null hall list.
				resultResponse.hallList = new ArrayList<HallListData>();
				if (jsonObject.has("halllist")) {
					jsArray = jsonObject.optJSONArray("halllist");
					size = jsArray.length();
					for (int index = 0; index < size; index++) {
						HallListData result = new HallListData();
						JSONObject responseJsonObj = jsArray.getJSONObject(index);
						result.HallNumID = responseJsonObj.optString("HallNumID");
						result.HallNumName = responseJsonObj.optString("HallNumName");
						resultResponse.hallList.add(result);
					}
				}
			} catch (Exception e) {
				// If an element is not an object, getJSONObject throws and parsing stops here;
				// entries added before that stay in the lists.
				LogUtil.e(TAG, "parse InboxResponse failed");
			}
		}
		return resultResponse;
	}
}
