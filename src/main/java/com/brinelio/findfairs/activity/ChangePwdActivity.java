/*
 * Lets a logged-in user change their password: three fields are filtered as the user types,
 * checked locally on submit, and sent to the server as task 18. A click on the commit button goes
 * through doChange to getData. The reply arrives in onTaskFinished, which on success logs the user
 * out and opens the login screen; otherwise it turns the server's error code into a message
 * through getErrorStr. The three TextWatcher fields are assigned during construction, before
 * onCreate calls initViews, so they exist when initViews attaches them.
 */
package com.brinelio.findfairs.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.Encrypt;
import mobile.framework.utils.utils.StringUtils;
import mobile.framework.utils.utils.ToolUtil;

public class ChangePwdActivity extends BaseActivity {
	private EditText etOldPassword;
	private EditText etNewPassword;
	private EditText etNewPasswordTwo;
	private Button commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change_password);
		setTitle(getString(R.string.change_me_info));
		showLeftButton(R.drawable.common_back);
		initViews();
	}

	@Override
	public void doLeftButtonAction(View v) {
		super.doLeftButtonAction(v);
		ViewUtils.finish(this);
	}

	@Override
	protected void initViews() {
		etOldPassword = (EditText) findViewById(R.id.et_original_password);
		etOldPassword.addTextChangedListener(textWatcherPWDOld);
		etNewPassword = (EditText) findViewById(R.id.et_new_password_first);
		etNewPassword.addTextChangedListener(textWatcherPWDNew1);
		etNewPasswordTwo = (EditText) findViewById(R.id.et_new_password_second);
		etNewPasswordTwo.addTextChangedListener(textWatcherPWDNew2);
		commit = (Button) findViewById(R.id.pwd_commit);
		// The activity itself is the click listener, and onClick sends the commit button's id to
		// doChange.
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pwd_commit:
			doChange();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure. An empty old, new or confirmation field
	 * gets an inline error. Next, both new entries must pass ToolUtil.checkLength with bounds 6
	 * and 15, and only then are they compared. For example "abc123" and "abc124" pass the length
	 * check but differ, so a mismatch toast shows and nothing is sent.
	 */
	private void doChange() {
		if (StringUtils.isEmpty(etOldPassword.getText().toString())) {
			etOldPassword.setError(getString(R.string.original_password_empty));
		} else if (StringUtils.isEmpty(etNewPassword.getText().toString())) {
			etNewPassword.setError(getString(R.string.new_password_empty));
		} else if (StringUtils.isEmpty(etNewPasswordTwo.getText().toString())) {
			etNewPasswordTwo.setError(getString(R.string.new_password_two_empty));
		} else if (ToolUtil.checkLength(etNewPassword, 6, 15,getString(R.string.tickets_signup_pwd_from_0_to_20))
				&& ToolUtil.checkLength(etNewPasswordTwo, 6, 15,getString(R.string.tickets_signup_pwd_from_0_to_20))) {
			if (!etNewPassword.getText().toString().equals(etNewPasswordTwo.getText().toString())) {
				showToast(this, R.string.password_confirmation_does_not_match);
			} else {
				getData();
			}
		}
	}

	private void getData() {
		// The loading dialog shown here is removed in onTaskFinished.
		showLoadingDialog();

		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("POST");
		paramsType.setHttpUrl("account/changepassword.aspx");

		// The account is identified by the stored email. The two new-password entries go through
		// Encrypt.Encryption while the old one is sent as typed. Task id 18 ties the reply back to
		// its case in onTaskFinished.
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", UserInfo.getUserEmail(this));
		map.put("oldpwd", etOldPassword.getText().toString());
		map.put("pwd", Encrypt.Encryption(etNewPassword.getText().toString()));
		map.put("confirmpassword", Encrypt.Encryption(etNewPasswordTwo.getText().toString()));
		paramsType.setMap(map);
		runBaseTask(paramsType, 18, this);
	}

	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		removeLoadingDialog();
		final String result = object.toString();

		switch (taskID) {
		case 18:
			ErrorResponse errorResponse = new ErrorResponse();
			// On success the screen closes and the login screen opens. The stored login state,
			// user id ("0") and message switch are reset, so the app no longer treats the user as
			// signed in.
			if (!errorResponse.IsError(result)) {
				this.showToast(this, R.string.change_password_success);
				ViewUtils.finish(this);
				ViewUtils.startActivity(this, LoginActivity.class);
				UserInfo.saveloginState(this, false);
				UserInfo.setUserID(this, "0");
				AppConfig.sendMsgSwitchState(this, false);
			} else {
				// A failed reply shows the text that getErrorStr picks for the returned error
				// code.
				this.showToast(this, getErrorStr(errorResponse.getErrCode()));
			}
			break;
		}
	}

	/**
	 * Strips characters that StringUtils.stringFilter rejects from the old password as it is
	 * typed. When anything was removed, the field is rewritten, the cursor moves to the end and a
	 * hint toast shows. setText fires this watcher again, and the loop stops once the filter
	 * leaves the text unchanged.
	 */
	private TextWatcher textWatcherPWDOld = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String content = etOldPassword.getText().toString();
			String filterStrings = StringUtils.stringFilter(content.toString());
			if (!content.equals(filterStrings)) {
				etOldPassword.setText(filterStrings);
				etOldPassword.setSelection(filterStrings.length());
				showToast(ChangePwdActivity.this, R.string.pwd_hint);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Same filtering as textWatcherPWDOld, applied to the first new-password field.
	 */
	private TextWatcher textWatcherPWDNew1 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String content = etNewPassword.getText().toString();
			String filterStrings = StringUtils.stringFilter(content.toString());
			if (!content.equals(filterStrings)) {
				etNewPassword.setText(filterStrings);
				etNewPassword.setSelection(filterStrings.length());
				showToast(ChangePwdActivity.this, R.string.pwd_hint);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Same filtering again, for the confirmation field.
	 */
	private TextWatcher textWatcherPWDNew2 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String content = etNewPasswordTwo.getText().toString();
			String filterStrings = StringUtils.stringFilter(content.toString());
			if (!content.equals(filterStrings)) {
				etNewPasswordTwo.setText(filterStrings);
				etNewPasswordTwo.setSelection(filterStrings.length());
				showToast(ChangePwdActivity.this, R.string.pwd_hint);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onDestroy() {
		if (this != null) {
			finish();
		}
		super.onDestroy();
	}

	/**
	 * An empty code becomes 0, and any other is parsed as an integer. The shared table in
	 * GetErrorStringByCode is tried first. Only when it returns null does the local switch map -1
	 * to -5 to messages for this screen. For example "-4" gives the wrong-original-password text,
	 * and a code the shared table lacks and the switch does not list, such as "7", falls to the
	 * socket-error text.
	 */
	private String getErrorStr(String s) {
		String result;
		int failReason = 0;
		if (s.equals("")) {
			failReason = 0;
		} else {
			failReason = Integer.parseInt(s);
		}
		if (GetErrorStringByCode.showErrorString(this, failReason) != null) {
			result = GetErrorStringByCode.showErrorString(this, failReason);
		} else {
			switch (failReason) {
			case -1:
				result = getResources().getString(R.string.err_phone_format);
				break;
			case -2:
				result = getResources().getString(R.string.password_wrong_format);
				break;
			case -3:
				result = getResources().getString(R.string.password_confirmation_does_not_match);
				break;
			case -4:
				result = getResources().getString(R.string.original_password_wrong);
				break;
			case -5:
				result = getResources().getString(R.string.account_not_exists);
				break;
			default:
				result = getString(R.string.error_socket_error);
				break;
			}
		}
		return result;
	}
}
