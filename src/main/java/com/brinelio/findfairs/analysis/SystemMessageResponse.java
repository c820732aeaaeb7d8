/*
 * Parses a list of system push messages and launches the screen that a chosen message points to.
 * getObjectFromJson builds one container whose dataList gets an item per element of the Result
 * array. Each item keeps the Push text, the CreateWhen date and the JsonPatameter string, left
 * unparsed. doAction later parses that stored string, reads its FunctionBlock value and builds the
 * matching activity intent, so it relies only on mParameterJsonString. Every branch ends by adding
 * FLAG_ACTIVITY_NEW_TASK and starting the intent from the given Context.
 */
package com.brinelio.findfairs.analysis;

import android.content.Context;
import android.content.Intent;

import com.brinelio.findfairs.activity.EvaluateFairActivity;
import com.brinelio.findfairs.activity.EvaluateFairActivityViewer;
import com.brinelio.findfairs.activity.EventsListModeActivity;
import com.brinelio.findfairs.activity.FairHomeActivity;
import com.brinelio.findfairs.activity.MainActivity;
import com.brinelio.findfairs.activity.ReportListActivity;
import com.brinelio.findfairs.activity.TransactionRecordsActivity;
import com.brinelio.findfairs.bean.ErrorResponse;

import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageResponse extends ErrorResponse {
	private static final String LOG_TAG = "SystemMessageResponse";

	public ArrayList<SystemMessageResponse> dataList;

	public boolean isExpand = true;

	public String mPushContent;
	/**
	 * An item built without parameters keeps this default, which does not parse as JSON, so
	 * doAction sends it to the final MainActivity branch.
	 */
	public String mParameterJsonString = "";
	public String mDate;

	/**
	 * The PUSH_TYPE values are compared to this key's value exactly, except the card type, which
	 * ignores case.
	 */
	private final static String PUSH_FUNCATION = "FunctionBlock";
	private final static String PUSH_TYPE_FAIRSHOME = "fairshome";
	private final static String PUSH_TYPE_SURVEY = "survey";
	private final static String PUSH_TYPE_EVALUATE = "evaluate";
	private final static String PUSH_TYPE_RECOMMEND = "recommend";

	private final static String PUSH_TYPE_MESSAGE = "message";
	private final static String PUSH_TYPE_EVENT = "event";
	private final static String PUSH_TYPE_TRANSRECORDS = "transRecords";
	private final static String PUSH_TYPE_CARD = "businesscard";

	private final static String PUSH_TYPE_REPORT = "report";
	private final static String PUSH_TYPE_MAIN = "findfairs";

	private final static String KEY_EXPOID = "ExpoID";
	private final static String KEY_FairName = "FairName";
	private final static String KEY_UserRole = "UserRole";
	private final static String KEY_EventID = "EventID";
	private final static String KEY_Mode = "EventMode";
	private final static String KEY_ISBooths = "Organizers";

	public static SystemMessageResponse getObjectFromJson(String jsonString) {
		SystemMessageResponse resultResponse = new SystemMessageResponse();
		// When IsError flags the text, dataList stays null; a valid object without Result gives an
		// empty list instead.
		if (!resultResponse.IsError(jsonString)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				resultResponse.dataList = new ArrayList<SystemMessageResponse>();

				if (jsonObj.has("Result")) {
					// If Result is not an array, optJSONArray gives null and the length call
					// throws into the catch, leaving the list empty; a bad entry keeps the items
					// added before it.
					JSONArray jsArray = jsonObj.optJSONArray("Result");
					int size = jsArray.length();
					for (int i = 0; i < size; i++) {
						SystemMessageResponse item = new SystemMessageResponse();
						item.mPushContent = jsArray.getJSONObject(i).optString(
								"Push");
						item.mParameterJsonString = jsArray.getJSONObject(i)
								.optString("JsonPatameter");
						item.mDate = jsArray.getJSONObject(i).optString(
								"CreateWhen");

						resultResponse.dataList.add(item);
					}
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG,
						"Parse SystemMessageResponse failed :" + e.toString());
			}
		}
		return resultResponse;
	}

	public void doAction(Context mContext) {

		String functionType = "";
		Intent intent = null;
		JSONObject jsonObject = null;
		try {
			// If parsing fails or FunctionBlock is missing, functionType stays empty and only the
			// final else matches, so the branches that read jsonObject never see it null.
			jsonObject = new JSONObject(mParameterJsonString);
			functionType = jsonObject.getString(PUSH_FUNCATION);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (PUSH_TYPE_MAIN.equals(functionType)) {
			intent = MainActivity.getIntent(mContext);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (PUSH_TYPE_FAIRSHOME.equals(functionType)) {

			int expoID = 0;
			try {
				expoID = jsonObject.getInt(KEY_EXPOID);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// A missing ExpoID leaves 0; for example, ExpoID 57 opens the fair home with "57" and
			// the literal second argument.
			intent = FairHomeActivity.getIntent(mContext, expoID + "", "9");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (PUSH_TYPE_SURVEY.equals(functionType)) {

			int expoID = 0;
			int userRole = 1;
			try {
				expoID = jsonObject.getInt(KEY_EXPOID);
				// a missing fair name stops reading the role
				jsonObject.getString(KEY_FairName);
				userRole = jsonObject.getInt(KEY_UserRole);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Role 1 is also what stays when any read fails. Example: ExpoID 12 and UserRole 3
			// with FairName present open the viewer for "12" with role 3; without FairName,
			// EvaluateFairActivity opens for "12".
			if (userRole == 1) {
				intent = EvaluateFairActivity.getIntent(mContext, expoID + "");
			} else {
				intent = EvaluateFairActivityViewer.getIntent(mContext, "" + expoID,
						userRole);

			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (PUSH_TYPE_EVALUATE.equals(functionType)) {

			int expoID = 0;
			try {
				expoID = jsonObject.getInt(KEY_EXPOID);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			intent = FairHomeActivity.getIntent(mContext, expoID + "", "9");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		} else if (PUSH_TYPE_RECOMMEND.equals(functionType)) {
			intent = MainActivity.getIntent(mContext);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (PUSH_TYPE_REPORT.equals(functionType)) {
			String expoID = "";
			try {
				// a missing fair name stops reading the expo id
				jsonObject.getString(KEY_FairName);
				// If either read fails, ReportListActivity gets the empty default.
				expoID = jsonObject.getString(KEY_EXPOID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent = ReportListActivity.getIntent(mContext, expoID);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (PUSH_TYPE_EVENT.equals(functionType)) {
			String eventId = null, expoId = null;
			boolean isBoothEvents = false;
			int isBooths = 0;
			try {
				// a missing mode stops reading the remaining keys
				jsonObject.getInt(KEY_Mode);
				eventId = jsonObject.getString(KEY_EventID);
				expoId = jsonObject.getString(KEY_EXPOID);
				isBooths = jsonObject.getInt(KEY_ISBooths);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Organizers equal to 2 opens booth events, and any other or missing value does not;
			// unlike most branches, no CLEAR_TOP is added.
			intent = EventsListModeActivity.getIntent(mContext, eventId, expoId,
					isBoothEvents || isBooths == 2);
		} else if (PUSH_TYPE_TRANSRECORDS.equals(functionType)) {
			intent = TransactionRecordsActivity.getIntent(mContext);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (PUSH_TYPE_CARD.equalsIgnoreCase(functionType)) {
			intent = new Intent();
			intent.setAction("actionToCard");
			intent.setClass(mContext, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent = new Intent();
			intent.setClass(mContext, MainActivity.class);
		}

		// Starting an activity from a Context that is not an Activity requires NEW_TASK, so
		// doAction works with any Context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
