/*
 * Confirmation dialog for swapping electronic business cards with a contact. The left side shows
 * the signed-in user from AppConfig.getUserResponse(), the right side the given contact, each with
 * a round avatar loaded through the supplied ImageLoader and a job-department line. Everything is
 * filled in during construction, so the user record must already be available then. Commit passes
 * the contact's UserID to the SaveCallswitching listener and dismisses; cancel only dismisses. The
 * listener must be set with setOnExchangeCardListener before commit is tapped, because onClick
 * calls it without checking for null.
 */
package com.brinelio.findfairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.ContactsResponse;
import com.brinelio.findfairs.analysis.TagInfo;
import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.bean.AppConfig;

import mobile.framework.utils.utils.ImageUtil;

/**
 * 开始切换电子名片弹窗
 */
public class ContactsCardchangeDialog extends Dialog
		implements View.OnClickListener {

	private Context context;
	private SaveCallswitching saveCallswitching = null;

	private TextView contacts_cardchange_cancal_tv;
	private TextView contacts_cardchange_commit_tv;
	private ImageLoader imageLoader;
	private ContactsResponse contactsResponse;

	private ImageView contacts_cardchange_left_logo_iv;
	private ImageView contacts_cardchange_right_logo_iv;
	private TextView contacts_cardchange_left_name_tv;
	private TextView contacts_cardchange_right_name_tv;
	private TextView contacts_cardchange_left_tagname_tv;
	private TextView contacts_cardchange_right_tagname_tv;

	public ContactsCardchangeDialog(Context context,ContactsResponse contactsResponse,
			ImageLoader imageLoader) {
		super(context);
		this.context = context;
		this.imageLoader = imageLoader;
		this.contactsResponse = contactsResponse;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_cardchange_dialog);
		init();
	}

	private void init() {
		UserResponse userResponse = AppConfig.getUserResponse();

		contacts_cardchange_left_logo_iv = (ImageView) findViewById(R.id.contacts_cardchange_left_logo_iv);
		contacts_cardchange_right_logo_iv = (ImageView) findViewById(R.id.contacts_cardchange_right_logo_iv);
		contacts_cardchange_left_name_tv = (TextView) findViewById(R.id.contacts_cardchange_left_name_tv);
		contacts_cardchange_right_name_tv = (TextView) findViewById(R.id.contacts_cardchange_right_name_tv);
		contacts_cardchange_left_tagname_tv = (TextView) findViewById(R.id.contacts_cardchange_left_tagname_tv);
		contacts_cardchange_right_tagname_tv = (TextView) findViewById(R.id.contacts_cardchange_right_tagname_tv);
		contacts_cardchange_commit_tv = (TextView) findViewById(R.id.contacts_cardchange_commit_tv);
		contacts_cardchange_cancal_tv = (TextView) findViewById(R.id.contacts_cardchange_cancal_tv);

		contacts_cardchange_cancal_tv.setOnClickListener(this);
		contacts_cardchange_commit_tv.setOnClickListener(this);

		// Both avatars use round display options built around common_avator_default; the contact
		// goes to the right image view and the user to the left.
		imageLoader.displayImage(contactsResponse.Avatar, contacts_cardchange_right_logo_iv,
				ImageUtil.getToRoundDisplayOptions(R.drawable.common_avator_default));
		imageLoader.displayImage(userResponse.Avatar, contacts_cardchange_left_logo_iv,
				ImageUtil.getToRoundDisplayOptions(R.drawable.common_avator_default));
		contacts_cardchange_left_name_tv.setText(userResponse.UserName);
		// The user's jobs and departments are lists, each turned into text by TagInfo.toNameList,
		// then joined with a "-" between the two results.
		contacts_cardchange_left_tagname_tv.setText(TagInfo.toNameList(userResponse.JobList) + "-"
				+ TagInfo.toNameList(userResponse.DepartmentList));
		contacts_cardchange_right_name_tv.setText(contactsResponse.ContactsName);
		// The contact side uses its plain Job and Department strings, so "Sales" and "Export" give
		// "Sales-Export".
		contacts_cardchange_right_tagname_tv .setText(contactsResponse.Job + "-"+contactsResponse.Department);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.contacts_cardchange_cancal_tv:
			dismiss();
			break;
			
		case R.id.contacts_cardchange_commit_tv:
			// The listener receives the contact's UserID, not the signed-in user's, and the dialog
			// closes right after the call returns.
			saveCallswitching.exchangeCard(contactsResponse.UserID);
			dismiss();
			break;
		}
	}

	public void setOnExchangeCardListener(SaveCallswitching CallswitchingData) {
		this.saveCallswitching = CallswitchingData;
	}

	/**
	 * Implemented by the caller to perform the actual card exchange for the given contact user id.
	 */
	public interface SaveCallswitching {
		void exchangeCard(String UserId);

	}
}
