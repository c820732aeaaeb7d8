/*
 * Shows one event's detail page. initViews reads the event id, expo id and booth flag from the
 * launching intent, binds the views, and requests event/getevent.aspx as action 20. onTaskFinished
 * parses that reply, fills the name, dates, address, body, company block and first image, and
 * loads the returned works into a grid. approveWork sends a vote as action 70, and a successful
 * vote reloads the whole detail. The response field is shared with onClick, where sharing waits
 * until a detail with a name has arrived.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.EventsDetailModeFourResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.utils.ShareUtils;
import com.brinelio.findfairs.view.MyGridView;
import com.brinelio.findfairs.view.ObservableScrollView;
import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.TimeUtil;
import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.StringUtils;
import com.brinelio.findfairs.adapter.WorkListAdapter;

import java.util.HashMap;
import java.util.Map;

public class EventsDetailModeFourActivity extends BaseActivity implements
		ObservableScrollView.ScrollViewListener {

	/**
	 * These intent extra keys are written by createIntent and read back in initViews.
	 */
	public static final String EXTRA_EVENT_ID = "INTENT_EVENT_ID";
	public static final String EXTRA_EXPO_ID = "INTENT_EXPO_ID";
	/**
	 * 是否是展位商的展会活动
	 */
	public static final String EXTRA_IS_BOOTH_EVENTS = "INTENT_IS_BOOTH_EVENTS";

	private ImageView backButton;
	private TextView nameView;
	private TextView dateView;
	private TextView addView;
	private TextView bodyView;
	private ImageView eventImage;
	private TextView shareButton;
	private TextView expandButton;

	/**
	 * Each successful detail reply replaces this adapter with a new instance. A reference taken
	 * earlier then points at an adapter that is no longer attached to the grid.
	 */
	public WorkListAdapter adapter = new WorkListAdapter(this);
	private ImageView companyLogo;
	private TextView companyName;
	private MyGridView workGridView;
	private ObservableScrollView scrollView;
	
	/**
	 * The event id is sent with both the detail request and the vote request.
	 */
	public String eventId;
	private String expoId;
	/**
	 * canVote is copied from IsHaveSignUp on each successful detail reply and stays false until
	 * the first one arrives.
	 */
	public boolean canVote;
	private TextView organizersView;
	// 是否是展位商的展会活动
	private boolean isBoothEvents = false;

	/**
	 * This field is null until the first action 20 reply; onClick checks it before sharing.
	 */
	EventsDetailModeFourResponse response;
	private RelativeLayout detailsLayout;
	private TextView exhibitorsView;
	/**
	 * Together with pageIndex 1, this asks for up to 10000 works in one page, so the grid is
	 * filled by a single request and is never paged.
	 */
	private int pageCount = 10000;
	private int pageIndex = 1;
	private ImageLoader imageLoader;
	/**
	 * Records whether the body text is currently showing all its lines; the expand button flips
	 * it.
	 */
	private boolean expanded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(this, R.layout.activity_events_home_mode);
		initViews();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void initViews() {
		imageLoader = ImageLoader.getInstance();
		eventId = getIntent().getStringExtra(EXTRA_EVENT_ID);
		expoId = getIntent().getStringExtra(EXTRA_EXPO_ID);
		// When the extra is absent, the flag defaults to false, which shows the organizers label
		// and hides the exhibitors label.
		isBoothEvents = getIntent().getBooleanExtra(EXTRA_IS_BOOTH_EVENTS,false);
		organizersView = (TextView) findViewById(R.id.events_home_mode_organizers);
		exhibitorsView=(TextView) findViewById(R.id.events_home_mode_exhibitors);
       if(isBoothEvents){
       organizersView.setVisibility(View.GONE);
       exhibitorsView.setVisibility(View.VISIBLE);
       }else{
       exhibitorsView.setVisibility(View.GONE);
       organizersView.setVisibility(View.VISIBLE);
       }
		backButton = (ImageView) this
				.findViewById(R.id.events_home_mode_back);
		backButton.setOnClickListener(this);
		eventImage = (ImageView) this.findViewById(R.id.events_home_mode_img);
		nameView = (TextView) this.findViewById(R.id.events_home_mode_name);
		dateView = (TextView) this.findViewById(R.id.events_home_mode_date);
		addView = (TextView) this.findViewById(R.id.events_home_mode_Add);
		bodyView = (TextView) this.findViewById(R.id.events_home_mode_body);
		shareButton = (TextView) this.findViewById(R.id.events_home_mode_share);
		shareButton.setOnClickListener(this);
		expandButton = (TextView) this.findViewById(R.id.events_home_mode_expand);
		expandButton.setOnClickListener(this);
		detailsLayout=(RelativeLayout) this.findViewById(R.id.events_details_relative);
		companyLogo=(ImageView) this.findViewById(R.id.events_home_mode_logo);
		companyName=(TextView) this.findViewById(R.id.events_details_companyname);
		workGridView = (MyGridView) findViewById(R.id.events_detail_work_gv);
		workGridView
				.setOnItemClickListener(new WorkItemClickListener(this));
		scrollView=(ObservableScrollView) findViewById(R.id.fairhome_scroll);
		scrollView.setScrollViewListener(this);
		// The load starts last because its reply writes into every view bound above.
		loadEventDetail();
	}

	private void loadEventDetail() {
		ParamsType params = new ParamsType();
		params.setApiLevel(3);
		params.setHttpMethod("GET");
		params.setHttpUrl("event/getevent.aspx");
		params.setMap(buildParams());
		// Action 20 sends the reply to case 20 in onTaskFinished.
		runBaseTask(params, 20, this);
	}

	@Override
	protected void onResume() {
		// Scrolling to the origin before super.onResume makes each return to this screen start at
		// the top of the page.
		scrollView.smoothScrollTo(0, 0);
		super.onResume();
	}
	
	/**
	 * uid is read from UserInfo on every call and comefrom is fixed at 10. The page values go out
	 * as decimal strings, here "1" and "10000".
	 */
	private Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("eventid", eventId);
		params.put("uid", UserInfo.getUserID(this));
		params.put("culture", AppConfig.CULTURE);
		params.put("comefrom", "10");
		params.put("pageindex", pageIndex + "");
		params.put("pagecount", pageCount + "");
		return params;
	}

	@Override
	public void onTaskFinished(Object result, int action) {
		super.onTaskFinished(result, action);
		// The dialog is removed for every action. result must be non-null, since toString is
		// called on it before the action is checked.
		removeLoadingDialog();
		String json = result.toString();
		switch (action) {
		case 20:
			// On success the grid gets a fresh adapter over response.Works rather than an update
			// to the old one.
			response = EventsDetailModeFourResponse.getObjectFromJson(json);
			if (!response.HasError()) {
				fillDetails(response);
				canVote=response.IsHaveSignUp;
				adapter=new WorkListAdapter(this);
				adapter.setData(response.Works);
				workGridView.setAdapter(adapter);
			} else {
				showToast(this, getErrorMessage(response.getErrCode()));
			}
			break;
		case 70:
			// The failure code is read from the same ErrorResponse instance that parsed the vote
			// reply.
			ErrorResponse eventWorkResponse = new ErrorResponse();
			if (!eventWorkResponse.IsError(json)) {
				// 投票成功
				showToast(this,
						getResources().getString(R.string.events_vote_success));
				// After a successful vote, the event and its works are fetched again with the same
				// parameters.
				loadEventDetail();
			} else {
				showToast(this, getErrorMessage(eventWorkResponse.getErrCode()));
			}
			break;
		default:
			break;
		}
	}

	private void fillDetails(EventsDetailModeFourResponse response) {
		this.nameView.setText(response.EventName);
		// A formatting exception is printed and leaves the date view unchanged, while the
		// remaining fields still fill.
		try {
			this.dateView.setText(TimeUtil.getDateDotStr(response.StartDate) + "-"
					+ TimeUtil.getMonthDayDotStr(response.EndDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Address and body are parsed as HTML, so any markup in them renders as styled text.
		this.addView.setText(Html.fromHtml(response.EventAdd));
		this.bodyView.setText(Html.fromHtml(response.EventBody));
		// The company block is shown only when a logo URL is present. Without one, the name is not
		// set and the block keeps its layout visibility.
		if (!StringUtils.isEmpty(response.CompanyLogo)) {
			detailsLayout.setVisibility(View.VISIBLE);
			this.companyName.setText(Html.fromHtml(response.CompanyName));
			imageLoader.displayImage( response.CompanyLogo,companyLogo, ImageUtil.getDisplayOptions(R.drawable.common_no_image));
		} 
		// 第一张大图
		if (response.imgList.size() > 0) {
			this.imageLoader.displayImage(
					response.imgList.get(0), eventImage,
					ImageUtil.getDisplayOptions(R.drawable.common_no_image));
		}

	}

	/**
	 * An empty code maps to 0. Text that is not numeric makes Integer.parseInt throw
	 * NumberFormatException. A code unknown to GetErrorStringByCode falls back to the socket error text.
	 */
	public String getErrorMessage(String errorStr) {
		// An empty code becomes 0 and "12" becomes 12. showErrorString is called once to test for
		// null and again to fetch the text.
		int errorCode = 0;
		if (errorStr.equals("")) {
			errorCode = 0;
		} else {
			errorCode = Integer.parseInt(errorStr);
		}
		return GetErrorStringByCode.showErrorString(this, errorCode) != null ? GetErrorStringByCode.showErrorString(this,
				errorCode) : this.getString(R.string.error_socket_error);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// These three checks are independent ifs on the same view id, so at most one of them
		// matches a click.
		if (v.getId() == R.id.events_home_mode_back) {
			ViewUtils.finish(this);
		}
		
		if (v.getId() == R.id.events_home_mode_expand) {
			// Expanding turns off single-line mode. Collapsing fixes the body at two lines, so the
			// first collapse may differ from the height the layout started with.
			if (!expanded) {
				this.bodyView.setSingleLine(false);
				expandButton.setText(getString(R.string.product_more_close));
				expanded = true;
			} else {
				this.bodyView.setLines(2);
				expandButton.setText(getString(R.string.product_more_open));
				expanded = false;
			}
		}
		
		if (v.getId() == R.id.events_home_mode_share) {
			// 详情尚未加载完成时不分享
			if (response != null && !StringUtils.isEmpty(response.EventName))  {
				// The share text is the share_product_content_only string followed by the event
				// id, and the company logo URL is passed as the image.
				new ShareUtils().share(this, response.EventName,
						getString(R.string.share_product_content_only)+response.EventID , response.CompanyLogo);
			}
		}
	}

	/**
	 * Builds an explicit intent carrying all three extras that initViews reads.
	 */
	public static Intent createIntent(Context context, String eventId,
			String expoId, boolean isBoothEvents) {
		Intent intent = new Intent();
		intent.setClass(context, EventsDetailModeFourActivity.class);
		intent.putExtra(EXTRA_EVENT_ID, eventId);
		intent.putExtra(EXTRA_EXPO_ID, expoId);
		intent.putExtra(EXTRA_IS_BOOTH_EVENTS, isBoothEvents);
		return intent;
	}

	/**
	 * Sends a vote for one work in this event as action 70, with workId as a decimal string. On
	 * success, onTaskFinished reloads the detail.
	 */
	public void approveWork(int workId) {
		ParamsType params = new ParamsType();
		params.setApiLevel(3);
		params.setHttpMethod("GET");
		params.setHttpUrl("event/approvaleventwork.aspx");
		Map<String, String> workParams = new HashMap<String, String>();
		workParams.put("uid", UserInfo.getUserID(this));
		workParams.put("eventid", eventId);
		workParams.put("workid" , workId + "");
		params.setMap(workParams);
		runBaseTask(params, 70, this);
	}
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		
	}

}
