/*
 * Parses the BoothInfo array of a JSON object into searchExhibitorList, one ExhibitorData per
 * booth. Each entry holds company details and map placement strings such as hall, coordinates and
 * path node. getObjectFromJson returns with the list null when IsError(json) is true or the body
 * does not parse as a JSON object. It returns an empty list when BoothInfo is absent.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchExhibitorResponse extends ErrorResponse {
	public ArrayList<ExhibitorData> searchExhibitorList = null;

	/**
	 * Plain holder for one booth; every field is a String, including BuildingType and Level, which
	 * RecommendExhibitResponse reads as ints.
	 */
	public static class ExhibitorData {
		public String BoothID;
		public String SiteID;
		public String HallNum;
		public String Booth;
		public String CompanyName;
		public String CompanyLogo;
		public String Coordinate;
		public String JunctionCoordinate;
		public String PathNum;
		public String BuildingType;
		public String Level;
		public String ProductName;
		public String ProductID;
	}

	public static SearchExhibitorResponse getObjectFromJson(String json) {
		SearchExhibitorResponse result = new SearchExhibitorResponse();

		if (result.IsError(json)) {
			return result;
		}

		try {
			JSONObject responseJsonObj = new JSONObject(json);

			// Created only after the body parses as a JSON object, which is why malformed input
			// returns a null list.
			result.searchExhibitorList = new ArrayList<ExhibitorData>();

			if (responseJsonObj.has("BoothInfo")) {
				JSONArray jsArray = responseJsonObj.optJSONArray("BoothInfo");

				// If BoothInfo holds something other than an array, optJSONArray returns null,
				// length() throws, and the catch returns the still-empty list.
				int size = jsArray.length();
				for (int index = 0; index < size; index++) {
					ExhibitorData response = new ExhibitorData();

					JSONObject responseJsonObject = jsArray
							.getJSONObject(index);
					response.BoothID = responseJsonObject.optString("BoothID");
					response.SiteID = responseJsonObject.optString("SiteID");
					response.HallNum = responseJsonObject.optString("HallNum");
					response.Booth = responseJsonObject.optString("Booth");
					response.CompanyName = responseJsonObject
							.optString("CompanyName");
					response.CompanyLogo = responseJsonObject
							.optString("CompanyLogo");
					response.Coordinate = responseJsonObject
							.optString("Coordinate");
					response.JunctionCoordinate = responseJsonObject
							.optString("JunctionCoordinate");
					response.PathNum = responseJsonObject.optString("PathNum");
					// BuildingType and Level are read with optString, so a numeric 2 in the JSON
					// arrives as the text "2".
					response.BuildingType = responseJsonObject.optString("BuildingType");
					response.Level = responseJsonObject.optString("Level");
					result.searchExhibitorList.add(response);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
