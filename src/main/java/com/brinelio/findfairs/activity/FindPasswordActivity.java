/*
 * Lets a user request a password reset by phone number or by email, with the mode fixed at
 * creation from an int extra keyed by TAG that defaults to phone. initViews shows only the input
 * block for that mode and wires its listeners, so the widgets of the other mode stay null for the
 * activity's life. Pressing send runs doSend, which validates the input and starts a POST request
 * tagged 12 for phone or 13 for email. onTaskFinished uses that tag to pick the field to clear and
 * the error-text mapper, and closes the screen on success.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.AutoTextAdapter;
import com.brinelio.findfairs.analysis.SearchTagResponse;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.ErrorResponse;
import com.brinelio.findfairs.bean.GetErrorStringByCode;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.StringUtils;

public class FindPasswordActivity extends BaseActivity {

	public static final String TAG = FindPasswordActivity.class.getSimpleName();
	/** 手机找回 */
	public static final int BY_PHONE = 0;
	/** 邮箱找回 */
	public static final int BY_EMAIL = 1;
	
	/** 手机找回还是邮箱找回 */
	private int by_way = BY_PHONE;
	
	private ClearEditText et_email;
	
	private ClearEditText et_phone;
	private Button et_send;
	private ImageView findpassword;
	private TextView findpassword_pohne_area_code;
	
	private AutoTextAdapter adapter;
	private ListView listView;

	
	/**
	 * Suggestion list shared by the text watcher, which rebuilds it, the adapter, which shows it,
	 * and the item click handler, which reads it by position.
	 */
	private ArrayList<SearchTagResponse> data = new ArrayList<SearchTagResponse>();
	/**
	 * Suffixes appended to the typed text to form the suggestions; loaded from resources at the
	 * start of initViews.
	 */
	private String[] emailArray;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		setTitle(getString(R.string.find_by_password));
		showLeftButton(R.drawable.common_back);
		// Any value other than BY_PHONE falls into the email branch in both initViews and doSend,
		// so an unknown extra behaves like BY_EMAIL.
		by_way = getIntent().getIntExtra(TAG, BY_PHONE);
		initViews();
	}
	
	@Override
	public void doLeftButtonAction(View v) {
		super.doLeftButtonAction(v);
		// finish runs after the base handling, so the back button always closes this screen.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	
	@Override
	protected void initViews() {
		emailArray = getResources().getStringArray(R.array.common_emails);
		
		adapter = new AutoTextAdapter();
		if (by_way == BY_PHONE) {
			findViewById(R.id.ll_byphone).setVisibility(View.VISIBLE);
			et_phone = (ClearEditText) findViewById(R.id.et_phone);
			findpassword_pohne_area_code= (TextView) findViewById(R.id.findpassword_pohne_area_code);
			findpassword_pohne_area_code.setOnClickListener(this);
		} else {
			findViewById(R.id.ll_byemail).setVisibility(View.VISIBLE);
			et_email = (ClearEditText) findViewById(R.id.et_email);
			listView = (ListView) findViewById(R.id.findpassword_lv);
			adapter.setData(data);
			listView.setAdapter(adapter);
			
			et_email.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable editable) {
					// Emptied on every edit before a branch is chosen, so each rebuild starts from
					// nothing.
					data.clear();
					String s = editable.toString();
					// Suggestions appear only while the text is non-empty and has no @ yet. For
					// example, typing tom builds one entry per suffix, each Name being tom
					// followed by that suffix, while typing tom@ hides the list.
					if (s.contains("@")) {
						listView.setVisibility(View.GONE);
					} else if(StringUtils.isEmpty(s)){
						listView.setVisibility(View.GONE);
					} else {
						listView.setVisibility(View.VISIBLE);
						for (String s2 : emailArray) {
							SearchTagResponse searchTagResponse = new SearchTagResponse();
							searchTagResponse.Name = s + s2;
							data.add(searchTagResponse);
						}
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					}
				}
			});
			
			// Dragging or flinging the suggestion list hides the soft keyboard; the idle scroll
			// state is ignored.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ||
						scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// setText fires the watcher again, which rebuilds or hides the list from the
					// new text; the explicit hide after it leaves the list closed either way.
					et_email.setText(data.get(position).Name);
					listView.setVisibility(View.GONE);
				}

			});
		}
		
		// The send button is bound in both modes, unlike the mode-specific views above.
		et_send = (Button) findViewById(R.id.et_send);
		et_send.setOnClickListener(this);
		
		
		
	}

	/**
	 * The loading dialog is shown before validation, so every early return must remove it. The
	 * send button is disabled only once a request has been started, and onTaskFinished enables it
	 * again.
	 */
	private void doSend() {
		showLoadingDialog();
		if (by_way == BY_PHONE) {
			if (StringUtils.isEmpty(et_phone.getText().toString())) {
				removeLoadingDialog();
				et_phone.setError(getString(R.string.err_phone_empty));
				return;
			}
			// Spaces are removed before the format check and before sending, so a number typed as
			// 138 1234 5678 is checked and sent as 13812345678.
			String phone = StringUtils.removeAllSpace(et_phone.getText().toString());
			if (!StringUtils.isMobileNO(phone)) {
				removeLoadingDialog();
				et_phone.setError(getString(R.string.err_phone_format));
				return;
			}
			ParamsType params = new ParamsType();
			params.setApiLevel(4);
			params.setHttpMethod("POST");
			params.setHttpUrl("account/resetpwd.aspx");
			Map<String, String> map = new HashMap<String, String>();
			// substring(1) drops the first character of the area-code label, which is the plus
			// sign put there by onActivityResult; a label of +86 with phone 13812345678 gives the
			// account 86 13812345678.
			map.put("account", findpassword_pohne_area_code.getText().toString().substring(1)+" "+phone);
			// resettype 1 marks a phone reset here and 0 an email reset below; the task id passed
			// to runBaseTask, 12 or 13, is how onTaskFinished tells the two replies apart.
			map.put("resettype", "1");
			params.setMap(map);
			runBaseTask(params, 12, this);
		} else {
			if (StringUtils.isEmpty(et_email.getText().toString())) {
				removeLoadingDialog();
				et_email.setError(getString(R.string.err_email_empty));
				return;
			}
			String email = StringUtils.removeAllSpace(et_email.getText().toString());
			if (!StringUtils.isEmailValid(email)) {
				removeLoadingDialog();
				et_email.setError(getString(R.string.err_eamil_format_valid));
				return;
			}
			ParamsType params = new ParamsType();
			params.setApiLevel(4);
			params.setHttpMethod("POST");
			params.setHttpUrl("account/resetpwd.aspx");
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", email);
			map.put("resettype", "0");
			params.setMap(map);
			runBaseTask(params, 13, this);
		}
		
		et_send.setEnabled(false);
	}
	
	
	@Override
	public void onTaskFinished(Object object, int taskID) {
		// Any finished task closes the dialog and re-enables send before the result is inspected,
		// so a failed reset leaves the form usable for a retry.
		super.onTaskFinished(object, taskID);
			removeLoadingDialog();
			String json=object.toString();
			et_send.setEnabled(true);
			switch (taskID) {
			case 12:
				ErrorResponse errResponse = new ErrorResponse();
				// On success the field is cleared and the screen closes; on error the code goes
				// through the phone-specific mapper.
				if (!errResponse.IsError(json)) {
					showToast(this,R.string.send_ok);
					et_phone.setText("");
					ViewUtils.finish(this);
				}else{
					showToast(this, getErrStr(errResponse.getErrCode()));
				}
				break;
			case 13:
				ErrorResponse errResponseEmail = new ErrorResponse();
				if (!errResponseEmail.IsError(json)) {
					showToast(this,R.string.send_ok);
					et_email.setText("");
					ViewUtils.finish(this);
				}else{
					showToast(this, getErrStrEmail(errResponseEmail.getErrCode()));
				}
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Maps a server error code to text. An empty code is treated as 0, and the shared
	 * GetErrorStringByCode lookup wins whenever it returns non-null. Only then do -1, -2 and -3
	 * get phone-specific messages, and every other code falls back to the socket error text.
	 */
	private String getErrStr(String errCode) {
		int iErrCode= errCode.equals("") ? 0 : Integer.parseInt(errCode);
		String err=null;
		if (GetErrorStringByCode.showErrorString(this, iErrCode)!=null) {
			err=GetErrorStringByCode.showErrorString(this, iErrCode);
		}else {
			switch (iErrCode) {
			case -1:
				err=getString(R.string.domestic_mobile_phone_number_format_is_incorrect);
				break;
			case -2:
				err = getString(R.string.domestic_mobile_phone_number_unbound_account);
				break;
			case -3:
				err = getString(R.string.exception);
				break;
			default:
				err = getString(R.string.error_socket_error);
				break;
			}
		}
			
		return err;
		
	}
	
	/**
	 * Same lookup order as getErrStr; only the texts for -1 and -2 differ, being specific to
	 * email.
	 */
	private String getErrStrEmail(String errCode) {
		int iErrCode= errCode.equals("") ? 0 : Integer.parseInt(errCode);
		String err=null;
		if (GetErrorStringByCode.showErrorString(this, iErrCode)!=null) {
			err=GetErrorStringByCode.showErrorString(this, iErrCode);
		}else {
			switch (iErrCode) {
			case -1:
				err=getString(R.string.email_format_is_incorrect);
				break;
			case -2:
				err=getString(R.string.account_not_exists);
				break;
			case -3:
				err = getString(R.string.exception);
				break;
			default:
				err = getString(R.string.error_socket_error);
				break;
			}
		}
		return err;
		
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.et_send) {
			doSend();
		}
		
		if (v.getId()==R.id.findpassword_pohne_area_code) {
			// Request code 1 is the one onActivityResult matches to take the picked country code.
			ViewUtils.startActivityForResult(this, PhoneCountryCodeActivity.getIntent(this), 1);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is taken whenever an intent comes back for request 1, whatever the result
		// code; a RESULT of 44 shows as +44, and doSend strips the plus again.
		if (requestCode == 1 && data != null) {
			String code=data.getStringExtra("RESULT");
			findpassword_pohne_area_code.setText("+"+code);
		}
	}
	
	
}
