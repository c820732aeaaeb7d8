/*
 * Lists the reports of one fair, identified by the expoid extra, and opens the ordering screen for
 * a tapped report. The list is loaded only for a logged-in user. Otherwise the login screen is
 * started for a result, and onActivityResult retries the load. getData sends the request as task
 * 94, onTaskFinished keeps the parsed response in a field, and the item click listener reads the
 * chosen entry from that same field.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.ReportListAdapter;
import com.brinelio.findfairs.analysis.ReportListResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;

/**
 * 活动名称: 报告列表页面 功能描述: 报告下载列表页面
 */
public class ReportListActivity extends BaseActivity {
	/**
	 * 列表展示
	 */
	private ListView report_list_lv;
	/**
	 * 数据适配器
	 */
	private ReportListAdapter adapter = null;
	/**
	 * 接口返回的列表数据解析类
	 */
	private ReportListResponse response;
	/**
	 * 展会id
	 */
	private String expoid;
	/**
	 * 展会id常量值
	 */
	public static final String EXPOID = "expoid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_list);
		setTitle(getString(R.string.fairhome_sidebar_report));
		showLeftButton(R.drawable.common_back);
		initViews();
	}

	/**
	 * 左上角的返回按钮
	 * 
	 * @param view
	 *            当前显示的view对象
	 * @return 无返回值
	 */
	@Override
	public void doLeftButtonAction(View view) {
		super.doLeftButtonAction(view);
		ViewUtils.finish(this);
	}

	/**
	 * 点击报告列表，需要传递展会id
	 * 
	 * @param context
	 *            上下文对象
	 * @param expoid
	 *            展会id
	 * @return 返回报告列表页面Intent
	 */
	public static Intent getIntent(Context context, String expoid) {
		Intent intent = new Intent(context, ReportListActivity.class);
		intent.putExtra(EXPOID, expoid);
		return intent;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Reads the key by its literal text, which matches EXPOID as used by getIntent.
		expoid = getIntent().getStringExtra("expoid");
		report_list_lv = (ListView) findViewById(R.id.report_list_lv);
		report_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This list has no header, so position indexes ReportinfoList directly. isCN
				// chooses whether Name or EName is passed on as the report type, while price and
				// ProductID are the same in both branches.
				if (AppConfig.isCN()) {
					ViewUtils.startActivity(
							ReportListActivity.this,
							ReportActivity.getIntent(ReportListActivity.this,
									response.ReportinfoList.get(position).Price,
									response.ReportinfoList.get(position).Name,
									response.ReportinfoList.get(position).ProductID));
				} else {
					ViewUtils.startActivity(
							ReportListActivity.this,
							ReportActivity.getIntent(ReportListActivity.this,
									response.ReportinfoList.get(position).Price,
									response.ReportinfoList.get(position).EName,
									response.ReportinfoList.get(position).ProductID));
				}
			}

		});
		// Request code 0 is the one that onActivityResult handles.
		if (UserInfo.getLoginState(this)) {
			getData();
		} else {
			ViewUtils.startActivityForResult(this,
					LoginActivity.getIntent(this), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// The login state is checked again rather than resultCode, so a cancelled login ends
			// with a prompt toast and no list.
			if (UserInfo.getLoginState(this))
				getData();
			else
				showToast(this, getString(R.string.login_prompt));
			break;

		default:
			break;
		}
	}

	/**
	 * 请求服务器数据
	 */
	private void getData() {
		showLoadingDialog();
		ParamsType paramstype = new ParamsType();
		paramstype.setApiLevel(4);
		paramstype.setHttpMethod("GET");
		paramstype.setHttpUrl("fairs/getreporthomedata.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("eid", expoid);
		map.put("uid", UserInfo.getUserID(this));
		paramstype.setMap(map);
		runBaseTask(paramstype,
				94, this);
	}

	@Override
	public void onTaskFinished(Object result, int taskID) {
		super.onTaskFinished(result, taskID);
		removeLoadingDialog();
		String resurt = result.toString();
		switch (taskID) {
		case 94:
			// A fresh adapter is built on each successful reply that has rows. An empty list
			// leaves the view without an adapter and only shows a toast.
			response = ReportListResponse.getObjectFromJson(resurt);
			if (!response.HasError()) {
				if (response.ReportinfoList.size() != 0) {
					adapter = new ReportListAdapter();
					adapter.setdata(this, response.ReportinfoList);
					report_list_lv.setAdapter(adapter);
				} else {
					showToast(this, getString(R.string.no_report));
				}
			} else {
				showToast(this, getString(R.string.socket_error));
			}
			break;

		default:
			break;
		}

	}
}
