package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.InviteAdapter;
import com.brinelio.findfairs.analysis.ResultResponse;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.StringUtils;

/**
 * 邀请好友：lists the phone's contacts, opens the SMS app with the fair's invite text for the
 * checked ones and records the invitations on the server (fairs/addinvitehistory.aspx), which
 * counts them for the red-packet offers. On success it closes with RESULT_OK.
 */
public class InviteActivity extends BaseActivity {
	private static final String INTENT_EXPOID = "EXPOID";
	private static final String INTENT_INVITE_MESSAGE = "INVITEMESSAGE";

	/**
	 * Public because InviteAdapter writes the selected count and the button colour on every check.
	 */
	public TextView activity_invite_start;
	public TextView activity_invite_btn;
	private ListView listview_contacts;
	private InviteAdapter adapter;
	/**
	 * One map per phone number, with the keys InviteAdapter reads: radioid (the row's index),
	 * username, phone and image.
	 */
	private ArrayList<HashMap<String, Object>> contactList = new ArrayList<HashMap<String, Object>>();
	private String expoId;
	private String inviteMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_invite);
		setTitle(getString(R.string.invite_title));
		showLeftButton(R.drawable.common_back);
		expoId = getIntent().getStringExtra(INTENT_EXPOID);
		inviteMessage = getIntent().getStringExtra(INTENT_INVITE_MESSAGE);
		initViews();
	}

	@Override
	public void doLeftButtonAction(View v) {
		super.doLeftButtonAction(v);
		ViewUtils.finish(this);
	}

	public static Intent getIntent(Context context, String expoId, String inviteMessage) {
		Intent intent = new Intent(context, InviteActivity.class);
		intent.putExtra(INTENT_EXPOID, expoId);
		intent.putExtra(INTENT_INVITE_MESSAGE, inviteMessage);
		return intent;
	}

	@Override
	protected void initViews() {
		activity_invite_start = (TextView) findViewById(R.id.activity_invite_start);
		activity_invite_btn = (TextView) findViewById(R.id.activity_invite_btn);
		listview_contacts = (ListView) findViewById(R.id.listview_contacts);
		activity_invite_start.setText(getString(R.string.invite_selected) + 0 + getString(R.string.invite_nunber));
		activity_invite_btn.setTextColor(getResources().getColor(R.color.me_item_text));
		activity_invite_btn.setOnClickListener(this);

		loadContacts();
		adapter = new InviteAdapter(this);
		adapter.setData(contactList);
		listview_contacts.setAdapter(adapter);
	}

	/**
	 * Reads every phone number of the address book, sorted by name. Without access to the
	 * contacts, or with none, the list stays empty and a toast says so.
	 */
	private void loadContacts() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("radioid", contactList.size());
				map.put("username", cursor.getString(0));
				map.put("phone", cursor.getString(1));
				map.put("image", R.drawable.common_avator_default);
				contactList.add(map);
			}
			cursor.close();
		}
		if (contactList.isEmpty()) {
			showToast(this, R.string.invite_off_contacts);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_invite_btn:
			invite();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the SMS app with the invite text addressed to every checked contact, then records the
	 * numbers for this fair.
	 */
	private void invite() {
		if (adapter.isCheckMap.isEmpty()) {
			showToast(this, R.string.contacts_please_select_contacts);
			return;
		}
		String message = StringUtils.isEmpty(inviteMessage) ? getString(R.string.invite_you_hoin) : inviteMessage;
		StringBuilder phones = new StringBuilder();
		// The keys are row indexes; sorted so the numbers go in list order.
		for (Integer radioId : new TreeSet<Integer>(adapter.isCheckMap.keySet())) {
			if (phones.length() > 0) {
				phones.append(",");
			}
			phones.append(PhoneNumberUtils.stripSeparators((String) contactList.get(radioId).get("phone")));
		}
		// smsto: takes several recipients separated by ";".
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones.toString().replace(",", ";")));
		intent.putExtra("sms_body", message);
		startActivity(intent);

		showLoadingDialog();
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("GET");
		paramsType.setHttpUrl("fairs/addinvitehistory.aspx");

		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(this));
		map.put("eid", expoId);
		map.put("phones", phones.toString());
		paramsType.setMap(map);
		runBaseTask(paramsType, 1, this);
	}

	@Override
	public void onTaskFinished(Object object, int taskID) {
		super.onTaskFinished(object, taskID);
		removeLoadingDialog();
		ResultResponse response = ResultResponse.getObjectFromJson(object.toString());
		if (!response.HasError()) {
			showToast(this, R.string.commit_success);
			ViewUtils.finishForResult(this);
		} else {
			showToast(this, getString(R.string.error_socket_error));
		}
	}
}
