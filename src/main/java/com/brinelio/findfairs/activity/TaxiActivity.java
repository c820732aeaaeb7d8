package com.brinelio.findfairs.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.BaseNoTitleActivity;
import com.brinelio.findfairs.utils.ViewUtils;

/**
 * 到达展馆：shows the venue's address; a tap on it opens a map or navigation app at that address.
 */
public class TaxiActivity extends BaseNoTitleActivity {
	private static final String INTENT_ADDRESS = "ADDRESS";
	private TextView content;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_guide);
		address = getIntent().getStringExtra(INTENT_ADDRESS);
		initViews();
	}

	public static Intent getIntent(Context context, String address) {
		Intent intent = new Intent(context, TaxiActivity.class);
		intent.putExtra(INTENT_ADDRESS, address);
		return intent;
	}

	@Override
	protected void initViews() {
		findViewById(R.id.traffic_guide_back).setOnClickListener(this);
		content = (TextView) findViewById(R.id.content);
		content.setText(address);
		content.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.traffic_guide_back:
			ViewUtils.finish(this);
			break;
		case R.id.content:
			// geo:0,0?q= lets the map app search the address itself.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No map app: the address stays on screen.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
