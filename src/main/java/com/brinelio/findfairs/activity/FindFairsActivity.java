/*
 * Searches fairs by keyword and, before any search, lists recommended fairs under a header view.
 * Start-up requests the recommended list (task 102). Each edit with non-empty text requests page 1
 * of search results (task 9, 10 per page), and pulling the footer requests the next page. ishead
 * is true while the list holds recommended rows: it blocks paging and makes the first search
 * result replace those rows. loadIndex is the page of the latest search request. Tapping a row
 * opens that fair's home screen, shifting the position by one for the header view.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.FindfairsAdapter;
import com.brinelio.findfairs.analysis.FindfairsHotFairsResponse;
import com.brinelio.findfairs.analysis.FindfairsResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseNoTitleActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.NetworkUtil;
import mobile.framework.utils.utils.StringUtils;
import mobile.framework.utils.view.PullToRefreshView;

public class FindFairsActivity extends BaseNoTitleActivity implements
		PullToRefreshView.OnFooterRefreshListener {

	private Button findfairs_cancel;
	public ClearEditText searchFair_et;
	/**
	 * Holds either the no-result view or the offline retry view; both are swapped in by
	 * removeAllViews and addView.
	 */
	private RelativeLayout findfairs_nofindfair_rl;
	private View headview;
	private ListView findfairsListView;
	private RelativeLayout activity_findfairs_include_recommend_fairs_rl;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Page number of the latest search request; it starts at 1 and is reset to 1 on each edit and
	 * retry.
	 */
	private int loadIndex = 1;
	private FindfairsAdapter findfairsAdapter = new FindfairsAdapter(this);
	private List<FindfairsResponse> findfairsList = new ArrayList<FindfairsResponse>();
	/**
	 * Starts true, so a footer pull before any search only shows a toast.
	 */
	private boolean ishead = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_fairs);
		initViews();
	}

	@Override
	protected void initViews() {
		findfairs_cancel = (Button) findViewById(R.id.findfairs_cancel);
		findfairs_cancel.setOnClickListener(this);

		searchFair_et = (ClearEditText) findViewById(R.id.findfairs_edit);
		findfairs_nofindfair_rl = (RelativeLayout) findViewById(R.id.findfairs_nofindfair_rl);
		searchFair_et.addTextChangedListener(searchWatcher);

		findfairsListView = (ListView) findViewById(R.id.findfairs_list);
		findfairsListView.setOnItemClickListener(onItemClickListener);

		headview = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.activity_findfairs_include_recommendedfairs, null);
		activity_findfairs_include_recommend_fairs_rl = (RelativeLayout) headview
				.findViewById(R.id.activity_findfairs_include_recommend_fairs_rl);

		// The header is added before setAdapter, which older platform versions require.
		findfairsListView.addHeaderView(headview);
		findfairsListView.setAdapter(findfairsAdapter);
		// The recommended header stays hidden until the recommended list arrives.
		activity_findfairs_include_recommend_fairs_rl.setVisibility(View.GONE);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.findfairs_refresh);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Only the footer pull is used; the header pull is hidden.
		mPullToRefreshView.setIsHideHeaderView(true);

		// 加载推荐展会内容
		getDatarecommended();

		findfairsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// Hides the keyboard as soon as the user drags or flings the list.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL
						|| scrollState == SCROLL_STATE_FLING) {
					// 滚动列表时隐藏键盘
					InputMethodManager imm = (InputMethodManager) FindFairsActivity.this.getSystemService( Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchFair_et.getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.findfairs_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskFinished(Object taskResponse, int taskID) {
		super.onTaskFinished(taskResponse, taskID);
		removeLoadingDialog();
		// A page-1 response of either task clears the list before handling. Example: a new keyword
		// sets loadIndex to 1, so old results are cleared and the new page added; page 2 appends
		// to page 1.
		if (loadIndex == 1) {
			findfairsList.clear();
			findfairsAdapter.notifyDataSetChanged();
		}
		// Ends the footer spinner for every response, including errors.
		mPullToRefreshView.onFooterRefreshComplete();
		String response = taskResponse.toString();
		switch (taskID) {
		case 9: // 实时过滤展会
			FindfairsResponse searchResponse = FindfairsResponse
					.getObjectFromJson(response);
			if (searchResponse.HasError()) {
				// A failed later page is not counted, so the next pull requests it again.
				if (loadIndex > 1) {
					loadIndex--;
				}
				// When offline, the empty-result area is replaced by a retry view that repeats the
				// search from page 1 with the current text. The toast is shown for every error.
				if (!NetworkUtil.isNetworkAvailable(this)) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.net_not_available, null);
					RelativeLayout.LayoutParams llLayoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					view.setLayoutParams(llLayoutParams);
					findfairs_nofindfair_rl.removeAllViews();
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadIndex = 1;
							getData(searchFair_et.getText().toString());
						}
					});
					findfairs_nofindfair_rl.addView(view);
					findfairs_nofindfair_rl.setVisibility(View.VISIBLE);
				}
				showToast(FindFairsActivity.this,
						getErrorStrOne(searchResponse.getErrCode()));
			} else {
				// The first successful search after the recommended rows removes them and hides
				// their header.
				if (ishead) {
					findfairsList.clear();
					activity_findfairs_include_recommend_fairs_rl.setVisibility(View.GONE);
					ishead = false;
				}
				if (searchResponse.itemList.size() > 0) {
					findfairsList.addAll(searchResponse.itemList);
					findfairsAdapter.setData(findfairsList);
					findfairsAdapter.notifyDataSetChanged();
					findfairs_nofindfair_rl.setVisibility(View.GONE);
				} else if (loadIndex == 1) {
					// An empty page 1 shows the no-result view only while there is text; otherwise
					// the area is hidden.
					if (!StringUtils.isEmpty(searchFair_et.getText()
							.toString())) {

						View view = LayoutInflater.from(this).inflate(
								R.layout.activity_nofind_fair, null);
						findfairs_nofindfair_rl.removeAllViews();
						findfairs_nofindfair_rl.addView(view);
						findfairs_nofindfair_rl.setVisibility(View.VISIBLE);
					} else {
						findfairs_nofindfair_rl.setVisibility(View.GONE);
					}
				}
			}
			break;
		case 102: // 加载推荐展会内容
			FindfairsHotFairsResponse findfairsHotFairsResponse = FindfairsHotFairsResponse
					.getObjectFromJson(response);
			if (findfairsHotFairsResponse.HasError()) {
				showToast(FindFairsActivity.this,
						getErrorStrOne(findfairsHotFairsResponse.getErrCode()));
			} else {
				// Recommended items are converted so the one adapter and list can show them.
				activity_findfairs_include_recommend_fairs_rl.setVisibility(View.VISIBLE);
				for (int i = 0; i < findfairsHotFairsResponse.fairsList.size(); i++) {
					findfairsList.add(changeresponse(findfairsHotFairsResponse.fairsList.get(i)));
				}
				findfairsAdapter.setData(findfairsList);
				findfairsAdapter.notifyDataSetChanged();
				ishead = true;
			}
			break;
		}
	}

	/**
	 * Copies only ExpoID, Name and Logo; every other field keeps its default from the no-argument
	 * constructor.
	 */
	private FindfairsResponse changeresponse(FindfairsHotFairsResponse findfairshotresponse) {
		FindfairsResponse  findfairsresponse = new FindfairsResponse();
		findfairsresponse.ExpoID = findfairshotresponse.ExpoID;
		findfairsresponse.Name = findfairshotresponse.Name;
		findfairsresponse.Logo = findfairshotresponse.Logo;
		return findfairsresponse;
	}

	/**
	 * Same as in the fairs screen: empty code becomes 0, a non-numeric code makes parseInt throw,
	 * and a null message falls back to the socket error string.
	 */
	private String getErrorStrOne(String errCode) {
		int code = 0;
		if (errCode.equals("")) {
			code = 0;
		} else {
			code = Integer.parseInt(errCode);
		}
		String errorMessage = GetErrorStringByCode.showErrorString(
				FindFairsActivity.this, code);
		if (errorMessage != null) {
			errorMessage = GetErrorStringByCode.showErrorString(
					FindFairsActivity.this, code);
		} else {

			errorMessage = getString(R.string.error_socket_error);
		}
		return errorMessage;
	}

	/**
	 * EditText编辑框内容监听
	 */
	TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each change with text sends a new page-1 request. Clearing the text empties the list
			// and hides the result area without bringing the recommended rows back.
			if (searchFair_et.getText().toString().length() != 0) {
				loadIndex = 1;
				getData(s.toString());
			} else {
				findfairsList.clear();
				findfairsAdapter.notifyDataSetChanged();
				findfairs_nofindfair_rl.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 按关键字搜索展会
	 */
	private void getData(String text) {
		// The caller sets loadIndex before calling; this method only reads it as the page index.
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("findfairs.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(FindFairsActivity.this));
		map.put("culture", AppConfig.CULTURE);
		map.put("pagecount", 10 + "");
		map.put("pageindex", loadIndex + "");
		map.put("text", text);
		paramsType.setMap(map);
		runBaseTask(paramsType, 9, this);
	}

	// 加载推荐展会内容
	private void getDatarecommended() {
		// The dialog shown here is removed in onTaskFinished.
		showLoadingDialog();
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("gethotfairsdata.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("culture", AppConfig.CULTURE);
		paramsType.setMap(map);
		runBaseTask(paramsType, 102, this);
	}

	/** 上拉加载更多 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// While recommended rows are shown, no request is sent; a fixed toast appears and the
		// footer refresh ends at once.
		if (ishead) {
			showToast(FindFairsActivity.this, "已到底，请搜索展会");
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			// loadIndex is advanced before the request and is rolled back in onTaskFinished if
			// the request fails.
			loadIndex++;
			getData(searchFair_et.getText().toString());
		}
	}

	/**
	 * Builds an explicit intent for this screen with no extras.
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FindFairsActivity.class);
		return intent;

	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 is the header view. Rows start at 1 and map to position minus 1, so
			// tapping position 3 opens list item 2.
			if (position < 1) {
				return;
			}
			FindfairsResponse findfairsResponse = findfairsList.get(position - 1);
			ViewUtils.startActivity(FindFairsActivity.this, FairHomeActivity
							.getIntent(FindFairsActivity.this,
									findfairsResponse.ExpoID, "9"));

		}
	};

}
