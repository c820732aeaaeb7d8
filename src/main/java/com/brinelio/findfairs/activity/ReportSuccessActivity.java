/*
 * Confirms a report purchase. It receives the order number through getIntent, shows a coloured
 * success message and posts the order number to the server to update its payment status. The reply
 * is only checked for an error, which getErrorStrOne turns into a toast. A successful reply
 * changes nothing on screen.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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

/**
 *活动名称:购买成功界面
 *
 *功能描述:购买成功界面
 */
public class ReportSuccessActivity extends BaseActivity {
	/**************业务的一些内容****************/
	private static String INTENT_FOR_CODENUM = "codenum";
	/**************控件****************/
	private TextView report_success_tv_two;
	/**************其它****************/
	private String reportCode;    //报告购买成功后的订单号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**设置布局**/
		setContentView(R.layout.business_success);
		setTitle(getString(R.string.fairhome_sidebar_report));
		showLeftButton(R.drawable.common_back);
		init();
	}
	
	/**
	 * 左上角的返回按钮
	 * @param view
	 * @return 无返回值
	 */

	@Override
	public void doLeftButtonAction(View view) {
		super.doLeftButtonAction(view);
		ViewUtils.finish(this);
	}

	public static Intent getIntent(Context context, String codeNum) {
		Intent intent = new Intent();
		intent.putExtra(INTENT_FOR_CODENUM, codeNum);
		intent.setClass(context, ReportSuccessActivity.class);
		return intent;
	}

	private void init() {
		// reportCode must be set before getTicketData runs, because that request sends it as onum.
		reportCode = getIntent().getStringExtra(INTENT_FOR_CODENUM);
		/**********抓控件**********/
		report_success_tv_two = (TextView) findViewById(R.id.report_success_tv_two); 
		String one_hint_4 = this.getString(R.string.buy_success_three);
		String one_hint_5 = this.getString(R.string.buy_success_four);
		String one_hint_6 = this.getString(R.string.buy_success_five);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.frame_red));
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.black));

		// The three strings are joined so their lengths give the span bounds. With lengths 4, 3
		// and 5, the red span covers offsets 4 to 7 of the 12 characters.
		String hint2 = one_hint_4 + one_hint_5 + one_hint_6;
		SpannableStringBuilder builder2 = new SpannableStringBuilder(hint2);
		builder2.setSpan(blackSpan, 0, one_hint_4.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder2.setSpan(
				redSpan,
				one_hint_4.length(),
				one_hint_4.length() + one_hint_5.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder2.setSpan(blackSpan, one_hint_4.length() + one_hint_5.length(),
				hint2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		report_success_tv_two.setText(builder2);
		/**********请求服务器**********/
		getTicketData();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		default:
			break;
		}
		
	}
	/**
	 * 请求服务器数据
	 */
	private void getTicketData() {
		ParamsType paramsTypeStaff = new ParamsType();
		paramsTypeStaff.setApiLevel(4);
		paramsTypeStaff.setHttpMethod("POST");
		paramsTypeStaff.setHttpUrl("payment/updatepaymentstatus.aspx");
		Map<String, String> mapStaff = new HashMap<String, String>();
		mapStaff.put("uid", UserInfo.getUserID(this));
		mapStaff.put("onum", reportCode);
		paramsTypeStaff.setMap(mapStaff);
		// No loading dialog is shown for this request, and onTaskFinished does not check task ID
		// 54.
		runBaseTask(paramsTypeStaff, 54, this);
	}
	
	@Override
	public void onTaskFinished(Object result, int taskID) {
		super.onTaskFinished(result, taskID);
		String resultStr = result.toString();
		ErrorResponse errorResponse = new ErrorResponse();
		// Every finished task is checked only for an error, and only an error produces a message.
		if (errorResponse.IsError(resultStr)) {
			String errorCodeStr = errorResponse.getErrCode();
			showToast(this, getErrorStrOne(errorCodeStr));
		}
	}
	
	/**
	 * 根据errorcode显示不同的错误提示
	 * @param strErrorCode 错误码
	 */
	private String getErrorStrOne(String strErrorCode) {
		// An empty code becomes 0. Integer.parseInt throws NumberFormatException on any other
		// non-numeric text.
		int errorCode = strErrorCode.equals("") ? 0 : Integer.parseInt(strErrorCode);
		String backErrorStr = "";
		// Shared messages from GetErrorStringByCode take precedence. Only when it returns null
		// does the local switch apply, mapping -6 to the ticket error and every other code to the
		// socket error.
		if (GetErrorStringByCode.showErrorString(this, errorCode)!=null) {
			backErrorStr = GetErrorStringByCode.showErrorString(this, errorCode);
		} else {
			switch (errorCode) {
			case -6:
				backErrorStr = this.getString(R.string.error_ticket_error);
				break;
			default:
				backErrorStr = this.getString(R.string.error_socket_error);
				break;
			}
		}
		return backErrorStr;
	}
}
