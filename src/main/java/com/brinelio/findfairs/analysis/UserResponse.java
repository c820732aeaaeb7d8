/*
 * Parses a server JSON reply into a user profile: plain string fields are copied by key, and five
 * tag lists are built through TagInfo. getObjectFromJson parses only when the inherited IsError
 * check reports no error. If parsing throws part way, the failure is logged and the partly filled
 * object is still returned. hasEnabled reads a raw reply on its own and checks a nested result
 * code. getStringTag builds an ordered, de-duplicated tag set from an expo ID and a trade string.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONObject;

public class UserResponse extends ErrorResponse {
	private static final long serialVersionUID = 1167258837921712311L;
	private static final String TAG = UserResponse.class.getSimpleName();

	/**
	 * String fields start empty, so a reply that IsError rejects leaves "" rather than null in
	 * each of them.
	 */
	public String UserName = "";
	public String Avatar = "";
	public String UserID = "";
	public String UserGUID = "";
	public String EnglishName = "";
	public String Mobile = "";
	public String CompanyName = "";
	public String CompanyEnglishName = "";
	public String RegionalCoding = "";
	public String UserCulture = "";
	public ArrayList<TagInfo> JobList = new ArrayList<TagInfo>();
	public ArrayList<TagInfo> DepartmentList = new ArrayList<TagInfo>();
	public ArrayList<TagInfo> LanguageList = new ArrayList<TagInfo>();
	public ArrayList<TagInfo> AreaList = new ArrayList<TagInfo>();
	public ArrayList<TagInfo> ProductList = new ArrayList<TagInfo>();

	public String TagGUID = "";
	public String TagName = "";

	public String Email = "";

	public static UserResponse getObjectFromJson(String json) {
		UserResponse result = new UserResponse();
		// When IsError reports an error, the caller gets back an object holding only the default
		// values.
		if (!result.IsError(json)) {
			try {
				JSONObject responseJsonObj = new JSONObject(json);

				// optString gives "" for a missing key, so an absent field stays empty and never
				// becomes null.
				result.UserName = responseJsonObj.optString("UserName");
				result.Avatar = responseJsonObj.optString("Avatar");
				result.Email = responseJsonObj.optString("Email");
				result.UserID = responseJsonObj.optString("UserID");
				result.UserGUID = responseJsonObj.optString("UserGUID");
				result.EnglishName = responseJsonObj.optString("EnglishName");
				result.Mobile = responseJsonObj.optString("Mobile");
				result.CompanyName = responseJsonObj.optString("CompanyName");
				result.CompanyEnglishName = responseJsonObj
						.optString("CompanyEnglishName");
				result.RegionalCoding = responseJsonObj
						.optString("RegionalCoding");
				result.UserCulture = responseJsonObj.optString("UserCulture");
				// Each list is replaced with a fresh one before it is filled, so a key missing
				// from the reply gives an empty list.
				result.JobList = new ArrayList<TagInfo>();
				// 根据JsonObject里面判断是否有JobList 该集合，防止空指针
				if (responseJsonObj.has("JobList"))
					result.JobList.addAll(TagInfo
							.getObjectFromJson(responseJsonObj
									.optJSONArray("JobList")));
				result.DepartmentList = new ArrayList<TagInfo>();
				if (responseJsonObj.has("DepartmentList"))
					result.DepartmentList.addAll(TagInfo
							.getObjectFromJson(responseJsonObj
									.optJSONArray("DepartmentList")));
				result.LanguageList = new ArrayList<TagInfo>();
				if (responseJsonObj.has("LanguageList"))
					result.LanguageList.addAll(TagInfo
							.getObjectFromJson(responseJsonObj
									.optJSONArray("LanguageList")));
				result.AreaList = new ArrayList<TagInfo>();
				if (responseJsonObj.has("AreaList"))
					result.AreaList.addAll(TagInfo
							.getObjectFromJson(responseJsonObj
									.optJSONArray("AreaList")));
				result.ProductList = new ArrayList<TagInfo>();
				if (responseJsonObj.has("ProductList"))
					result.ProductList.addAll(TagInfo
							.getObjectFromJson(responseJsonObj
									.optJSONArray("ProductList")));

				result.TagGUID = responseJsonObj.optString("TagGUID");
				result.TagName = responseJsonObj.optString("TagName");

			} catch (Exception e) {
				// Fields assigned before the exception keep their values, and fields after it keep
				// their defaults.
				LogUtil.e(TAG, "parse UserResponse failed");
			}
		}

		return result;
	}

	/**
	 * Returns true only when "result" is an object whose "code" equals "-5" ignoring case. If
	 * "result" is not an object, optJSONObject gives null, the has call throws, and the catch
	 * returns false, just as it does for malformed JSON.
	 */
	public static boolean hasEnabled(String json) {
		try {
			JSONObject jsObj = new JSONObject(json);
			if (jsObj.has("result")) {
				JSONObject jsresult = jsObj.optJSONObject("result");
				if (jsresult.has("code")) {
					if (jsresult.optString("code").equalsIgnoreCase("-5")) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// The whole payload is logged together with its length.
			LogUtil.e(
					TAG,
					String.format("json format error.size=%d\n%s", json.length(),
							json));
			return false;
		}

		return false;
	}

	/**
	 * 由展会ID和行业组成标签集合，去掉其中的“-”和空项
	 */
	public Set<String> getStringTag(UserResponse userResponse, String ExpoID,
			String trade) {
		// LinkedHashSet keeps tags in first-seen order and drops duplicates. For example, ExpoID
		// "12-34" and trade "a,b,,a" give "1234,a,b,,a,", which splits into 1234, a, b, "", a and
		// yields {1234, a, b}.
		Set<String> tagSet = new LinkedHashSet<String>();
		// Hyphens are removed from the trade part as well as the ID before splitting. split
		// already drops trailing empty strings, and the check below drops any inner empty ones.
		String[] sArray = (ExpoID + "," + trade + ",").replace("-", "").split(
				",");
		for (String sTagItme : sArray) {
			if (sTagItme != null && !"".equals(sTagItme)) {
				tagSet.add(sTagItme);
			}
		}
		return tagSet;
	}

}
