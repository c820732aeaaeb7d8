/*
 * Opens MessageDialog pre-filled with the activity's current pushContent; the activity itself is
 * the dialog's Listener and receives the saved text.
 */
package com.brinelio.findfairs.hot;

import android.view.View;

import com.brinelio.findfairs.dialog.MessageDialog;

/**
 * 编辑推送内容，保存后由 onPushContentSaved 交给 HotSession
 */
public class SendClickListener implements View.OnClickListener {

	private final ExhibitorsHotActivity activity;

	public SendClickListener(ExhibitorsHotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new MessageDialog(activity, activity.pushContent, activity).show();
	}
}
