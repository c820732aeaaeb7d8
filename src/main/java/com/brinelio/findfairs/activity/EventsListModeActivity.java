/*
 * Shows the details of one event, identified by intent extras, and lets a logged-in user sign up
 * for it. onCreate reads the event id, expo id and booth flag, then initViews binds the views and
 * sends the detail request as task 23. onTaskFinished dispatches on the task id: task 23 fills the
 * views, and task 72, sent when the signup button is tapped, restyles the button as registered. A
 * successful signup sets IsSign, which is returned to the caller under "ISSGIN" when the user
 * leaves with the back key or the left button. The banner loop starts in onResume and stops in
 * onStop and onDestroy.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.EventsDetailModeFourResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.MyViewPager;

import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.TimeUtil;

public class EventsListModeActivity extends BaseActivity {
	private MyViewPager event_detail_banner_vp;
	private TextView event_detail_title_tv;
	private TextView event_detail_time_tv;
	private TextView event_detail_add_tv;
	private TextView event_detail_companyname_tv;
	private TextView event_detail_info_tv;
	private Button event_detail_commit_singup_bt;
	/**
	 * Sent as "eventid" in both the detail and the signup request; if the extra is absent it is
	 * null and still goes into both maps.
	 */
	public String eventID;
	/**
	 * Only used by the signup request, where it is sent as "eid".
	 */
	private String expoID;
	private ImageLoader imageLoader;
	/**
	 * Last parsed detail response; it stays null until task 23 returns, and onClick reads
	 * UserIsHaveSignUp from it.
	 */
	private EventsDetailModeFourResponse response;
	public static final String INTENT_EVENT_ID = "INTENT_EVENT_ID";
	public static final String INTENT_EXPO_ID = "INTENT_EXPO_ID";
	/**
	 * The booth flag picks the title and decides whether the company name row is shown.
	 */
	public static final String INTENT_IS_BOOTH_EVENTS = "INTENT_IS_BOOTH_EVENTS";
	/**
	 * 是否是参展商发的活动
	 */
	private boolean isBoothEvents = false;
	/** 是否报名 成功 true 否则 false */
	private boolean IsSign = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this, R.layout.activity_events_home_mode);
		eventID = getIntent().getStringExtra(INTENT_EVENT_ID);
		expoID = getIntent().getStringExtra(INTENT_EXPO_ID);
		isBoothEvents = getIntent().getBooleanExtra(INTENT_IS_BOOTH_EVENTS,
				false);
		if (isBoothEvents) {
			setTitle(getString(R.string.event_home_exhibitors_event));
		} else {
			setTitle(getString(R.string.event_home_Organizers_event));
		}
		showLeftButton(R.drawable.common_back);
		// Must run after setContentView, because findViewById looks views up in that layout, and
		// after the extras are read, because getDetailData uses eventID.
		initViews();
	}

	@Override
	public void doLeftButtonAction(View v) {
		super.doLeftButtonAction(v);
		Intent intent = new Intent();
		// Only a task 72 success sets IsSign, so a user who was already signed up before opening
		// this screen reports false.
		intent.putExtra("ISSGIN", IsSign);
		ViewUtils.finishForResult(this, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only a first BACK press is consumed here and finishes with the result; repeated BACK
		// events and all other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("ISSGIN", IsSign);
			ViewUtils.finishForResult(this, intent);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check matters because onDestroy clears the field.
		if (event_detail_banner_vp != null) {
			event_detail_banner_vp.startADLoop();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (event_detail_banner_vp != null) {
			event_detail_banner_vp.stopADLoop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (event_detail_banner_vp != null) {
			event_detail_banner_vp.stopADLoop();
			// Stops the loop before the reference is dropped, so onResume and onStop skip the
			// pager afterwards.
			event_detail_banner_vp = null;
		}
	}

	@Override
	protected void initViews() {
		imageLoader = ImageLoader.getInstance();
		event_detail_banner_vp = (MyViewPager) findViewById(R.id.event_detail_banner_vp);
		event_detail_title_tv = (TextView) findViewById(R.id.event_detail_title_tv);
		event_detail_time_tv = (TextView) findViewById(R.id.event_detail_time_tv);
		event_detail_add_tv = (TextView) findViewById(R.id.event_detail_add_tv);
		event_detail_companyname_tv = (TextView) findViewById(R.id.event_detail_companyname_tv);
		event_detail_info_tv = (TextView) findViewById(R.id.event_detail_info_tv);
		event_detail_commit_singup_bt = (Button) findViewById(R.id.event_detail_commit_singup_bt);
		// The activity itself listens, and onClick picks the action by view id.
		event_detail_commit_singup_bt.setOnClickListener(this);
		getDetailData();
	}

	/**
	 * 获取活动详情
	 */
	private void getDetailData() {
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("event/getevent.aspx");
		paramsType.setMap(getMapData());
		// Task id 23 selects the detail branch in onTaskFinished.
		runBaseTask(paramsType, 23, this);
	}

	/**
	 * 获取活动详情请求参数 map
	 * 
	 * @return
	 */
	private Map<String, String> getMapData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("eventid", eventID);
		map.put("uid", UserInfo.getUserID(this));
		map.put("culture", AppConfig.CULTURE);
		map.put("comefrom", "19");
		return map;
	}

	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		// Runs for every task, including task 23, before which this class shows no loading dialog.
		removeLoadingDialog();
		final String result = object.toString();
		switch (taskID) {
		case 23:// 活动详情
			response = EventsDetailModeFourResponse.getObjectFromJson(result);
			// On error only a toast is shown, and the views keep what the layout gives them.
			if (!response.HasError()) {
				settextdata(response);
			} else {
				showToast(EventsListModeActivity.this,
						getErrorStrOne(response.getErrCode()));
			}
			break;
		case 72:
			ErrorResponse errorResponse = new ErrorResponse();
			// On success the button takes the same gray "registered" look that settextdata uses
			// when the server already reports a signup.
			if (!errorResponse.IsError(result)) {
				showToast(EventsListModeActivity.this,
						getResources().getString(R.string.event_home_singup_success));
				IsSign = true;
				event_detail_commit_singup_bt.setVisibility(View.VISIBLE);
				event_detail_commit_singup_bt
						.setBackgroundResource(R.color.common_big_bg_gary_bg);
				event_detail_commit_singup_bt
						.setTextColor(getResources().getColor(R.color.black));
				event_detail_commit_singup_bt
						.setText(getString(R.string.event_home_registered));
			} else {
				showToast(EventsListModeActivity.this,
						getErrorStrtwo(errorResponse.getErrCode()));
			}
			break;
		}

	}

	private void settextdata(EventsDetailModeFourResponse response) {
		event_detail_title_tv.setText(response.EventName);
		// Only time formatting is guarded; if TimeUtil throws, the time row stays unset and the
		// rest is still filled.
		try {
			event_detail_time_tv
					.setText(getString(R.string.msg_default_time)
							+ ":"
							+ TimeUtil.getDateTimeDotStr(response.StartDate)
							+ "-"
							+ TimeUtil.getDateTimeDotStr(response.EndDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		event_detail_add_tv.setText(getString(R.string.events_add)
				+ response.EventAdd);
		// EventBody is parsed as HTML, so its markup is rendered rather than shown as text.
		event_detail_info_tv.setText(Html.fromHtml(response.EventBody));
		if (isBoothEvents) {
			event_detail_companyname_tv.setVisibility(View.VISIBLE);
			event_detail_companyname_tv.setText(getString(R.string.favor_exhibitors)
					+ ":" + response.CompanyName);
			event_detail_companyname_tv.setVisibility(View.VISIBLE);
		} else {
			event_detail_companyname_tv.setVisibility(View.GONE);
		}
		// The button is hidden when IsHaveSignUp is false; otherwise UserIsHaveSignUp chooses
		// between the gray registered state and the red sign-up state.
		if (response.IsHaveSignUp) {
			if (response.UserIsHaveSignUp) {
				event_detail_commit_singup_bt.setVisibility(View.VISIBLE);
				event_detail_commit_singup_bt
						.setBackgroundResource(R.color.common_big_bg_gary_bg);
				event_detail_commit_singup_bt
						.setTextColor(getResources().getColor(R.color.black));
				event_detail_commit_singup_bt
						.setText(getString(R.string.event_home_registered));
			} else {
				event_detail_commit_singup_bt.setVisibility(View.VISIBLE);
				event_detail_commit_singup_bt
						.setBackgroundResource(R.color.frame_red);
				event_detail_commit_singup_bt
						.setTextColor(getResources().getColor(R.color.white));
				event_detail_commit_singup_bt
						.setText(getString(R.string.event_home_i_am_wangto_singup));
			}
		} else {
			event_detail_commit_singup_bt.setVisibility(View.GONE);
		}
		// The banner images are handed to the pager after all text is set.
		event_detail_banner_vp.setMyViewPager(response.imgList, 3000, true,
				true, ImageView.ScaleType.FIT_XY);
	}

	/**
	 * 获取返回错误信息
	 * 
	 * @param code
	 */
	public String getErrorStrOne(String code) {
		// An empty code maps to 0, and any other code is parsed as a decimal int, so a non-numeric
		// code throws NumberFormatException. For example, "" gives 0 and is looked up with
		// showErrorString; if that returns null, the generic socket error string is used.
		int i = 0;
		if (code.equals("")) {
			i = 0;
		} else {
			i = Integer.parseInt(code);
		}
		return GetErrorStringByCode.showErrorString(this, i) != null ? GetErrorStringByCode
				.showErrorString(this, i) : getString(R.string.error_socket_error);
	}

	/**
	 * 获取返回错误信息
	 * 
	 * @param code
	 */
	public String getErrorStrtwo(String code) {
		int i = 0;
		String str = "";
		if (code.equals("")) {
			i = 0;
		} else {
			i = Integer.parseInt(code);
		}
		if (GetErrorStringByCode.showErrorString(this, i) != null) {
			str = GetErrorStringByCode.showErrorString(this, i);
		} else {
			// This is only reached when the shared lookup has no text. For example, code "-4"
			// gives the registered string, and any other unmapped code gives the socket error
			// string.
			switch (i) {
			case -4:// 该活动报过名了
				str = getString(R.string.event_home_registered);
				break;
			default:
				str = getString(R.string.error_socket_error);
				break;
			}
		}
		return str;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.event_detail_commit_singup_bt:
			// This check relies on response being set, which happens once task 23 has returned;
			// either a local success or the server flag stops a second request.
			if(IsSign || response.UserIsHaveSignUp){
				showToast(EventsListModeActivity.this,
						getString(R.string.event_home_registered));
			}else{
				// When the user is not logged in, a prompt is shown and LoginActivity opens with
				// request code 0. This branch sends no signup, so the user must tap again.
				if (UserInfo.getLoginState(this)) {
					setSingupData();
				}else{
					showToast(EventsListModeActivity.this,
							getString(R.string.login_prompt));
					ViewUtils.startActivityForResult(EventsListModeActivity.this, LoginActivity
							.getIntent(EventsListModeActivity.this),0);
				}
			}
			
			break;
		default:
			break;
		}

	}

	/**
	 * 活动详情界面intent 获取
	 * 
	 * @param context
	 * @param id
	 *            活动ID
	 * @param expoID
	 *            展会ID
	 * @param isBoothEvents
	 *            是否展商发的活动
	 * @return
	 */
	public static Intent getIntent(Context context, String id, String expoID,
			boolean isBoothEvents) {
		// An explicit intent whose extra keys match those read in onCreate.
		Intent intent = new Intent();
		intent.setClass(context, EventsListModeActivity.class);
		intent.putExtra(INTENT_EVENT_ID, id);
		intent.putExtra(INTENT_EXPO_ID, expoID);
		intent.putExtra(INTENT_IS_BOOTH_EVENTS, isBoothEvents);
		return intent;
	}

	public void setSingupData() {
		// The dialog shown here is removed in onTaskFinished.
		showLoadingDialog();
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("event/seteventsignup.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(this));
		map.put("eventid", eventID);
		map.put("eid", expoID);
		paramsType.setMap(map);
		// Task id 72 routes the reply to the signup branch of onTaskFinished.
		runBaseTask(paramsType, 72, this);
	}

}
