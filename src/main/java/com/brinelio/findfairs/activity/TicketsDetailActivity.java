/*
 * Shows one ticket type of an expo and drives buying it. When online, onCreate requests the expo's
 * ticket types as task 48, and updateSetData shows the entry at the index passed in as num. The
 * buy button opens TicketsPropertyWindow with that entry's dates and unit price; its
 * createTicketOrder callback stores the total, product, count, name and description and sends a
 * buy request as task 47. The buy reply's message is an order number: a total of zero or less goes
 * straight to the payment status update as task 54, any larger total starts an AlipayConfig
 * payment using the stored subject and body.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.TicketsResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.MyViewPager;
import com.brinelio.findfairs.view.TicketsPropertyWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.Alipay.AlipayConfig;
import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.NetworkUtil;

public class TicketsDetailActivity extends BaseActivity implements
		TicketsPropertyWindow.CheckTicketsListener {
	private static final String INTENT_NUM = "num";
	private static final String INTENT_EXPOID = "Expoid";
	public String BriefDescription;
	public String Description;
	public String Img;
	public String Name;
	public String TicketType;
	private TextView ticketName;
	private TextView ticketPrice;
	private TextView notice;
	private TextView ticketBuy;
	/**
	 * Empty until the type list arrives, then replaced with the selected ticket's dates; a window
	 * opened before that gets the empty list and a price of 0.
	 */
	private ArrayList<TicketsResponse.ProductDateInfo> dateInfo = new ArrayList<TicketsResponse.ProductDateInfo>();
	private int num;
	private MyViewPager myViewPager;
	private ArrayList<TicketsResponse> data = new ArrayList<TicketsResponse>();
	private double dprice;
	private String ExpoID;
	private ImageView tickets_detail_back;
	/**
	 * These order fields are written in createTicketOrder and read when the task 47 reply arrives.
	 */
	double allPrice;
	String subject,body,productId;
	int ticketCount;
	private String ticketQrCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this, R.layout.activity_tickets_detail);
		// Offline, nothing is requested and initViews never runs, so the view fields stay null.
		if (NetworkUtil.isNetworkAvailable(this)) {
			ExpoID = getIntent().getStringExtra(INTENT_EXPOID);
			num = getIntent().getIntExtra(INTENT_NUM, 0);
			getDatainfo();
			initViews();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Null-checked because the pager is only bound when onCreate was online.
		if (myViewPager != null)
			myViewPager.stopADLoop();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (myViewPager != null)
			myViewPager.startADLoop();
	}

	@Override
	protected void initViews() {
		tickets_detail_back = (ImageView) findViewById(R.id.tickets_detail_back);
		tickets_detail_back.setOnClickListener(this);
		myViewPager = (MyViewPager) findViewById(R.id.adv_pager);
		ticketName = (TextView) findViewById(R.id.ticket_name);
		ticketPrice = (TextView) findViewById(R.id.ticket_price);
		notice = (TextView) findViewById(R.id.notice);
		ticketBuy = (TextView) findViewById(R.id.ticket_buy);
		ticketBuy.setOnClickListener(this);
	}

	public static Intent getIntent(Context context, int num, String Expoid) {
		Intent intent = new Intent();
		intent.setClass(context, TicketsDetailActivity.class);
		intent.putExtra(INTENT_NUM, num);
		intent.putExtra(INTENT_EXPOID, Expoid);
		return intent;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ticket_buy) {
			// Logged-out users are sent to the login screen instead of getting the purchase
			// window.
			if (UserInfo.getLoginState(this)) {
				TicketsPropertyWindow window = new TicketsPropertyWindow(this,
						dateInfo, dprice);
				window.setCheckTicketsListener(this);
				window.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else
				ViewUtils.startActivity(this, LoginActivity.class);
		}
		if (v.getId() == R.id.tickets_detail_back) {
			ViewUtils.finish(this);
		}
	}

	private void getDatainfo() {
		ParamsType type = new ParamsType();
		type.setApiLevel(3);
		type.setHttpMethod("GET");
		type.setHttpUrl("payment/selecttickettype.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("expoid", ExpoID);
		map.put("culture", AppConfig.CULTURE);
		type.setMap(map);
		runBaseTask(type, 48, this);
	}

	/**
	 * Sends the buy request for count tickets of product pid under the current user; the reply is
	 * handled as task 47.
	 */
	private void getData(int count, String pid) {
		ParamsType type = new ParamsType();
		type.setApiLevel(3);
		type.setHttpMethod("GET");
		type.setHttpUrl("payment/buy.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(TicketsDetailActivity.this));
		map.put("pid", pid);
		map.put("count", count + "");
		type.setMap(map);
		runBaseTask(type, 47, this);
	}

	/**
	 * Used only for orders whose total is zero or less, marking the order's payment status by its
	 * number as task 54.
	 */
	private void  getTicketData(String ticketQrCode2) {
		ParamsType type=new ParamsType();
		type.setApiLevel(3);
		type.setHttpMethod("GET");
		type.setHttpUrl("payment/updatepaymentstatus.aspx");
		Map<String, String> map=new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(TicketsDetailActivity.this));
		map.put("onum", ticketQrCode2);
		type.setMap(map);
		runBaseTask(type, 54, this);
	}

	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		String resultStr = object.toString();
		switch (taskID) {
		case 47:
			ErrorResponse errorResponse = new ErrorResponse();
			if (!errorResponse.IsError(resultStr)) {
				// On success the reply's message field holds the order number, which goes on to
				// the status update or the payment.
				ticketQrCode = errorResponse.getErrMsg();
				// For example a total of 0 skips payment and updates the status at once, while a
				// total of 25.0 starts the payment for that amount.
				if (allPrice <= 0) {
					getTicketData(ticketQrCode);
				}else{
				     AlipayConfig aplipay = new AlipayConfig(this,allPrice,subject,body,ticketQrCode
								, "buyTricket");
						aplipay.buy();	
				}
			} else {
				showToast(this, getErrorStrOne(errorResponse.getErrCode()));
			}
			break;
		case 54:
			ErrorResponse errorResponses=new ErrorResponse();
			if (errorResponses.IsError(resultStr)) {
				showToast(this, getErrorStrOne(errorResponses.getErrCode()));
			}else{
				showToast(this, getString(R.string.ticket_toast));
			}	
			break;	
		case 48:
			final TicketsResponse ticketsResponse = TicketsResponse
					.getObjectFromJson(resultStr);
			if (!ticketsResponse.HasError()) {
				if (ticketsResponse.itemList.size() > 0) {
					// Lists from every reply are appended, and num must be a valid index into the
					// result or updateSetData throws.
					data.addAll(ticketsResponse.itemList);
					updateSetData();
				} else {
					showToast(this, getString(R.string.tickets_no_tickets));
				}
			} else {
				showToast(this, getErrorStrOne(ticketsResponse.getErrCode()));
			}
			break;
		}
	}

	private void updateSetData() {
		TicketsResponse responses = data.get(num);
		dateInfo = responses.dateInfos;
		ArrayList<String> imgList = new ArrayList<String>();
		imgList.add(responses.Img);
		myViewPager.setMyViewPager(imgList, R.drawable.common_bd_no_iamge,
				true, true);
		ticketName.setText(responses.Name);
		Name = responses.Name;
		BriefDescription = responses.BriefDescription;
		// The price string is parsed as a double, so text that is not a number throws; "0" shows
		// the free label, while "30" shows the tickets_Each text with the raw string 30.
		dprice = Double.parseDouble(responses.Price);
		if (dprice <= 0) {
			ticketPrice.setText(R.string.tickets_free);
		} else {
			ticketPrice.setText(Html.fromHtml(getString(R.string.tickets_Each,
					responses.Price)));
		}
		// The description is rendered as HTML into the notice view.
		notice.setText(Html.fromHtml(responses.Description));
	}

	/**
	 * Same lookup as the other error helpers: empty code is 0 and a non-numeric one throws, and
	 * here -6 maps to the sold-out message.
	 */
	private String getErrorStrOne(String errorCode) {
		int errorcode;
		if (errorCode.equals("")) {
			errorcode = 0;
		} else {
			errorcode = Integer.parseInt(errorCode);
		}
		String errorStr = "";
		if (GetErrorStringByCode.showErrorString(this, errorcode) != null) {
			errorStr = GetErrorStringByCode.showErrorString(this, errorcode);
		} else {
			switch (errorcode) {
			case -6:
				errorStr = getString(R.string.error_ticket_sell_out);
				break;
			default:
				errorStr = getString(R.string.error_socket_error);
				break;
			}
		}
		return errorStr;
	}

	@Override
	public void createTicketOrder(double allPrice, String productID,
			int ticketCount) {
		// Login is checked again because the window can outlive the session that opened it.
		if (!UserInfo.getLoginState(this)) {
			showToast(this, getStringText(R.string.login_prompt));
			ViewUtils.startActivity(this, LoginActivity.class);
		} else {
			// The fields stored next are the ones the task 47 branch reads for the payment or
			// status update.
			getData(ticketCount, productID);	
			this.allPrice=allPrice;
			this.productId=productID;
			this.ticketCount=ticketCount;
			this.subject=Name;
			this.body=BriefDescription;
		}
	}

}
