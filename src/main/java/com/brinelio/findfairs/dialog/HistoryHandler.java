/*
 * Takes the inbox JSON posted by LoadHistoryTask and applies it to the window's list on the main
 * thread.
 */
package com.brinelio.findfairs.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinelio.findfairs.analysis.InboxResponse;

/**
 * 在主线程显示收件箱：第一页替换列表，之后的页追加
 */
public class HistoryHandler extends Handler {

	private final InboxWindow window;

	public HistoryHandler(InboxWindow window) {
		super(Looper.getMainLooper());
		this.window = window;
	}

	@Override
	public void handleMessage(Message msg) {
		InboxResponse response = InboxResponse.getObjectFromJson((String) msg.obj);
		if (response.itemList != null) {
			if (window.pageIndex == 1) {
				window.inboxList.clear();
			}
			window.inboxList.addAll(response.itemList);
			// An empty page keeps pageIndex, so the next request asks for the same page again; 20
			// items on page 1 move pageIndex to 2.
			if (response.itemList.size() > 0) {
				window.pageIndex++;
			}
			window.historyAdapter.notifyDataSetChanged();
		}
		// Both refresh indicators are closed because the handler cannot tell whether the header or
		// the footer started the load.
		window.refreshView.onHeaderRefreshComplete();
		window.refreshView.onFooterRefreshComplete();
		window.hideLoading();
	}
}
