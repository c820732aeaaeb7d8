/*
 * Holds the Listener interface through which HotSession reports visitor lines.
 */
package com.brinelio.findfairs.hot;

/**
 * 访客回传内容的回调
 */
public class PushListener {

	public interface Listener {
		void onPushReceived(PushMessage message);

		void onMessageReceived(Message message);
	}
}
