/*
 * Receives the Message objects posted by HotSessionCallback and handles them on the main thread.
 */
package com.brinelio.findfairs.hot;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程显示访客回传的内容
 */
public class UiHandler extends Handler {

	private final ExhibitorsHotActivity activity;

	public UiHandler(ExhibitorsHotActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		Message message = (Message) msg.obj;
		// Every line is shown in receiveWifi first; the type check then routes it, and PushMessage
		// is tested because it is also a Message.
		activity.receiveWifi.setText(message.getContent());
		if (message instanceof PushMessage) {
			activity.onPushReceived((PushMessage) message);
		} else {
			activity.onMessageReceived(message);
		}
	}
}
