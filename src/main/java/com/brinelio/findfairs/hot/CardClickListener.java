/*
 * Opens FairCustomCardActivity with the activity's booth, fair and purchase fields, read at click
 * time, plus the EXTRA_COUNT value the activity was started with.
 */
package com.brinelio.findfairs.hot;

import android.view.View;

import com.brinelio.findfairs.activity.FairCustomCardActivity;

/**
 * 打开热点名片（收到推送的访客）页面
 */
public class CardClickListener implements View.OnClickListener {

	private final ExhibitorsHotActivity activity;

	public CardClickListener(ExhibitorsHotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(FairCustomCardActivity.createIntent(activity, activity.boothId, activity.fairName,
				activity.buyState, activity.price, activity.productId,
				activity.getIntent().getStringExtra(ExhibitorsHotActivity.EXTRA_COUNT)));
	}
}
