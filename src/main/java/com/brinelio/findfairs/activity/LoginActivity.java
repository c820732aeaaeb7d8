/*
 * Runs a sign-in screen that takes either a phone number with a country code or an email address,
 * checks the input, and sends a GET login request with a SHA1-hashed password. The shared field
 * login_type (1 phone, 0 email) decides the field hint, the saved preference, the check applied,
 * the account string and the task id. A click on the login button goes through the matching check
 * method to login() and runBaseTask. The reply arrives in onTaskFinished as task 3 or 4, which
 * calls getData; its reply (task 2) sets the push alias and tags, requests a token and returns the
 * user profile to the caller. In email mode a text watcher fills the shared data list with email
 * suggestions.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.Rongyun.Token;
import com.brinelio.findfairs.adapter.AutoTextAdapter;
import com.brinelio.findfairs.analysis.LoginResponse;
import com.brinelio.findfairs.analysis.SearchTagResponse;
import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.FileServer;
import com.brinelio.findfairs.utils.OfflineStorage;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.ActionSheetWindow;
import com.brinelio.findfairs.view.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.PreferenceUtils;
import mobile.framework.utils.utils.SHA1;
import mobile.framework.utils.utils.StringUtils;

/**
 * @描述：登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements
		TagAliasCallback,ActionSheetWindow.OnActionSheetClickListener {
	
	// 返回-登录用户信息
	public static final String INTENT_RESULT_USER_RESPONSE = "INTENT_RESULT_USER_RESPONSE";
	
	/**
	 * 登录类型　1为手机登录 0为邮箱登录 
	 */
	private int login_type = 1;

	private RelativeLayout login_main_lr;
	// 手机号码
	private ClearEditText login_phone;
	// 请输入密码
	private ClearEditText login_phone_password;
	// 通过我的手机找回密码
	private TextView login_phone_find_by_me_password;
	// 地区编码
	private TextView login_pohne_area_code;
	/** 登录 **/
	private Button login_phone_login_bt,
	               login_email_login_bt;
	
	/**
	 *邮箱自动补全列表
	 */
	private ListView login_email_lv;
	/**
	 * Suffixes loaded from R.array.common_emails; each one is appended to the typed text to make
	 * one suggestion.
	 */
	private String[] emailArray;
	private AutoTextAdapter adapter;
	/**
	 * This one list is filled by the text watcher, shown by the adapter and indexed by the item
	 * click listener, so the click position always refers to its current contents.
	 */
	private ArrayList<SearchTagResponse> data = new ArrayList<SearchTagResponse>();
	/**
	 * 
	 * @函数名：getIntent
	 * @功能描述：获取启动本界面的Intent
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		return intent;
	}

	/**
	 * 
	 * @函数名：onCreate
	 * @功能描述：页面创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Only phone mode refills the account field from the saved "mobile" preference; in email
		// mode the typed text is kept. login_type starts at 1, so the first resume shows the saved
		// mobile.
		if (login_type == 1)
			login_phone.setText(PreferenceUtils.loadStringPreference(this, "mobile"));
	}
	/**
	 * 
	 * @函数名：initViews
	 * @功能描述：视图初始化
	 */
	@Override
	protected void initViews() {
		setTitle(getString(R.string.login));
		showLeftButton(R.drawable.common_back);
		showRightButton(R.drawable.common_red_box);
		// The right title-bar button opens registration through doRightButtonAction.
		showRightTextview(R.string.registered);
		
		login_main_lr = (RelativeLayout) findViewById(R.id.login_main_lr);
		login_phone = (ClearEditText) findViewById(R.id.login_phone);
		login_phone_password = (ClearEditText) findViewById(R.id.login_phone_password);
		login_phone_find_by_me_password = (TextView) findViewById(R.id.login_phone_find_by_me_password);
		login_pohne_area_code = (TextView) findViewById(R.id.login_pohne_area_code);
		login_phone_login_bt = (Button) findViewById(R.id.login_phone_login_bt);
		login_email_login_bt = (Button) findViewById(R.id.login_email_login_bt);
		
		login_email_lv = (ListView) findViewById(R.id.login_email_lv);
		// All four clickable views share this activity as their listener, and onClick tells them
		// apart by view id.
		login_pohne_area_code.setOnClickListener(this);
		login_phone_find_by_me_password.setOnClickListener(this);
		login_phone_login_bt.setOnClickListener(this);
		login_email_login_bt.setOnClickListener(this);
		
		emailArray = getResources().getStringArray(R.array.common_emails);
		adapter = new AutoTextAdapter();
		// The adapter gets the same list object as data, so later changes to data show once
		// notifyDataSetChanged is called.
		adapter.setData(data);
		login_email_lv.setAdapter(adapter);
		
		login_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after){
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Suggestions are built only in email mode; typing in phone mode changes nothing
				// here.
				if(login_type == 0) {
					// Clearing first makes every keystroke rebuild the list instead of adding to
					// it.
					data.clear();
					String str = s.toString();
					//自动补全邮箱后缀
					if(str.contains("@")) {
						// Once "@" is typed the user is writing the domain, so the list is
						// emptied, refreshed and hidden.
						adapter.notifyDataSetChanged();
						login_email_lv.setVisibility(View.GONE);
					}else {
						if(StringUtils.isEmpty(str)) {
							login_email_lv.setVisibility(View.GONE);
						}else {
							login_email_lv.setVisibility(View.VISIBLE);
							for(String strr:emailArray) {
								SearchTagResponse searchTagResponse = new SearchTagResponse();
								searchTagResponse.Name = str+strr;
								data.add(searchTagResponse);
							}
							adapter.setData(data);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		
		login_email_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The keyboard is hidden when the user drags or flings the suggestion list, so
				// more of the list can be seen.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(login_phone.getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		login_email_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting the text fires afterTextChanged again; the chosen text contains "@", so
				// the list then hides.
				login_phone.setText(data.get(position).Name);
			}
		});
		
	}
	/**
	 * 
	 * @函数名：doLeftButtonAction
	 * @功能描述：返回上一个界面
	 */
	@Override
	public void doLeftButtonAction(View v) {
		super.doLeftButtonAction(v);
		finish();
	}

	/**
	 * @函数名：dophoneLoginVerification
	 * @功能描述：手机号码登录校验
	 */
	private void dophoneLoginVerification() {
		// Every check strips outer whitespace and all inner spaces, so "7700 900" is tested as
		// "7700900". Only the first failing check is reported, as an error on that field.
		if (StringUtils.isEmpty(login_phone.getText().toString().trim().replace(" ", ""))) {
			login_phone.setError(getString(R.string.err_phone_empty));
		} else if (StringUtils.isEmpty(login_phone_password
				.getText().toString().trim().replace(" ", ""))) {
			login_phone_password.setError(getString(R.string.err_password_empty));
		} else {
			// Only the number is checked for digits; the area code is not part of this test.
			if (!StringUtils.isNumeric(login_phone.getText().toString().trim().replace(" ", ""))) {
				showToast(LoginActivity.this,getString(R.string.err_phone_format));
			}else {
				// The number is stored before the request, so it stays saved even if the login
				// fails.
				PreferenceUtils.savePreference(this, "mobile",login_phone.getText().toString().trim().replace(" ", ""));
				login();
			}
			
		}
	}
	
	/**
	 * Email counterpart of dophoneLoginVerification: the same empty checks and space stripping,
	 * then a format check with isEmailValid, and on success the "email" preference is saved before
	 * login().
	 */
	private void doemaileLoginVerification() {
		if (StringUtils.isEmpty(login_phone.getText().toString().trim().replace(" ", ""))) {
			login_phone.setError(getString(R.string.err_email_empty));
		} else if (StringUtils.isEmpty(login_phone_password.getText().toString().trim().replace(" ", ""))) {
			login_phone_password.setError(getString(R.string.err_password_empty));
		} else {
			if (!StringUtils.isEmailValid(login_phone.getText().toString().trim().replace(" ", ""))) {
				showToast(LoginActivity.this,getString(R.string.err_eamil_format_valid));
			}else {
				PreferenceUtils.savePreference(this, "email",login_phone.getText().toString().trim().replace(" ", ""));
				login();
			}
		}
	}

	/**
	 * 
	 * @函数名：login
	 * @功能描述：登录处理
	 */
	private void login() {
		// The area code text as shown, for example "+44"; its plus sign is removed when the
		// account is built.
		String areaCode = login_pohne_area_code.getText().toString();
		showLoadingDialog(getStringText(R.string.loading));
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("account/login.aspx");
		Map<String, String> map = new HashMap<String, String>();
		
		// In phone mode the account is the area code without "+" followed by the stripped number:
		// "+44" and "7700 900" give "447700900".
		if(login_type == 0)
			map.put("account",login_phone.getText().toString().trim().replace(" ", ""));
		else
			map.put("account", areaCode.replace("+", "") + login_phone.getText().toString().trim().replace(" ", ""));
		
		// Spaces are removed from the password before hashing, so only the hash of the stripped
		// text is sent.
		map.put("pwd", new SHA1().getDigestOfString(login_phone_password.getText().toString().trim().replace(" ", "")));
		map.put("customtype", "0");
		if(login_type == 0)
			map.put("logintype", "0");
		else
			map.put("logintype", "1");
		paramsType.setMap(map);
		// The task id chooses the branch of onTaskFinished that parses the reply: 4 for email, 3
		// for phone, matching logintype 0 and 1.
		if(login_type == 0)
			runBaseTask(paramsType, 4, this);
		else
			runBaseTask(paramsType, 3, this);
		// The same button serves both modes and stays disabled until case 3 or 4 turns it back on,
		// which blocks repeat submits while a request is pending.
		login_phone_login_bt.setEnabled(false);
	}
	
	/**
	 * 
	 * @函数名：getData
	 * @功能描述：获取用户个人信息
	 */
	private void getData(String userID) {
		// Requests the profile of the given user id; its reply comes back as task 2.
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("account/getuser.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("culture", AppConfig.CULTURE);
		map.put("uid", userID);
		paramsType.setMap(map);
		runBaseTask(paramsType, 2, this);
	}

	/**
	 * 
	 * @函数名：onTaskFinished
	 * @功能描述：服务端返回处理
	 * @param object
	 * @param taskID
	 */
	@Override
	public void onTaskFinished(final Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		// The loading dialog is removed for every task id before the reply is parsed.
		removeLoadingDialog();
		String str = object.toString();
		switch (taskID) {
		case 2:
			removeLoadingDialog();
			UserResponse userResponse = UserResponse.getObjectFromJson(str);
			// On success the profile is stored and cached offline, and the push alias is set to
			// the stored user id. Tags are set only when an expo id or a trade is saved; the
			// outcome arrives in gotResult.
			if (!userResponse.HasError()) {
				UserInfo.setUserInfoConfig(this, userResponse);
				OfflineStorage.saveSimpleOfflineData(userResponse, "USER_RESPONSE");
				JPushInterface.setAlias(getApplicationContext(), UserInfo.getUserID(this), this);//设置极光推送别名	
				if (!StringUtils.isEmpty(UserInfo.getJPushExpoId(this)) || !StringUtils.isEmpty(UserInfo.getJPushTrade(this))) {
					JPushInterface.setTags(getApplicationContext(), userResponse.getStringTag(
							userResponse, UserInfo.getJPushExpoId(this), UserInfo.getJPushTrade(this)), this);//设置极光推送标签	
				}
			}
			// These steps sit outside the HasError check, so they run after both outcomes and end
			// the screen with the parsed response as its result.
			showToast(LoginActivity.this, R.string.login_success );
			//获取融云的token
			Token token = new Token(LoginActivity.this);
			token.getDataToken();
			Intent intent = new Intent();
			intent.putExtra(INTENT_RESULT_USER_RESPONSE, userResponse);
			ViewUtils.finishForResult(this, intent);
			break;
		case 3:
			login_phone_login_bt.setEnabled(true);
			LoginResponse phoneLoginResponse = LoginResponse.getObjectFromJson(str);
			// On success Msg holds the user id, which is saved and used for the profile request.
			if (!phoneLoginResponse.HasError()) {
				// The app cache directory is emptied before the new login state is stored.
				FileServer f = new FileServer(this);
				File file = new File(MyApplication.getAppCacheDir());
				f.deleteAllFiles(file);
				UserInfo.saveloginState(this, true);
				UserInfo.setUserID(this, phoneLoginResponse.Msg);
				getData(phoneLoginResponse.Msg);
				// The raw field text is saved and the email preference is cleared, so later mode
				// switches reload the account type used last.
				PreferenceUtils.savePreference(this, "mobile", login_phone.getText().toString());
				PreferenceUtils.savePreference(this, "email", "");
				// Tells other receivers that a user has logged in.
				this.sendBroadcast(new Intent("com.brinelio.findfairs.userlogin"));
			}else {
				// The numeric Code is turned into text here and parsed back in getErrorStrOne.
				showToast(LoginActivity.this,  getErrorStrOne(phoneLoginResponse.Code+""));
			}
			break;
		case 4:
			login_phone_login_bt.setEnabled(true);
			LoginResponse emailLoginResponse = LoginResponse.getObjectFromJson(str);
			if (!emailLoginResponse.HasError()) {
				FileServer f = new FileServer(this);
				File file = new File(MyApplication.getAppCacheDir());
				f.deleteAllFiles(file);
				UserInfo.saveloginState(this, true);
				UserInfo.setUserID(this, emailLoginResponse.Msg);
				getData(emailLoginResponse.Msg);
				PreferenceUtils.savePreference(this, "email", login_phone.getText().toString());
				PreferenceUtils.savePreference(this, "mobile", "");
				this.sendBroadcast(new Intent("com.brinelio.findfairs.userlogin"));
			}else {
				showToast(LoginActivity.this,  getErrorStrOne(emailLoginResponse.Code+""));
			}
			break;
		}
	}

	private String getErrorStrOne(String code){
		// An empty code counts as 0; any other text must be an integer or parseInt throws.
		int Code = (code.equals("")) ? 0 : Integer.parseInt(code);
		String errorString = "";
		 // The shared lookup wins whenever it returns a string. Otherwise, for example, -3 gives
		 // the account-not-enabled message, -1, -2, -4 and -5 the wrong-password message, and
		 // every other code the socket error text.
		 if(GetErrorStringByCode.showErrorString(this,Code)!=null){
			 errorString = GetErrorStringByCode.showErrorString(this,Code);
         }else {
             switch (Code) {
                 case -1:
                     errorString = getString(R.string.error_account_password_wrong);
                     break;
                 case -2:
                     errorString = getString(R.string.error_account_password_wrong);
                     break;
                 case -3:
                     errorString = getString(R.string.error_account_not_enabled);
                     break;
                 case -4:
                     errorString = getString(R.string.error_account_password_wrong);
                     break;
                 case -5:
                     errorString = getString(R.string.error_account_password_wrong);
                     break;
                 default:
                     errorString =  getString(R.string.error_socket_error);
                     break;
             }
         }
		return errorString;
	}
	/**
	 * 
	 * @函数名：onClick
	 * @功能描述：点击事件处理
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.login_phone_login_bt) {
			if(login_type == 0)
				doemaileLoginVerification();//邮箱登录
			else
				dophoneLoginVerification();//手机号码登录
		} else if (v.getId() == R.id.login_pohne_area_code) {
			ViewUtils.startActivityForResult(LoginActivity.this,
					PhoneCountryCodeActivity.getIntent(this), 1);
		} else if (v.getId() == R.id.login_email_login_bt) {
			// The button switches modes: it clears the password, shows or hides the area code,
			// loads the saved account and swaps the hint and label. login_type changes before
			// setText, so the watcher already runs in the new mode.
			if(login_type == 0) {
				//手机登录
				login_type = 1;
				login_phone_password.setText("");
				login_pohne_area_code.setVisibility(View.VISIBLE);
				login_phone.setText(PreferenceUtils.loadStringPreference(this, "mobile"));
				login_phone.setHint(getString(R.string.register_phone_hint));
				login_email_login_bt.setText(getString(R.string.login_email_login));
			}else {
				login_type = 0;
				//邮箱登录
				login_phone_password.setText("");
				login_pohne_area_code.setVisibility(View.GONE);
				login_phone.setText(PreferenceUtils.loadStringPreference(this, "email"));
				login_phone.setHint(getString(R.string.register_email_hint));
				login_email_login_bt.setText(getString(R.string.login_phone_login));
			}
			
		} else if (v.getId() == R.id.login_phone_find_by_me_password) {
			
			String[] names = this.getResources().getStringArray(R.array.forgot_password_options);
			List<String> name = new ArrayList<String>();
			// Only the first two options are used, so the array needs at least two entries.
			name.add(names[0]);
			name.add(names[1]);
			ActionSheetWindow menuWindow = new ActionSheetWindow(this, name, ActionSheetWindow.WINDOW_FORGET_PWD);  
			menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menuWindow.setOnActionSheetClickListener(this);
		}

	}
	
	/**
	 * 
	 * @函数名：onActivityResult
	 * @功能描述：结果返回处理
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// 取消选择时没有返回数据
			if (data == null) {
				// A cancelled country picker returns no intent and leaves the area code as it was.
				break;
			}
			String result = data.getStringExtra("RESULT");
			// The code is stored with a "+" prefix, which login() strips again.
			login_pohne_area_code.setText("+" + result);
			break;
		}
	}
	
	/**
	 * 
	 * @函数名：doRightButtonAction
	 * @功能描述：右边按钮事件
	 */
	@Override
	public void doRightButtonAction(View v) {
		super.doRightButtonAction(v);
		ViewUtils.startActivity(this, RegisterActivity.class);
	}

	@Override
	public void onActionSheetClick(int position, int windowType) {
		// Position 0 starts recovery by email and position 1 by phone; other positions do nothing.
		if(position==0){
			findPasswordByEmail();
		}
		if(position==1){
			findPasswordByPhone();
		}
	}
	
	/**
	 * 找回密码
	 * @param way 找回方式。0：电话， 1：邮箱 
	 */
	protected void findPassword(int way) {
		// Starts the recovery screen with the chosen way under FindPasswordActivity.TAG; no result
		// is expected back.
		Intent intent = new Intent();
		intent.setClass(this, FindPasswordActivity.class);
		intent.putExtra(FindPasswordActivity.TAG, way);
		this.startActivity(intent);
	}
	
	/**
	 * 通过手机找回密码
	 */
	protected void findPasswordByPhone() {
		findPassword(FindPasswordActivity.BY_PHONE);
	}
	
	/**
	 * 通过邮箱找回密码
	 */
	protected void findPasswordByEmail() {
		findPassword(FindPasswordActivity.BY_EMAIL);
	}
	
	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs;
		// Code 0 means the alias or tags were set and is logged as info; any other code is logged
		// as an error and nothing is retried.
		switch (code) {
		case 0:
			logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags;
			Log.i("ubai", logs);
			break;
		default:
			logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
			Log.e("ubai", logs);
		}
	}
}
