/*
 * Parses an evaluation response into a list of reviews from "FairsEvaluate", plus a Status flag
 * taken from "EvaluateStatus". Each review element becomes its own instance in itemList, while
 * Status is set on the returned instance. Nothing is parsed unless IsError returns false for the
 * string. Failures are logged under TAG, and the partly filled result is returned.
 */
package com.brinelio.findfairs.analysis;

import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FairEvaluteResponse extends ErrorResponse {
	private static final long serialVersionUID = 1167258837921719311L;
	
	private static final String TAG = FairEvaluteResponse.class.getSimpleName();
	public boolean Status;
	/**
	 * Boxed Double; optDouble fills in NaN rather than null when "Evaluate" is missing or not
	 * numeric.
	 */
	public Double Evaluate;
	public String UserID;
	public String Name;  //参观者名称
	public String Avatar; //头像
	public String EvaluateText;
	/**
	 * Boxed Long, but optLong fills 0 when the key is missing, so parsed review entries never hold
	 * null here.
	 */
	public Long DateTime;
	public ArrayList<FairEvaluteResponse> itemList = null;

	public static FairEvaluteResponse getObjectFromJson(String json) {
		FairEvaluteResponse responseresult = new FairEvaluteResponse();
		if (responseresult.IsError(json) == false) {
			try {
				JSONObject responseJsonObj = new JSONObject(json);
				// Created before either array is read, so after a successful JSON parse the list
				// is non-null even when "FairsEvaluate" is absent.
				responseresult.itemList = new ArrayList<FairEvaluteResponse>();
				if (responseJsonObj.has("FairsEvaluate")) { //展览评价
					JSONArray jsArray = responseJsonObj.optJSONArray("FairsEvaluate");
					int size = jsArray.length();
					for (int index = 0; index < size; ++index) {
						FairEvaluteResponse result = new FairEvaluteResponse();						
						JSONObject JsonObj = jsArray.getJSONObject(index);
						result.Evaluate = JsonObj.optDouble("Evaluate");
						result.UserID = JsonObj.optString("UserID");
						result.Name = JsonObj.optString("Name");
						result.Avatar = JsonObj.optString("Avatar");
						result.EvaluateText = JsonObj.optString("EvaluateText");
						
						result.DateTime = JsonObj.optLong("DateTime");
						responseresult.itemList.add(result);
					}
				}
				if (responseJsonObj.has("EvaluateStatus")) {
					JSONArray jsArray = responseJsonObj.optJSONArray("EvaluateStatus");
					int size = jsArray.length();
					// Each element overwrites Status, so with several entries only the last one
					// counts, and an empty array leaves it false.
					for (int index = 0; index < size; ++index) {
						JSONObject responseJsonObject = jsArray.getJSONObject(index);
						responseresult.Status = responseJsonObject.optBoolean("Status");
					}
				}

			} catch (Exception e) {
				LogUtil.e(TAG, "parse FairEvaluteResponse failed");
			}
		}
		return responseresult;
	}

}
