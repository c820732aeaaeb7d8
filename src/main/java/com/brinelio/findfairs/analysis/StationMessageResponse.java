package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationMessageResponse extends ErrorResponse {

	public ArrayList<HistoryFuncktionList> funcktionList = null;


    public static class HistoryFuncktionList {
		  public String Push;
		  public String CreateWhen;
		  public String Company;
		  public String Avatar;  // 头像
		  public String Uid;
    }


	/**
	 * Expects a bare JSON array with no IsError check. funcktionList stays null only when the
	 * top-level array fails to parse.
	 */
	public static StationMessageResponse getObjectFromJson(String json) {
		StationMessageResponse resultResponse = new StationMessageResponse();

		try {

			JSONArray jsArray = new JSONArray(json);


			resultResponse.funcktionList = new ArrayList<HistoryFuncktionList>();

			int size = jsArray.length();
			for (int index = 0; index < size; index++) {
				HistoryFuncktionList result = new StationMessageResponse.HistoryFuncktionList();

				JSONObject responseJsonObj = jsArray
						.getJSONObject(index);
				result.Push = responseJsonObj.optString("Push");
				// Unlike getString, optString does not throw when a key is missing. An item without
				// CreateWhen, Company, Avatar or Uid therefore gets an empty string for that field
				// and parsing continues.
				result.CreateWhen = responseJsonObj.optString("CreateWhen");
				result.Company = responseJsonObj.optString("Company");
				result.Avatar = responseJsonObj.optString("Avatar");
				result.Uid = responseJsonObj.optString("Uid");
				resultResponse.funcktionList.add(result);
			}
		} catch (Exception e) {
			LogUtil.e("ubai", "parse StationMessageResponse failed");
		}

		return resultResponse;
	}

}
