/*
 * Shows the contacts of one booth at an expo and lets a logged-in user send them a text built from
 * their own profile. getIntent puts the booth and expo IDs in the intent, initViews reads them,
 * and LoadData requests the list with task ID 45. sendContactsCard is called back by the adapter
 * and posts a message with task ID 64. onTaskFinished receives both replies and tells them apart
 * by task ID. A user who is not logged in gets the login screen instead, and onActivityResult
 * reloads the list once a login has succeeded.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.BoothsContactsAdapter;
import com.brinelio.findfairs.analysis.ContactsResponse;
import com.brinelio.findfairs.analysis.TagInfo;
import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;

public class BoothsContactsActivity extends BaseActivity implements BoothsContactsAdapter.SendContactsCardListener{
	/**
	 * Built at field initialisation with this activity as context. The list view receives it only
	 * after the first non-empty contacts reply.
	 */
	private BoothsContactsAdapter boothsContactsAdapter = new BoothsContactsAdapter(this);
	private static final String INTENT_BOOTHSID="INTENT_BOOTHSID";
	private static final String INTENT_EXPOID="INTENT_EXPOID";
	private String boothsID,expoid;;
	private ListView booths_contacts_list;
	private ContactsResponse response;
	/**
	 * These three public flags are overwritten by each successful contacts reply and keep these
	 * defaults until one arrives.
	 */
	public boolean StartNo=true;
	public boolean isjoin=false;
	public boolean IsOpenMessage=false;
	/**
	 * Both fields are filled in sendContactsCard just before the message is sent.
	 */
	private UserResponse userResponse;
	private String text;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_boothscontacts);	
		setTitle(getString(R.string.connection_pesoonel));
		showLeftButton(R.drawable.common_back);
		// initViews must run before LoadData, because it reads the IDs the request sends and finds
		// the list view the reply fills.
		initViews();
		LoadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void doLeftButtonAction(View v) {
		super.doLeftButtonAction(v);
		ViewUtils.finish(this);
	}
	@Override
	protected void initViews() {
		boothsID = this.getIntent().getStringExtra(INTENT_BOOTHSID);
		expoid = this.getIntent().getStringExtra(INTENT_EXPOID);
		booths_contacts_list = (ListView) findViewById(R.id.booths_contacts_list);
	}
	
	/**
	 * Starting this activity without this intent leaves both extras unset, and getStringExtra then
	 * returns null for boothsID and expoid.
	 */
	public static Intent getIntent(Context context, String boothsid, String expoid){
		Intent intent = new Intent(context, BoothsContactsActivity.class);
		intent.putExtra(INTENT_BOOTHSID, boothsid);
		intent.putExtra(INTENT_EXPOID, expoid);
		return intent;
	}
	
	private void LoadData(){
		// onTaskFinished removes this dialog for every task ID.
		showLoadingDialog();
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("fairs/getboothcontact.aspx");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("bid", boothsID);
		map.put("culture", AppConfig.CULTURE);
		map.put("uid", UserInfo.getUserID(this));//用户ID
		map.put("eid", expoid);
		paramsType.setMap(map);
		runBaseTask(paramsType, 45, this);
	}
	/**
	 * 给连接员工发送消息
	 * @param fiendid 好友ID
	 * @param text	消息
	 */
	private void exchange(String fiendid, String text){
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("POST");
		paramsType.setHttpUrl("message/sendmessage.aspx");
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid",UserInfo.getUserID(this));//我得ID
		params.put("friendid", fiendid);//好友ID
		params.put("text", text);//内容
		paramsType.setMap(params);
		// Unlike LoadData, this request shows no loading dialog. Task ID 64 routes its reply to
		// the send-result branch.
		runBaseTask(paramsType, 64, this);
	}
	@Override
	public void onTaskFinished(Object result, int taskID) {
		super.onTaskFinished(result, taskID);
		removeLoadingDialog();
		String results = result.toString();
		switch (taskID) {
		case 45:
			response=ContactsResponse.getObjectFromJson(results);
			 if(!response.HasError()){
				 StartNo=response.StartNo;
				 isjoin=response.IsJoin;
				 IsOpenMessage=response.IsOpenMessage;
				 // On an empty reply the adapter is not touched. A reload that comes back empty
				 // therefore keeps whatever list was already shown and adds a toast.
				 if (response.itemList.size() > 0) {
					 boothsContactsAdapter.setData(response.itemList);
					 booths_contacts_list.setAdapter(boothsContactsAdapter);
					 //接口监听
					 boothsContactsAdapter.setSendChangeListener(this);
				 }else {
					showToast(this, getString(R.string.booths_no_contacts));
				 }
			 }else {
				showToast(this, getErrorStrOne(response.getErrCode()));
			 }
			break;
		case 64:
			//发送数据
			ErrorResponse errorResponse=new ErrorResponse();
			// ErrorResponse decides success from the raw reply text. In both cases the user only
			// sees a toast.
			if (!errorResponse.IsError(results)) {
				showToast(this, getResources().getString(R.string.send_ok));
			}else{
				showToast(this, getString(R.string.socket_error));
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	/**
	 * 错误码型转换
	 * @param code
	 * @return
	 */
	private String getErrorStrOne(String code){
		// code must be a decimal integer string, because Integer.parseInt throws
		// NumberFormatException for anything else, including an empty string.
		int codeInt = Integer.parseInt(code);
		// Uses the generic socket-error string when GetErrorStringByCode has no text for the code.
		return GetErrorStringByCode.showErrorString(this, codeInt) != null ? GetErrorStringByCode.showErrorString(this, codeInt) : getResources().getString(R.string.error_socket_error);
	}
	
	/**
	 * 监听接口
	 */
	@Override
	public void sendContactsCard(String youID) {
		// Sending needs a login. Without one, the login screen opens with request code 187, which
		// onActivityResult handles.
		if (UserInfo.getLoginState(this)) {
			userResponse = AppConfig.getUserResponse();
			// Comma-separated profile fields: name, company, email, mobile, then department and
			// job names joined by a hyphen, then a fixed trailing value.
			text = (userResponse.UserName + "," + userResponse.CompanyName + "," + userResponse.Email + "," + userResponse.Mobile + "," + TagInfo.toNameList(userResponse.DepartmentList) + "-"
					+ TagInfo.toNameList(userResponse.JobList)+","+"12344321");
			exchange(youID+"", text);
		} else {
			showToast(this, R.string.login_prompt);
			ViewUtils.startActivityForResult(this, LoginActivity.getIntent(this),187);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login screen was opened with request code 187 or 188. The list reloads only while
		// logged in.
		switch (requestCode) {
		case 187:
			if (UserInfo.getLoginState(BoothsContactsActivity.this)) {
				LoadData();
			}
			break;
		case 188:
			if (UserInfo.getLoginState(BoothsContactsActivity.this)) {
				LoadData();
			}
			break;
		}	
	}
}
