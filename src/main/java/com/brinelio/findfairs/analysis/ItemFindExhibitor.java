/*
 * Copies one exhibitor entry from a JSONObject. Its "AreaCategory" array is flattened two ways:
 * into a list of strings and into one space-separated string.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemFindExhibitor extends ErrorResponse {

	private static final long serialVersionUID = 1187258837921712311L;
	private static final String TAG = ItemFindExhibitor.class.getSimpleName();

	public int BoothID;
	public String Name;
	public String HallNum;
	public String Booth;
	public boolean IsFavorite;
	public String CommentCount;
	public String Times;
	public String UserID;
	public String AreaCategory;
	/**
	 * Created empty with each object, so it stays empty rather than null when no categories are
	 * sent.
	 */
	public ArrayList<String> AreaCategoryList = new ArrayList<String>();

	/**
	 * Not read from JSON, so each instance keeps 4 unless a caller changes it.
	 */
	public int starCount = 4;

	public static ItemFindExhibitor getObjectFromJson(JSONObject json) {
		ItemFindExhibitor result = new ItemFindExhibitor();
		try {
			JSONObject responseJsonObj = json;
			result.BoothID = responseJsonObj.optInt("BoothID");
			result.Name = responseJsonObj.optString("Name");
			result.HallNum = responseJsonObj.optString("HallNum");
			result.Booth = responseJsonObj.optString("Booth");
			result.CommentCount = responseJsonObj.optString("CommentCount");
			result.Times = responseJsonObj.optString("Times");
			result.UserID = responseJsonObj.optString("UserID");
			result.IsFavorite = responseJsonObj.optBoolean("IsFavorite");
			if (responseJsonObj.has("AreaCategory")) {
				// AreaCategory stays null when the key is absent; when present it is reset to
				// empty before appending. For example, ["A","B"] gives AreaCategoryList [A, B] and
				// AreaCategory "A B " with a trailing space.
				result.AreaCategory = "";
				JSONArray jsArray = responseJsonObj.optJSONArray("AreaCategory");
				// A non-array value makes optJSONArray return null and length() throw. The catch
				// then logs, and the fields already read are kept.
				int size = jsArray.length();
				for (int index = 0; index < size; index++) {
					result.AreaCategoryList.add(jsArray.optString(index));
					result.AreaCategory += jsArray.optString(index) + " ";
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parse ItemFindExhibitor failed");
		}
		return result;
	}

}
