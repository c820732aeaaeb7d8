/*
 * HotSession calls back on its serving thread; this forwards each line to UiHandler so the
 * activity handles it on the main thread.
 */
package com.brinelio.findfairs.hot;

/**
 * HotSession 的回调在服务线程上，转给 UiHandler 在主线程处理
 */
public class HotSessionCallback implements PushListener.Listener {

	private final ExhibitorsHotActivity activity;

	public HotSessionCallback(ExhibitorsHotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPushReceived(PushMessage message) {
		// Both kinds of message are sent with what 0; UiHandler tells them apart by type.
		activity.uiHandler.obtainMessage(0, message).sendToTarget();
	}

	@Override
	public void onMessageReceived(Message message) {
		activity.uiHandler.obtainMessage(0, message).sendToTarget();
	}
}
