/*
 * Shows the order number after a ticket purchase and asks the server to update that order's
 * payment status. onCreate does both only when the network is available: it reads the number,
 * sends the update request as task 54 and binds the views; when offline nothing is read or bound.
 * onTaskFinished only shows a toast when the reply is an error, turning its code into text through
 * getErrorStrOne. The close icon finishes the screen, and the main button opens the transaction
 * records and then finishes.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.NetworkUtil;

public class TicketSuccessActivity extends BaseActivity {
	/**
	 * Private key, so getIntent is the only way callers can set the number.
	 */
	private static final String NUMBER = "NUMBER";
	private TextView ticket_number;
	private String number;
	private TextView ticket_success_btn;
	private ImageView ticket_success_close;
	private TextView ticket_tv1;

	public static Intent getIntent(Context context, String number) {
		Intent intent = new Intent(context, TicketSuccessActivity.class);
		intent.putExtra(NUMBER, number);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this, R.layout.activity_trade_success);
		if (NetworkUtil.isNetworkAvailable(this)) {
			number = getIntent().getStringExtra(NUMBER);
			getTicketData();
		  	initViews();
		}
	}

	private void getTicketData() {
		ParamsType type=new ParamsType();
		type.setApiLevel(3);
		type.setHttpMethod("GET");
		type.setHttpUrl("payment/updatepaymentstatus.aspx");
		Map<String, String> map=new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(TicketSuccessActivity.this));
		map.put("onum", number);
		type.setMap(map);
		runBaseTask(type, 54, this);
	}


	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		String resultStr=object.toString();
		ErrorResponse errorResponse=new ErrorResponse();
		// A successful reply produces no message.
		if (errorResponse.IsError(resultStr)) {
			showToast(this, getErrorStrOne(errorResponse.getErrCode()));
		}
	}
	/**
	 * An empty code counts as 0, any other is parsed with Integer.parseInt, so a non-numeric code
	 * throws NumberFormatException. The shared lookup wins whenever it returns text; only then
	 * does -6 map to the ticket error and every other code to the generic socket error.
	 */
	private String getErrorStrOne(String errorCode){
		int errorcode;
		if (errorCode.equals("")) {
			errorcode=0;
		}else{
			errorcode=Integer.parseInt(errorCode);
		}
		String errorStr="";
		if (GetErrorStringByCode.showErrorString(this, errorcode)!=null) {
			errorStr=GetErrorStringByCode.showErrorString(this, errorcode);
		}else{
			switch (errorcode) {
			case -6:
				errorStr=getString(R.string.error_ticket_error);
				break;

			default:
				errorStr=getString(R.string.error_socket_error);
				break;
			}
		}
		return errorStr;
	}

	@Override
	protected void initViews() {
		ticket_number = (TextView) findViewById(R.id.ticket_number);
		// Shows the number exactly as passed in, or nothing readable when the extra was missing.
		ticket_number.setText(number);
		ticket_success_btn = (TextView) findViewById(R.id.ticket_success_btn);

		ticket_success_close = (ImageView) findViewById(R.id.ticket_success_close);
		ticket_success_close.setOnClickListener(this);
		// 字体加粗
		ticket_tv1 = (TextView) findViewById(R.id.tv1);
		ticket_tv1.getPaint().setFakeBoldText(true);
		// 跳到我的交易记录界面
		ticket_success_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.startActivity(TicketSuccessActivity.this,
						TransactionRecordsActivity
								.getIntent(TicketSuccessActivity.this));
				// Finishing after starting the records screen keeps back navigation from returning
				// here.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The close icon gets this listener in initViews; the main button has its own listener
		// there.
		if (v.getId() == R.id.ticket_success_close) {
			ViewUtils.finish(this);
		}
	}
}
