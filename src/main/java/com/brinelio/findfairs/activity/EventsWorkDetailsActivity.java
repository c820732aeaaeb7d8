/*
 * Shows one event work, with its image, title, count and body fetched by work id, and lets the
 * user send a vote for it. init binds the views, reads workId and isHaveVote from the intent and
 * sends the detail request as task 73. onTaskFinished fills the views and makes the vote button
 * visible only when isHaveVote is set. A button tap sends task 72, and a success hides the button
 * again. The back image finishes the activity.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.EventsWorkDetailsResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.ImageUtil;

/**
 * 活动作品详情
 */
public class EventsWorkDetailsActivity extends BaseActivity {

	private ImageView events_work_detail_back;
	private ImageView events_work_detail_img;
	private TextView events_work_detail_title;
	private TextView events_work_detail_count;
	private TextView events_work_detail_body;
	private Button events_work_detail_btn;
	/**
	 * The same key is used by both getIntent overloads and by init.
	 */
	private static final String INTENT_WORKID = "workId";
	private String workId;
	private static final String INTENT_ISHAVEVOTE = "isHaveVote";
	/**
	 * Stays false when the activity is started through the two-argument getIntent.
	 */
	private boolean isHaveVote;
	private ImageLoader imageLoader;

	/**
	 * 传跳转参数
	 * 
	 * @param context
	 * @param workId
	 * @param isHaveVote
	 * @return
	 */
	public static Intent getIntent(Context context, String workId,Boolean isHaveVote) {
		Intent intent = new Intent();
		intent.setClass(context, EventsWorkDetailsActivity.class);
		intent.putExtra(INTENT_WORKID, workId);
		intent.putExtra(INTENT_ISHAVEVOTE, isHaveVote);
		return intent;
	}

	/**
	 * This overload sets no vote extra, so isHaveVote reads as false and the vote button is never
	 * made visible.
	 */
	public static Intent getIntent(Context context, String workId) {
		Intent intent = new Intent();
		intent.setClass(context, EventsWorkDetailsActivity.class);
		intent.putExtra(INTENT_WORKID, workId);
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events_work_details);
		init();
	}

	private void init() {
		imageLoader = ImageLoader.getInstance();
		events_work_detail_img = (ImageView) findViewById(R.id.events_work_detail_img);
		events_work_detail_title = (TextView) findViewById(R.id.events_work_detail_title);
		events_work_detail_count = (TextView) findViewById(R.id.events_work_detail_count);
		events_work_detail_body = (TextView) findViewById(R.id.events_work_detail_body);
		events_work_detail_btn = (Button) findViewById(R.id.events_work_detail_btn);
		events_work_detail_back = (ImageView) findViewById(R.id.events_work_detail_back);
		// Both clickable views go to onClick, which tells them apart by id.
		events_work_detail_back.setOnClickListener(this);
		events_work_detail_btn.setOnClickListener(this);
		workId = getIntent().getStringExtra(INTENT_WORKID);
		workId = getIntent().getStringExtra(INTENT_WORKID);
		isHaveVote = getIntent().getBooleanExtra(INTENT_ISHAVEVOTE, false);
		// Runs after workId is read, because the request sends it as "workid".
		getData();
	}

	private void getData() {
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(3);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("event/geteventwork.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(this));
		map.put("culture", AppConfig.CULTURE);
		map.put("workid", workId);
		paramsType.setMap(map);
		// Task id 73 selects the detail branch in onTaskFinished.
		runBaseTask(paramsType, 73, this);
	}
	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		// Neither request here shows a loading dialog beforehand.
		removeLoadingDialog();
		String result = object.toString();
		switch (taskID) {
		case 72:
			ErrorResponse errorResponse = new ErrorResponse();
			if (!errorResponse.IsError(result)) {
				showToast(EventsWorkDetailsActivity.this, getResources().getString(R.string.events_vote_success));
				// Hiding the button stops another vote from being sent from this screen.
				events_work_detail_btn.setVisibility(View.GONE);
			} else {
				showToast(EventsWorkDetailsActivity.this, getErrorStrOne(errorResponse.getErrCode()));
			}
			break;
		case 73:
			EventsWorkDetailsResponse eventsWorkDetailsResponse = EventsWorkDetailsResponse.getObjectFromJson(result);
			if (!eventsWorkDetailsResponse.HasError()) {
				setWorkData(eventsWorkDetailsResponse);
				// The button is only ever made visible here; when no vote flag was passed, a
				// notice string is shown instead.
				if (isHaveVote) {
					events_work_detail_btn.setVisibility(View.VISIBLE);
				}else{
					showToast(EventsWorkDetailsActivity.this, getString(R.string.events_error_has_bean_voted));
				}
			} else {
				showToast(EventsWorkDetailsActivity.this,
						getErrorStrOne(eventsWorkDetailsResponse.getErrCode()));
			}
			break;
		}

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// These are two separate checks on distinct ids, so at most one matches.
		if(v.getId()==R.id.events_work_detail_back){
			ViewUtils.finish(this);
		}
		if (v.getId() == R.id.events_work_detail_btn) {
			vote();
		}
	}

	private void setWorkData(
			EventsWorkDetailsResponse eventsWorkDetailsResponse) {
		// The image is loaded through Universal Image Loader with display options built from
		// common_no_image.
		imageLoader.displayImage(eventsWorkDetailsResponse.IMG,events_work_detail_img,ImageUtil.getDisplayOptions(R.drawable.common_no_image));
		events_work_detail_title.setText(Html.fromHtml(eventsWorkDetailsResponse.Title));
		// The count is joined to an empty string to make text for Html.fromHtml.
		events_work_detail_count.setText(Html.fromHtml(""+eventsWorkDetailsResponse.ApprovalCount));
		events_work_detail_body.setText(Html.fromHtml(eventsWorkDetailsResponse.Body));
	}

	/**
	 * 获取返回错误信息
	 * 
	 * @param code
	 */
	public String getErrorStrOne(String code) {
		// An empty code maps to 0, and any other code is parsed as a decimal int. If the shared
		// lookup returns null, the socket error string is used.
		int i = 0;
		if (code.equals("")) {
			i = 0;
		} else {
			i = Integer.parseInt(code);
		}
		return GetErrorStringByCode.showErrorString(this, i) != null ? GetErrorStringByCode
				.showErrorString(this, i) : getString(R.string.error_socket_error);
	}

	private void vote() {
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(3);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("event/seteventsignup.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(this));
		map.put("culture", AppConfig.CULTURE);
		map.put("workid", workId);
		paramsType.setMap(map);
		// Task id 72 sends the reply to the branch that hides the vote button on success.
		runBaseTask(paramsType, 72, this);
	}
}
