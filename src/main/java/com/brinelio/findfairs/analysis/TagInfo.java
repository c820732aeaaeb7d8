/*
 * Builds tag trees from JSON or from parallel arrays, and flattens tag lists into comma-joined
 * text. getJsonList reads a TagList array into dataList. The JSONObject overload of
 * getObjectFromJson recurses through Children and stores the Chinese or English name in TagName,
 * depending on AppConfig.isCN(). The JSONArray overload reads a flat list and always takes
 * TagName. toNameList and toGUIDList turn a list back into joined strings.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagInfo implements Serializable {
	private static final long serialVersionUID = 8751160370767957154L;
	public String TagGUID;
	public String TagName;
	public String TagEnglishName;

	public ArrayList<TagInfo> children = null;
	public ArrayList<TagInfo> dataList = null;

	/**
	 * A non-object entry is skipped through the catch, so the result can be shorter than the
	 * array.
	 */
	public static ArrayList<TagInfo> getObjectFromJson(JSONArray jsArray) {

		ArrayList<TagInfo> infolist = new ArrayList<TagInfo>();
		int size = jsArray.length();
		for (int i = 0; i < size; i++) {
			TagInfo info = new TagInfo();

			try {
				info.TagGUID = jsArray.getJSONObject(i).optString("TagGUID");
				info.TagName = jsArray.getJSONObject(i).optString("TagName");
				infolist.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return infolist;
	}

	/**
	 * Joins names with commas. For example, ["A","B"] gives "A,B". A null or empty list gives "".
	 * A tag picked in English holds its name in TagEnglishName only, and that name is used.
	 */
	public static String toNameList(ArrayList<TagInfo> infolist) {

		String result = "";
		if (infolist != null) {
			for (TagInfo info : infolist) {

				result += (info.TagName != null ? info.TagName : info.TagEnglishName) + ",";

			}
			if (result.length() > 1) {
				result = result.substring(0, result.length() - 1);
			}
		}

		return result;

	}

	public static String toGUIDList(ArrayList<TagInfo> infolist) {
		String result = "";
		if (infolist != null) {
			for (TagInfo info : infolist) {

				// A null GUID is appended as the text null; GUIDs a and b give "a,b".
				result += info.TagGUID + ",";
			}
			if (result.length() > 1) {
				result = result.substring(0, result.length() - 1);
			}
		}

		return result;

	}

	public static TagInfo getJsonList(String jsonString) {
		TagInfo tagInfo = new TagInfo();

		try {
			// Created before parsing, so a parse failure still returns an empty, non-null
			// dataList.
			tagInfo.dataList = new ArrayList<TagInfo>();
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.has("TagList")) {
				JSONArray tagArray = jsonObject.optJSONArray("TagList");
				int size = tagArray.length();
				for (int i = 0; i < size; i++) {
					tagInfo.dataList
							.add(getObjectFromJson(tagArray.getJSONObject(i)));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagInfo;

	}

	public static TagInfo getObjectFromJson(JSONObject responseJsonObj) {

		TagInfo result = new TagInfo();
		try {

			result.TagGUID = responseJsonObj.optString("TagGUID");

			// Only TagName is filled, with the language-dependent name; TagEnglishName stays null
			// on these nodes.
			if (AppConfig.isCN()) {
				result.TagName = responseJsonObj.optString("TagName");
			} else {
				result.TagName = responseJsonObj.optString("TagEnglishName");
			}

			if (responseJsonObj.has("Children")) {
				result.children = new ArrayList<TagInfo>();
				JSONArray jsArray = responseJsonObj.optJSONArray("Children");
				int size = jsArray.length();
				for (int i = 0; i < size; i++) {
					result.children
							.add(getObjectFromJson(jsArray.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			// A non-object child ends the loop here, keeping the node with the children read so
			// far; failures deeper down are caught inside the child's own call.
			LogUtil.e("ubai", "parse TagInfo failed");
		}

		return result;
	}

	public static TagInfo buildDepartmentJobTree(String[] guidsDepartment,
			String[] namesDepartment, String[] guidsJob, String[] namesJob) {

		TagInfo result = new TagInfo();
		result.dataList = new ArrayList<TagInfo>();

		// Every department gets its own fresh copies of all jobs, so 2 departments and 3 jobs give
		// 6 job nodes; each names array must be at least as long as its GUID array.
		for (int i = 0; i < guidsDepartment.length; i++) {
			TagInfo department = new TagInfo();
			department.TagGUID = guidsDepartment[i];
			department.TagName = namesDepartment[i];
			department.children = new ArrayList<TagInfo>();
			for (int j = 0; j < guidsJob.length; j++) {
				TagInfo job = new TagInfo();
				job.TagGUID = guidsJob[j];
				job.TagName = namesJob[j];
				department.children.add(job);
			}
			result.dataList.add(department);
		}

		return result;

	}
}
