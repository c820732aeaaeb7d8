/*
 * Turns the JSON of the fair home screen into one response object. getObjectFromJson checks the
 * text with the inherited IsError, then parses it and fills five lists in a fixed order: fair
 * info, banners, recommended booths, recommended products and halls. It then reads three top-level
 * values. Each list is built by its own static helper, which turns every array element into an
 * instance of a matching nested Serializable class. Missing string keys read as empty strings,
 * missing numbers as 0 and missing flags as false.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展会信息 BEAN
 */
public class FairHomeResponse extends ErrorResponse {

	private static final long serialVersionUID = 1167258837921712311L;
	private static final String TAG = FairHomeResponse.class.getSimpleName();
	
	/**
	 * The five lists stay null when IsError rejects the JSON. Otherwise each is created just
	 * before its key is checked, so an absent key gives an empty list, not null.
	 */
	public ArrayList<FairHomeFairsInfoList> fairsInfoList;
	public ArrayList<FairHomeBannerList> bannerList;
	public ArrayList<FairHomeExhibitorsList> exhibitorsList;
	public ArrayList<FairHomeExhibitList> exhibitList;
	public ArrayList<FairHomeHallList> fairsHallList;
	public int TicketCount = 0;
	public int UserRole = 0;
	public int RoleID = 0;
	public int BoothID = 0;
	/**
	 * Kept as the raw string returned by optString, so it is "" when the key is absent, not null.
	 */
	public String IsEvaluate;
	
	/**
	 * Always returns a new instance, even on failure, so callers must check the error state or the
	 * lists for null rather than the returned reference.
	 */
	public static FairHomeResponse getObjectFromJson(String json) {
		FairHomeResponse result = new FairHomeResponse();
		// Parsing runs only when the inherited error check reports no error; otherwise every list
		// stays null and the numeric fields keep their defaults.
		if (!result.IsError(json)) {
			JSONObject responseJsonObj;
			try {
				responseJsonObj = new JSONObject(json);
				result.fairsInfoList = new ArrayList<FairHomeFairsInfoList>();
				if (responseJsonObj.has("FairInfo")) {
					// has() only proves the key exists. If the value is not an array, optJSONArray
					// returns null and the helper's length() call throws. The catch below then
					// ends all parsing. For example, if BannerArea is a string, fairsInfoList is
					// filled, bannerList is empty, the three later lists stay null and UserRole
					// stays 0.
					result.fairsInfoList.addAll(FairHomeResponse.getObjectFromFairsInfoJson(responseJsonObj.optJSONArray("FairInfo")));
				}
				
				result.bannerList = new ArrayList<FairHomeBannerList>();
				if (responseJsonObj.has("BannerArea")) {
					result.bannerList.addAll(FairHomeResponse.getObjectFromBannerJson(responseJsonObj.optJSONArray("BannerArea")));
				}
				
				result.exhibitorsList = new ArrayList<FairHomeExhibitorsList>();
				if (responseJsonObj.has("RecommendBooth")) {
					result.exhibitorsList.addAll(FairHomeResponse.getObjectFromExhibitorsJson(responseJsonObj.optJSONArray("RecommendBooth")));
				}
				
				result.exhibitList = new ArrayList<FairHomeExhibitList>();
				if (responseJsonObj.has("RecommendProduct")) {
					result.exhibitList.addAll(FairHomeResponse.getObjectFromExhibitJson(responseJsonObj.optJSONArray("RecommendProduct")));
				}
				result.fairsHallList = new ArrayList<FairHomeHallList>();
				if (responseJsonObj.has("HallNumList")) {
					result.fairsHallList.addAll(FairHomeResponse.getObjectFromHallsJson(responseJsonObj.optJSONArray("HallNumList")));
				}
				// optInt yields 0 when the key is missing or cannot be read as a number, the same
				// as the field's initial value.
				result.UserRole = responseJsonObj.optInt("UserRole");
				result.RoleID = responseJsonObj.optInt("RoleID");
				result.IsEvaluate = responseJsonObj.optString("IsEvaluate");

			} catch (Exception e) {
				LogUtil.e(TAG, "parse UserResponse failed");
			}
		}
		return result;
	}
	
	/**
	 * Callers must pass a non-null array, because length() is called on it directly. Each helper
	 * returns a new list, which the caller copies with addAll.
	 */
	public static ArrayList<FairHomeBannerList> getObjectFromBannerJson(JSONArray jsArray) {
		ArrayList<FairHomeBannerList> infolist = new ArrayList<FairHomeBannerList>();
		int size = jsArray.length();
		for (int index = 0; index < size; index++) {
			FairHomeBannerList info = new FairHomeBannerList();
			try {
				// Every field fetches the element again with getJSONObject(index). If the element
				// is not an object, the first fetch throws before add, so that element is dropped
				// and the loop goes on. For example, [{...}, 5, {...}] gives two entries.
				info.IMG = jsArray.getJSONObject(index).optString("IMG");
				info.ObjID = jsArray.getJSONObject(index).optString("ObjID");
				info.AdType = jsArray.getJSONObject(index).optString("AdType");
				info.EventMode = jsArray.getJSONObject(index).optString("EventMode");
				infolist.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return infolist;
	}
	
	/**
	 * Same per-element skip rule as the banner helper, applied to booth entries. BoothID is kept
	 * as a string here.
	 */
	public static ArrayList<FairHomeExhibitorsList> getObjectFromExhibitorsJson(JSONArray jsArray) {
		ArrayList<FairHomeExhibitorsList> infolist = new ArrayList<FairHomeExhibitorsList>();
		int size = jsArray.length();
		for (int index = 0; index < size; index++) {
			FairHomeExhibitorsList info = new FairHomeExhibitorsList();
			try {
				info.IMG = jsArray.getJSONObject(index).optString("IMG");
				info.BoothID = jsArray.getJSONObject(index).optString("BoothID");
				info.HallNum = jsArray.getJSONObject(index).optString("HallNum");
				info.Booth = jsArray.getJSONObject(index).optString("Booth");
				info.Coordinate = jsArray.getJSONObject(index).optString("Coordinate");
				info.BuildingType = jsArray.getJSONObject(index).optString("BuildingType");
				info.Level = jsArray.getJSONObject(index).optString("Level");
				info.PathNum = jsArray.getJSONObject(index).optString("PathNum");
				info.CompanyName = jsArray.getJSONObject(index).optString("CompanyName");
				infolist.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return infolist;
	}
	
	/**
	 * Reads only the hall number and its id. A non-object element is skipped and does not end the
	 * loop.
	 */
	public static ArrayList<FairHomeHallList> getObjectFromHallsJson(JSONArray jsArray) {
		ArrayList<FairHomeHallList> infolist = new ArrayList<FairHomeHallList>();
		int size = jsArray.length();
		for (int index = 0; index < size; index++) {
			FairHomeHallList info = new FairHomeHallList();
			try {
				info.HallNumID = jsArray.getJSONObject(index).optString("HallNumID");
				info.HallNum = jsArray.getJSONObject(index).optString("HallNum");
				infolist.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return infolist;
	}
	
	/**
	 * Same per-element skip rule as the other helpers, applied to recommended product entries.
	 */
	public static ArrayList<FairHomeExhibitList> getObjectFromExhibitJson(JSONArray jsArray) {
		ArrayList<FairHomeExhibitList> infolist = new ArrayList<FairHomeExhibitList>();
		int size = jsArray.length();
		for (int index = 0; index < size; index++) {
			FairHomeExhibitList info = new FairHomeExhibitList();
			try {
				info.IMG = jsArray.getJSONObject(index).optString("IMG");
				info.ProductID = jsArray.getJSONObject(index).optString("ProductID");
				info.BoothProductID = jsArray.getJSONObject(index).optString("BoothProductID");
				info.HallNum = jsArray.getJSONObject(index).optString("HallNum");
				info.CompanyName = jsArray.getJSONObject(index).optString("CompanyName");
				info.BuildingType = jsArray.getJSONObject(index).optString("BuildingType");
				info.Coordinate = jsArray.getJSONObject(index).optString("Coordinate");
				info.Level = jsArray.getJSONObject(index).optString("Level");
				info.Booth = jsArray.getJSONObject(index).optString("Booth");
				info.BoothID = jsArray.getJSONObject(index).optString("BoothID");
				info.ProductName = jsArray.getJSONObject(index).optString("ProductName");
				info.Coordinate = jsArray.getJSONObject(index).optString("Coordinate");
				info.PathNum = jsArray.getJSONObject(index).optString("PathNum");
				infolist.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return infolist;
	}

	/**
	 * Mixes value types: ids and text are read as strings, the display mode, evaluate value and
	 * fair type as ints, and the IsHave flags as booleans that default to false.
	 */
	public static ArrayList<FairHomeFairsInfoList> getObjectFromFairsInfoJson(JSONArray jsArray) {
		ArrayList<FairHomeFairsInfoList> infolist = new ArrayList<FairHomeFairsInfoList>();
		int size = jsArray.length();
		for (int index = 0; index < size; index++) {
			FairHomeFairsInfoList info = new FairHomeFairsInfoList();
			try {
				info.ExpoID = jsArray.getJSONObject(index).optString("ExpoID");
				info.ExpoHallID = jsArray.getJSONObject(index).optString("ExpoHallID");
				info.InviteMSMContent = jsArray.getJSONObject(index).optString("InviteMSMContent");
				// optInt gives 0 when the mode is absent, so 0 is what the screen sees for fairs
				// that send no mode.
				info.FindBoothDisplayMode = jsArray.getJSONObject(index).optInt("FindBoothDisplayMode");
				
				info.Name = jsArray.getJSONObject(index).optString("Name");
				info.Logo = jsArray.getJSONObject(index).optString("Logo");
				info.Add = jsArray.getJSONObject(index).optString("Add");
				info.HallName = jsArray.getJSONObject(index).optString("HallName");
				info.StartDate = jsArray.getJSONObject(index).optString("StartDate");
				info.Evaluate = jsArray.getJSONObject(index).optInt("Evaluate");
				info.EndDate = jsArray.getJSONObject(index).optString("EndDate");
				info.HallID = jsArray.getJSONObject(index).optString("HallID");
				// optBoolean returns false both when the key is absent and when the value cannot
				// be read as a boolean.
				info.IsHaveViewerReport = jsArray.getJSONObject(index).optBoolean("IsHaveViewerReport");
				info.IsHaveExhibitorsReport = jsArray.getJSONObject(index).optBoolean("IsHaveExhibitorsReport");
				info.City = jsArray.getJSONObject(index).optString("City");
				info.IsHavePreferential = jsArray.getJSONObject(index).optBoolean("IsHavePreferential");
				info.IsHaveFairReport = jsArray.getJSONObject(index).optBoolean("IsHaveFairReport");
				info.IsHavePreRegistration = jsArray.getJSONObject(index).optBoolean("IsHavePreRegistration");
				info.FairType = jsArray.getJSONObject(index).optInt("FairType");
				infolist.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return infolist;
	}
	
	/**
	 * 返回的展会信息
	 */
	public static class FairHomeFairsInfoList implements Serializable {

		/**
		 * One element of the FairInfo array, filled only by getObjectFromFairsInfoJson.
		 */
		public String ExpoID;
		public String ExpoHallID;
		public String Name;
		public String InviteMSMContent;
		public int FindBoothDisplayMode;
		public String Logo;
		public String Add;
		public String HallName;
		public String StartDate;
		public int Evaluate;
		public String EndDate;
		public String HallID;
		public boolean IsHaveViewerReport;
		public boolean IsHaveExhibitorsReport;
		public String City;
		public boolean IsHavePreferential;
		public boolean IsHaveFairReport;
		public boolean IsHavePreRegistration;
		public int FairType;
	}
	/**
	 * banner_list 获取展会信息
	 */
	public static class FairHomeBannerList implements Serializable {
		/**
		 * One element of the BannerArea array. All four values are strings, "" when absent.
		 */
		public String IMG;
		public String ObjID;
		public String AdType;
		public String EventMode;
	}
	/**
	 * 推荐展位信息
	 */
	public static class FairHomeExhibitorsList implements Serializable {
		/**
		 * One element of the RecommendBooth array. Every value, including the id and coordinate,
		 * is kept as a string.
		 */
		public String IMG;
		public String BoothID;
		public String HallNum;
		public String Booth;
		public String Coordinate;
		public String BuildingType;
		public String Level;
		public String PathNum;
		public String CompanyName;
	}
	/**
	 * 推荐展品信息
	 */
	public static class FairHomeExhibitList implements Serializable {
		/**
		 * One element of the RecommendProduct array. Every value is kept as a string.
		 */
		public String IMG;
		public String ProductID;
		public String BoothProductID;
		public String HallNum;
		public String CompanyName;
		public String BuildingType;
		public String Coordinate;
		public String Level;
		public String Booth;
		public String BoothID;
		public String ProductName;
		public String PathNum;
	}

	/**
	 * One element of the HallNumList array, holding a hall number and its id as strings.
	 */
	public static class FairHomeHallList implements Serializable {
		public String HallNumID;
		public String HallNum;
	}
}
