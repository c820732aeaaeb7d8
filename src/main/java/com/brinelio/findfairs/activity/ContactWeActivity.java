/*
 * Shows a contact screen with two image buttons. One closes the screen through ViewUtils.finish,
 * and the other starts an ACTION_CALL intent for the number in the contacts_us_phonenum string
 * resource. Both clicks come to this activity's onClick after the base class handler runs.
 */
package com.brinelio.findfairs.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.utils.ViewUtils;

public class ContactWeActivity extends BaseActivity {

	private ImageView backButton;
	private ImageView callButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_contactus);
		initViews();
	}


	@Override
	protected void initViews() {
		super.initViews();
		backButton = (ImageView) this.findViewById(R.id.contact_we_back);
		backButton.setOnClickListener(this);
		
		callButton = (ImageView) this.findViewById(R.id.contact_we_callphone);
		callButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.contact_we_back:
			ViewUtils.finish(this);
			break;
			
		case R.id.contact_we_callphone:
			// ACTION_CALL places the call directly instead of opening the dialer, which Android
			// allows only with the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +this.getString(R.string.contacts_us_phonenum)));
			ViewUtils.startActivity(this, intent);
			break;

		default:
			break;
		}
	}

	
}
