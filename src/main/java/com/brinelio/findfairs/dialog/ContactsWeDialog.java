/*
 * Contact-us dialog whose only active view is the phone label; tapping it starts an ACTION_CALL
 * intent for the number in the contacts_us_phonenum string resource through
 * ViewUtils.startActivity, then dismisses.
 */
package com.brinelio.findfairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.utils.ViewUtils;

public class ContactsWeDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private TextView contact_call_phone;

	public ContactsWeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contactus);
		init();
	}

	private void init() {
		contact_call_phone = (TextView) findViewById(R.id.contact_call_phone);
		contact_call_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.contact_call_phone:
			// The resource text is appended to the "tel:" scheme, so it must hold a dialable
			// number; ACTION_CALL places the call directly rather than opening the dialer, which
			// on Android requires the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ context.getString(R.string.contacts_us_phonenum)));
			ViewUtils.startActivity(context, intent);
			dismiss();
			break;
		}
	}
}
