/*
 * Runs on a worker thread because the HTTP call blocks; the raw response string goes to
 * contactsHandler, which parses it on the main thread.
 */
package com.brinelio.findfairs.dialog;

import mobile.framework.utils.common.HttpUtil;

/**
 * 后台加载联系人（message/getpushhistory.aspx），结果交给 ContactsHandler
 */
public class LoadContactsTask implements Runnable {

	private final InboxWindow window;

	public LoadContactsTask(InboxWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		String result = HttpUtil.getInstance().startHttpAction(window.buildContactsRequest());
		window.contactsHandler.obtainMessage(0, result).sendToTarget();
	}
}
