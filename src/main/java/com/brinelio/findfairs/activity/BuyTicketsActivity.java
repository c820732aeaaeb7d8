/*
 * Lists the ticket types of one expo and opens a detail screen for the tapped row. getIntent
 * carries the expo ID. initViews runs from onCreate only when a network is available; it wires the
 * pull-to-refresh view, the list and the adapter around the shared data list and makes the first
 * request. Header and footer pulls both call getData. onTaskFinished handles each reply with task
 * ID 48: it clears data, refills it and shows or hides the footer according to the reply size.
 * Tapping the image closes the screen.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.BuyTicketsAdapter;
import com.brinelio.findfairs.analysis.TicketsResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.NetworkUtil;
import mobile.framework.utils.view.PullToRefreshView;

/**
 * Description:购票界面
 */
public class BuyTicketsActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	public static final String INTENT_EXPO_ID="INTENT_EXPO_ID";
	private ImageView buy_tickets_img;
	private ListView listView;
	private BuyTicketsAdapter adapter=null;
	private PullToRefreshView pullToRefreshView;
	/**
	 * The adapter gets this same list through setData, and onTaskFinished clears and refills it in
	 * place.
	 */
	private ArrayList<TicketsResponse> data=new ArrayList<TicketsResponse>();
	private String expoID;
	// 当前页
	private int pageIndex = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this, R.layout.activity_buy_tickets);
		// Without a network, initViews is skipped: no views are bound, no listeners are set and no
		// request is sent.
		if (NetworkUtil.isNetworkAvailable(BuyTicketsActivity.this)) {
			initViews();
		}
	}
	
	@Override
	protected void initViews() {
		 expoID = this.getIntent().getStringExtra(INTENT_EXPO_ID);
		 adapter= new BuyTicketsAdapter(this);
		 adapter.setData(data);
		 buy_tickets_img = (ImageView)findViewById(R.id.buy_tickets_img);
		 buy_tickets_img.setOnClickListener(this);
		 pullToRefreshView=(PullToRefreshView) findViewById(R.id.pull_refresh_view);
		 pullToRefreshView.setOnHeaderRefreshListener(this);
		 pullToRefreshView.setOnFooterRefreshListener(this);
		 listView=(ListView) findViewById(R.id.list);
		 listView.setOnItemClickListener(this);
		 listView.setAdapter(adapter);
		 // The footer starts hidden and is shown only after a reply with 10 or more items.
		 pullToRefreshView.setIsHideFooterView(true);
		getData();
	}
	
	public static Intent getIntent(Context context,String expoID){
		Intent  intent=new Intent();
		intent.setClass(context, BuyTicketsActivity.class);
		intent.putExtra(INTENT_EXPO_ID, expoID);
		return intent;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.buy_tickets_img:
			ViewUtils.finish(this);
			break;
		}
	}
	
	/**
	 * 列表项点击，进入票务详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the row position together with the expo ID to the detail screen.
		ViewUtils.startActivity(this, TicketsDetailActivity.getIntent(this, position, expoID));
	}
	
	
	/**
	 * 
	 * Description:获取数据
	 */
	private void getData(){
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(3);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("payment/selecttickettype.aspx");
		Map<String, String> map = new HashMap<String, String>();
        map.put("expoid", expoID);
		map.put("culture", AppConfig.CULTURE);
		// Page size is 1000, and pageIndex is never changed in this class, so every request asks
		// for the same first page.
		map.put("pagecount", 1000+"");
		map.put("pageindex", pageIndex + "");
		paramsType.setMap(map);
		// Task ID 48 is the only case onTaskFinished handles here.
		runBaseTask(paramsType, 48, this);
	}
	
	@Override
	public void onTaskFinished(Object result, int taskID) {
		super.onTaskFinished(result, taskID);
		removeLoadingDialog();
		// Both refresh indicators are ended on every reply, whichever pull started the request,
		// including the first load that no pull started.
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
		String results = result.toString();
		switch (taskID) {
		case 48:
			// pageIndex stays at 1, so every reply, after a header or a footer pull alike, is the
			// whole list again and replaces it.
			data.clear();
			TicketsResponse response=TicketsResponse.getObjectFromJson(results);
			if (!response.HasError()) {
				if (response.itemList.size()>0) {
					// Example: a reply of 7 items hides the footer, and a reply of 12 shows it. A
					// later pull-up then fetches the same first page again.
					if (response.itemList.size() < 10) {
						pullToRefreshView.setIsHideFooterView(true);
					} else {
						pullToRefreshView.setIsHideFooterView(false);
					}
					data.addAll(response.itemList);
					adapter.setData(data);
					adapter.notifyDataSetChanged();
				}else {
					showToast(this, getString(R.string.tickets_no_tickets));
				}
			}else {
				showToast(this, getErrorStrOne(response.getErrCode()));
			}
			break;
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getData();
	}
	/**
	 * 错误码型转换
	 * @param code
	 * @return
	 */
	private String getErrorStrOne(String code){
		// An empty code maps to 0 before the lookup. Any other code must parse as an int.
		int codeInt  = 0;
		if (code.equals("")) {
			 codeInt = 0;
		}else {
			 codeInt = Integer.parseInt(code);
		}
		return GetErrorStringByCode.showErrorString(this, codeInt) != null ? GetErrorStringByCode.showErrorString(this, codeInt) : getString(R.string.error_socket_error);
	}
}
