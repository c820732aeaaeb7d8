/*
 * Click handler that delegates to activity.exitHot, which does all the hotspot shutdown work.
 */
package com.brinelio.findfairs.hot;

import android.view.View;

/**
 * 关闭热点并退出
 */
public class BackClickListener implements View.OnClickListener {

	private final ExhibitorsHotActivity activity;

	public BackClickListener(ExhibitorsHotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitHot();
	}
}
