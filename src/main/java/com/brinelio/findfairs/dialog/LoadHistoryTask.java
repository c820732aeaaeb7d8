/*
 * Worker-thread counterpart for the inbox: it makes the blocking HTTP call and posts the raw
 * response to historyHandler for parsing.
 */
package com.brinelio.findfairs.dialog;

import mobile.framework.utils.common.HttpUtil;

/**
 * 后台加载收件箱（message/inbox.aspx），结果交给 HistoryHandler
 */
public class LoadHistoryTask implements Runnable {

	private final InboxWindow window;

	public LoadHistoryTask(InboxWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		String result = HttpUtil.getInstance().startHttpAction(window.buildInboxRequest());
		window.historyHandler.obtainMessage(0, result).sendToTarget();
	}
}
