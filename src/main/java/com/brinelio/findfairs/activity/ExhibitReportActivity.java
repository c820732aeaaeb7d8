/*
 * Shows the purchasable report for one fair, made of six preview images and a price with a buy
 * button. Role 1 picks the exhibitor images and ptype 3, and any other role picks the viewer
 * images and ptype 6. The price and buy state come from payment/getreportinfo.aspx as action 67.
 * Buying sends payment/buy.aspx as action 68 with the product id from that reply. The returned
 * order id, with the stored price and fair name, goes to AlipayConfig to start payment.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.ExhibitReportResponse;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;
import mobile.framework.utils.Alipay.AlipayConfig;
import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.NetworkUtil;
import com.brinelio.findfairs.adapter.ReportImageAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取报告相关
 * 
 */

public class ExhibitReportActivity extends BaseActivity {

	private ImageView backButton;
	private TextView moneyView;
	private TextView titleView;
	private Button buyButton;
	private ImageView logoView;
	private ReportImageAdapter adapter;
	private String expoId;
	private String fairName;
	private String orderId;
	/**
	 * The price stays 0 until an unpaid-state reply with a nonzero Price arrives; it is the amount
	 * handed to the payment.
	 */
	private double price;
	private ListView imageList;
	private int[] imageResIds;
	/**
	 * This field is set by the action 67 reply. onClick reads ProductID from it, so a buy needs
	 * that reply to have arrived.
	 */
	private ExhibitReportResponse response;
	/**
	 * These keys are shared by createIntent and the reads in onCreate and setupViews.
	 */
	private static String EXTRA_EXPO_ID = "expoid";
	private static String EXTRA_FAIR_NAME = "fairName";
	private static String EXTRA_USER_ROLE = "UserRole";
	private int userRole;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(this, R.layout.exhibit_report_listview);
		// With no network, setupViews is skipped: no views are bound, no listeners are set and no
		// request is sent.
		if (NetworkUtil.isNetworkAvailable(this)) {
			// A missing role extra defaults to 1, which selects the exhibitor report.
			userRole = getIntent().getIntExtra(EXTRA_USER_ROLE, 1);
			setupViews();
		}
	}

	public static Intent createIntent(Context context, String expoId,int userRole,String fairName) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_EXPO_ID, expoId);
		intent.putExtra(EXTRA_FAIR_NAME, fairName);
		intent.putExtra(EXTRA_USER_ROLE, userRole);
		intent.setClass(context, ExhibitReportActivity.class);
		return intent;
	}

	private void setupViews() {
		// 根据用户来获取不的报告内容
		if(userRole==1){
			imageResIds = new int[] { R.drawable.report_exhibitors_one,
					R.drawable.report_exhibitors_two,
					R.drawable.report_exhibitors_three,
					R.drawable.report_exhibitors_four,
					R.drawable.report_exhibitors_five,
					R.drawable.report_exhibitors_six };
		}else{
			imageResIds = new int[] { R.drawable.report_viewer_one,
					R.drawable.report_viewer_two,
					R.drawable.report_viewer_three,
					R.drawable.report_viewer_four,
					R.drawable.report_viewer_five,
					R.drawable.report_viewer_six };
		}

		backButton = (ImageView) findViewById(R.id.report_back);
		backButton.setOnClickListener(this);
		// 得到上个界面传来的展会Id
		expoId = getIntent().getStringExtra(EXTRA_EXPO_ID);
		fairName = getIntent().getStringExtra(EXTRA_FAIR_NAME);
		moneyView = (TextView) findViewById(R.id.report_money);
		titleView = (TextView) findViewById(R.id.repost_pinned_title);
		buyButton = (Button) findViewById(R.id.exhibit_report_button);
		imageList=(ListView) findViewById(R.id.image_list);
		buyButton.setOnClickListener(this);
		titleView.setText(fairName);
		// The preview images come from local resources, so the list fills without waiting for the
		// report reply.
		loadReportInfo();
		adapter = new ReportImageAdapter();
		imageList.setAdapter(adapter);
		adapter.setData(imageResIds);

	}

	private void loadReportInfo() {
		this.showLoadingDialog();
		ParamsType params = new ParamsType();
		params.setApiLevel(3);
		params.setHttpMethod("GET");
		params.setHttpUrl("payment/getreportinfo.aspx");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", UserInfo.getUserID(this));
		if(userRole==1){
			paramsMap.put("ptype", 3 + "");
		}else{
			paramsMap.put("ptype", 6 + "");
		}
		paramsMap.put("expoid", expoId);
		params.setMap(paramsMap);
		runBaseTask(params, 67, this);
	}

	@Override
	public void onTaskFinished(Object result, int action) {
		super.onTaskFinished(result, action);
		removeLoadingDialog();
		String response = result.toString();
		switch (action) {
		case 67:
			this.response = ExhibitReportResponse.getObjectFromJson(response);
			if (!this.response.HasError()) {
				// Status 0 hides the button and shows no_report, and status 2 hides it and shows
				// the bought text. Any other status shows the button and the price after a yuan
				// sign; for example, status 1 with Price 30 shows ￥ followed by 30.
				if (this.response.PaymentStatus == 0) {
					moneyView.setText(getString(R.string.no_report));
					// 不存在状态隐藏购买报告按钮
					buyButton.setVisibility(View.GONE);
				} else {
					if (this.response.PaymentStatus == 2) {
						buyButton.setVisibility(View.GONE);
						moneyView.setText(getString(R.string.report_buy_success));
					} else {
						buyButton.setVisibility(View.VISIBLE);
						moneyView.setText("￥" + this.response.Price);
						// A zero price leaves any previously stored price in place.
						if (this.response.Price!=0) {
							price = this.response.Price;
						}
					}
				}
			} 
			break;

		case 68:
			ErrorResponse errorResponse = new ErrorResponse();
			if (!errorResponse.IsError(response)) {
				// On success, the reply's message text is used as the order id.
				orderId = errorResponse.getErrMsg();
				// The payment subject is a fixed report label and the body is the fair name; the
				// last argument tags the kind of purchase.
				new AlipayConfig(
						this,
						price,
						"展会报告",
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
	 * Requests one unit of the given product as action 68. It shows the loading dialog that
	 * onTaskFinished removes.
	 */
	private void buyReport(int reportId) {
		showLoadingDialog();
		ParamsType params = new ParamsType();
		params.setApiLevel(3);
		params.setHttpMethod("GET");
		params.setHttpUrl("payment/buy.aspx");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", UserInfo.getUserID(this));
		paramsMap.put("pid", reportId + "");
		paramsMap.put("count", 1 + "");
		params.setMap(paramsMap);
		runBaseTask(params, 68, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.report_back:
			ViewUtils.finish(this);
			break;
		case R.id.exhibit_report_button:
			// A logged-out user gets a prompt and the login screen with request code 187.
			// onActivityResult only calls super, so the user must press buy again after logging
			// in.
			if (UserInfo.getLoginState(this)) {
				buyReport(response.ProductID);
			} else {
				showToast(this, getStringText(R.string.login_prompt));
				ViewUtils.startActivityForResult(this,
						LoginActivity.getIntent(this), 187);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		}
}
