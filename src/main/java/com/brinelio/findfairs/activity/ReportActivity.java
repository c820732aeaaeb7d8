/*
 * Shows one report's ordering page. The report type, price and id arrive as Intent extras built by
 * getIntent, and the screen loads the report's details and payment state from the server before
 * the buy button can act. Server calls go through runBaseTask with a task ID, and onTaskFinished
 * switches on that ID: 112 for the details request from getData and 70 for the order-number
 * request from getOrdernumber. The parsed details are kept in response and read again by onClick
 * and by the order-number handler, so buying does nothing until the details have arrived. A
 * purchase is paid through AlipayConfig, whose success callback opens ReportSuccessActivity with
 * the order number.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.ReportAdapter;
import com.brinelio.findfairs.analysis.OrderNumberResponse;
import com.brinelio.findfairs.analysis.ReportResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.Alipay.AlipayConfig;
import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.StringUtils;

/**
 * 活动名称:报告订购页面
 * 
 * 功能描述:报告订购页面
 */
public class ReportActivity extends BaseActivity implements AlipayConfig.AlipaySuccess{
	/**
	 * 报告类型
	 */
	private TextView resport_type_tv;
	/**
	 * 报告类型价格
	 */
	private TextView resport_price_tv;
	/**
	 * 订购详情列表
	 */
	private ListView report_lv;
	/**
	 * 报告数据适配器
	 */
	private ReportAdapter adapter = null;
	/**
	 * 购买报告按钮
	 */
	private Button report_buy_bt;
	/**
	 * 报告订购接口返回的json解析类
	 */
	private ReportResponse response;
	/**
	 * 报告类型
	 */
	private String report_type;
	/**
	 * 报告价格
	 */
	private int price;
	/**
	 * 报告id
	 */
	private String pid;
	/**
	 * 报告类型的常量标示
	 */
	private static final String INTENT_REPORTTYPE = "REPORTTYPE";
	/**
	 * 报告价格常量标示
	 */
	private static final String INTENT_PRICE = "PRICE";
	/**
	 * 报告id常量标示
	 */
	private static final String INTENT_PID = "PID";

	/**
	 * 点击报告购买按钮，传递报告类型、报告的价格、报告的id
	 * 
	 * @param context
	 *            上下文对象
	 * @param price
	 *            报告价格
	 * @param reporrtype
	 *            报告类型
	 * @param pid
	 *            支付宝支付需要的报告id
	 * @return 返回订购页面的Intent
	 */
	public static Intent getIntent(Context context, int price,
			String reporrtype, String pid) {
		// Pairs with onCreate, which reads the same three keys back into report_type, price and
		// pid.
		Intent intent = new Intent();
		intent.setClass(context, ReportActivity.class);
		intent.putExtra(INTENT_REPORTTYPE, reporrtype);
		intent.putExtra(INTENT_PRICE, price);
		intent.putExtra(INTENT_PID, pid);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		setTitle(getString(R.string.fairhome_sidebar_report));
		showLeftButton(R.drawable.common_back);
		report_type=getIntent().getStringExtra(INTENT_REPORTTYPE);
		// The default 0 is used only when the starting Intent lacks the PRICE extra, for example
		// one not built by getIntent.
		price=getIntent().getIntExtra(INTENT_PRICE, 0);
		pid=getIntent().getStringExtra(INTENT_PID);
		// initViews needs report_type, price and pid set first, because it writes the header and
		// starts the request that sends pid.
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

	@Override
	protected void initViews() {
		super.initViews();
		adapter = new ReportAdapter();
		report_buy_bt = (Button) findViewById(R.id.report_buy_bt);
		report_buy_bt.setOnClickListener(this);
		report_lv = (ListView) findViewById(R.id.report_lv);
		// The type and price TextViews live in a separately inflated list header, so they scroll
		// with the rows and add one to the list's count.
		View headerview = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.include_report_item_header, null);
		resport_type_tv = (TextView) headerview
				.findViewById(R.id.resport_type_tv);
		resport_price_tv = (TextView) headerview
				.findViewById(R.id.resport_price_tv);
		report_lv.addHeaderView(headerview);
		report_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only when scrolling stops. With the header counted, a list of 5 rows has
				// count 6, so when position 5 is visible the buy button is hidden, and it
				// reappears once the user scrolls back up.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						report_buy_bt.setVisibility(View.GONE);
					} else {
						report_buy_bt.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		resport_type_tv.setText(report_type);
		// Shows the raw integer price, so a missing extra shows 0.
		resport_price_tv.setText(price + "");
		getData();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.report_buy_bt:
			// A null response means the details request has not finished yet, so the tap is
			// ignored.
			if (response != null) {
				// Without an order number in the details, one is requested first, and task 70 then
				// starts payment. An existing unpaid order is paid directly, and a paid one only
				// gets a toast.
				if (StringUtils.isEmpty(response.OrderNumber)) {
					getOrdernumber();
				} else {
					if (response.PaymentStatus) {
						showToast(this, getString(R.string.report_been_bug));
					} else {
						AlipayConfig alipayConfig = new AlipayConfig(this,
								response.Price, report_type,
								report_type, response.OrderNumber,
								"buyReport");
						alipayConfig.setCallback(this);
						alipayConfig.buy();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求服务器数据
	 */
	public void getData() {
		showLoadingDialog();
		ParamsType paramstype = new ParamsType();
		paramstype.setApiLevel(4);
		paramstype.setHttpMethod("GET");
		paramstype.setHttpUrl("fairs/getreport.aspx");
		Map<String, String> map = new HashMap<String, String>();
		// pid + "" turns a null pid into the text "null" rather than a null value, unlike
		// getOrdernumber, which puts pid as it is.
		map.put("pid", pid + "");
		map.put("uid", UserInfo.getUserID(this));
		map.put("culture", AppConfig.CULTURE);
		paramstype.setMap(map);
		// Task ID 112 routes the reply to the details branch of onTaskFinished.
		runBaseTask(paramstype, 112,
				this);
	}

	@Override
	public void onTaskFinished(Object result, int taskID) {
		super.onTaskFinished(result, taskID);
		// The loading dialog is removed before the task ID is checked, so both requests close it
		// whatever the outcome.
		removeLoadingDialog();
		String resurt = result.toString();
		switch (taskID) {
		case 70:
			OrderNumberResponse orderresponse = OrderNumberResponse
					.getObjectFromJson(resurt);
			// Negative codes only show a toast. -7 also gives the button the same already-bought
			// label and colours used for a paid report.
			switch (orderresponse.code) {
			case -3:
				showToast(this, getString(R.string.product_home_no_exist));
				break;
			case -4:
				showToast(this, getString(R.string.error_socket_error));
				break;
			case -5:
				showToast(this,getString(R.string.report_count_no_correct));
				break;
			case -6:
				showToast(this, getString(R.string.tickets_no_more_tickets));
				break;
			case -7:// 重复购买
				showToast(this, getString(R.string.product_been_bug));
				report_buy_bt.setText(getString(R.string.product_been_bug));
				report_buy_bt.setTextColor(getResources().getColor(R.color.black));
				report_buy_bt.setBackgroundColor(getResources().getColor(R.color.home_list_path_text));
				break;
			// On code 1 the msg field carries the new order number, while the price still comes
			// from the earlier details response.
			case 1:
				AlipayConfig alipayConfig = new AlipayConfig(this,
						response.Price, report_type, report_type,
						orderresponse.msg, "buyReport");
				alipayConfig.setCallback(this);
				alipayConfig.buy();
				break;

			default:
				break;
			}
			break;
		case 112:
			// Stored even when the reply reports an error, so later taps see a non-null response.
			response = ReportResponse.getObjectFromJson(resurt);
			if (!response.HasError()) {
				adapter.setData(response.list,this);
				
				report_lv.setAdapter(adapter);
				// The button mirrors PaymentStatus: a red buy style when unpaid, otherwise the
				// already-bought label and colours.
				if (!response.PaymentStatus) {
					report_buy_bt.setText(getString(R.string.tickets_goto_buy));
					report_buy_bt.setTextColor(getResources().getColor(R.color.white));
					report_buy_bt.setBackgroundColor(getResources().getColor(R.color.frame_red));
				} else {
					report_buy_bt.setText(getString(R.string.product_been_bug));
					report_buy_bt.setTextColor(getResources().getColor(R.color.black));
					report_buy_bt.setBackgroundColor(getResources().getColor(R.color.home_list_path_text));
				}
			} else {
				showToast(this, getString(R.string.error_socket_error));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 根据errorcode显示不同的错误提示
	 * 
	 * @param strErrorCode
	 *            错误码
	 */
	private String getErrorStrOne(String strErrorCode) {
		int errorCode = strErrorCode.equals("") ? 0 : Integer.parseInt(strErrorCode);
		String backErrorStr = "";
		if (GetErrorStringByCode.showErrorString(this, errorCode)!=null) {
			backErrorStr = GetErrorStringByCode.showErrorString(this, errorCode);
		} else {
			switch (errorCode) {
			case -5:
				backErrorStr = this
						.getString(R.string.report_count_no_correct);
				break;
			case -3:
				backErrorStr = this.getString(R.string.product_home_no_exist);
				break;
			case -6:
				backErrorStr = this
						.getString(R.string.tickets_no_more_tickets);
				break;
			case -4:
				backErrorStr = this
						.getString(R.string.error_socket_error);
				break;
			default:
				backErrorStr = this.getString(R.string.error_socket_error);
				break;
			}
			
		}
		return backErrorStr;
	}

	/**
	 * 获取订单编号
	 */
	public void getOrdernumber() {
		// Requests one unit of this report, and the reply arrives in onTaskFinished under task ID
		// 70.
		showLoadingDialog(getString(R.string.report_buy_order_detail));
		ParamsType paramstype = new ParamsType();
		paramstype.setApiLevel(4);
		paramstype.setHttpMethod("GET");
		paramstype.setHttpUrl("payment/buy.aspx");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(this));
		map.put("pid", pid);
		map.put("count", "1");
		paramstype.setMap(map);
		runBaseTask(paramstype, 70,this);
	}

	@Override
	public void alipaysuccess(String ordernum, String buyttpe) {
		// Hands the order number from Alipay to the success screen, which then posts it to the
		// server to update the payment status.
		ViewUtils.startActivity(this,
				ReportSuccessActivity.getIntent(this, ordernum));
	}

}
