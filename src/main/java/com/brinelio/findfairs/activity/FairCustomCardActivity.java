/*
 * Lists hot-spot visitor cards for one booth in pages of ten and lets the user buy the card set.
 * The buy state, price, product id, fair name, booth id and count come from the intent; an empty
 * or missing buy state shows a toast and loads nothing. Each page reply, action 82, is appended to
 * the exhibitors list and pageIndex advances, and a footer pull loads the next page. Buy state "2"
 * passes 100000 to the adapter and hides the price bar. Any other state passes count instead and
 * shows the bar, whose button sends payment/buy.aspx as action 68 and hands the order id to
 * AlipayConfig.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.ExhibitorHotResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;
import mobile.framework.utils.Alipay.AlipayConfig;
import mobile.framework.utils.common.ParamsType;
import com.brinelio.findfairs.adapter.HotCustomerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.view.PullToRefreshView;

public class FairCustomCardActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener {

	private ListView listView;
	private Button buyButton;
	private ImageView backButton;
	private TextView chatView;
	private RelativeLayout layout;
	/**
	 * The page index starts at 1 and advances only after a successful page reply, so a failed
	 * request retries the same page on the next footer pull.
	 */
	private int pageIndex = 1;
	private String buyState;
	/**
	 * The price is kept as text. The payment step parses it with Double.parseDouble and the price
	 * bar shows it as written.
	 */
	private String price;
	private String productId;
	private String fairName;
	private String boothId;
	/**
	 * The count is parsed with Integer.parseInt for every buy state other than "2".
	 */
	private String count;
	private String orderId;
	private static String EXTRA_BUY_STATE = "BUYSTATE";
	private static String EXTRA_PRICE = "PRICE";
	private static String EXTRA_PRODUCT_ID = "product_id";
	private static String EXTRA_FAIR_NAME = "FAIR_NAME";
	private static String EXTRA_BOOTH_ID = "BOOTHID";
	private static String EXTRA_COUNT = "count";
	private PullToRefreshView refreshView = null;
	private ExhibitorHotResponse response;
	/**
	 * This list collects rows from every loaded page and is never cleared.
	 */
	private ArrayList<ExhibitorHotResponse> exhibitors = new ArrayList<ExhibitorHotResponse>();
	private HotCustomerAdapter adapter = new HotCustomerAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fair_custom_card_listview);
		setupViews();
	}

	private void setupViews() {
		buyState = getIntent().getStringExtra(EXTRA_BUY_STATE);
		price = getIntent().getStringExtra(EXTRA_PRICE);
		productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
		fairName = getIntent().getStringExtra(EXTRA_FAIR_NAME);
		boothId = getIntent().getStringExtra(EXTRA_BOOTH_ID);
		count = getIntent().getStringExtra(EXTRA_COUNT);
		listView = (ListView) this.findViewById(R.id.custom_listview);
		buyButton = (Button) this.findViewById(R.id.buy_postcard);
		backButton = (ImageView) this.findViewById(R.id.hot_customer_back);
		listView = (ListView) this.findViewById(R.id.custom_listview);
		listView.setAdapter(adapter);
		backButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		chatView = (TextView) this.findViewById(R.id.custome_chat_three);
		layout=(RelativeLayout) this.findViewById(R.id.relative_layout);
		refreshView = (PullToRefreshView) this.findViewById(R.id.home_refresh_view);
		refreshView.setOnFooterRefreshListener(this);
		// The header is hidden, so only the footer pull, which loads more rows, is active.
		refreshView.setIsHideHeaderView(true);
		// Both the first load and every footer load require a non-empty buy state.
		if(buyState!=null&&!buyState.equals("")){
		   loadExhibitors(boothId);
		}else{
			Toast.makeText(FairCustomCardActivity.this, getString(R.string.temporarily_no_match_viewer), Toast.LENGTH_LONG).show();
		}
		}

	public static Intent createIntent(Context context, String boothId,
			String fairName, String buyState, String price, String productId,String count) {
		Intent intent = new Intent(context, FairCustomCardActivity.class);
		intent.putExtra(EXTRA_BUY_STATE, buyState);
		intent.putExtra(EXTRA_PRICE, price);
		intent.putExtra(EXTRA_PRODUCT_ID, productId);
		intent.putExtra(EXTRA_FAIR_NAME, fairName);
		intent.putExtra(EXTRA_BOOTH_ID, boothId);
		intent.putExtra(EXTRA_COUNT, count);
		return intent;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.buy_postcard:
			buyReport(productId);
			
			break;
		case R.id.hot_customer_back:
			ViewUtils.finish(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Even with nothing to load, the footer refresh must be completed, or its indicator keeps
		// spinning.
		if (buyState == null || buyState.equals("")) {
			refreshView.onFooterRefreshComplete();
			return;
		}
		loadExhibitors(boothId);
	}

	private void loadExhibitors(String boothId) {
		showLoadingDialog();
		ParamsType params = new ParamsType();
		params.setApiLevel(3);
		params.setHttpMethod("GET");
		params.setHttpUrl("fairs/gethostpotdatauserinfo.aspx");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("culture", AppConfig.CULTURE);
		paramsMap.put("bid", boothId);
		// Ten rows per page: page 1 asks for rows 1 to 10, page 2 for rows 11 to 20, and so on.
		paramsMap.put("pagecount", 10 + "");
		paramsMap.put("pageindex", pageIndex + "");
		params.setMap(paramsMap);
		runBaseTask(params, 82, this);
	}

	@Override
	public void onTaskFinished(Object result, int action) {
		super.onTaskFinished(result, action);
		// 结束刷新
		refreshView.onFooterRefreshComplete();
		removeLoadingDialog();
		ErrorResponse error = new ErrorResponse();
		String response = result.toString();
		switch (action) {
		case 82:
			this.response = ExhibitorHotResponse.getObjectFromJson(response);
			if (!this.response.HasError()) {
				// buyState is non-null here, because a load only starts when it is non-empty.
				if(buyState.equals("2")){
					// userInfoList is read as a static field of ExhibitorHotResponse. Each page is
					// added to the list, so loading the same page twice adds its rows twice.
					this.exhibitors.addAll(ExhibitorHotResponse.userInfoList);
					adapter.setData(exhibitors,100000);
					layout.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					pageIndex ++;
				//否则 购买
				}else{
				this.exhibitors.addAll(ExhibitorHotResponse.userInfoList);
				adapter.setData(exhibitors,Integer.parseInt(count));
				// The bar shows the price text followed by the card_price string.
				chatView.setText(price+getStringText(R.string.card_price));
				layout.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				pageIndex ++;
				}
			} else {
				showToast(this, getErrorMessage(this.response.getErrCode()));
			}
			break;

		case 68:
			// On success, the reply's message text is taken as the order id for AlipayConfig.
			if (!error.IsError(response)) {
               orderId=error.getErrMsg();
				new AlipayConfig(
						this,
						Double.parseDouble(price),
						"找展会---报告购买",
						fairName, 
						orderId,
						"buyExhibitReport").buy();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * An empty code maps to 0, and a code unknown to GetErrorStringByCode falls back to the socket error
	 * text.
	 */
	private String getErrorMessage(String errorStr) {
		// An empty code becomes 0; text that is not numeric makes Integer.parseInt throw
		// NumberFormatException.
		int errorCode = 0;
		if (errorStr.equals("")) {
			errorCode = 0;
		} else {
			errorCode = Integer.parseInt(errorStr);
		}
		return GetErrorStringByCode.showErrorString(this, errorCode) != null ? GetErrorStringByCode.showErrorString(this,
				errorCode) : this.getString(R.string.error_socket_error);
	}

	/**
	 * Requests one unit of the product id from the intent as action 68. It shows the loading
	 * dialog that onTaskFinished removes.
	 */
	private void buyReport(String reportId) {
		showLoadingDialog();
		ParamsType params = new ParamsType();
		params.setApiLevel(3);
		params.setHttpMethod("GET");
		params.setHttpUrl("payment/buy.aspx");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", UserInfo.getUserID(this));
		paramsMap.put("pid", reportId);
		paramsMap.put("count", 1 + "");
		params.setMap(paramsMap);
		runBaseTask(params, 68, this);
	}

}
