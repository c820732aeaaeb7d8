/*
 * Marks a visitor's first reply line so that UiHandler routes it to onPushReceived.
 */
package com.brinelio.findfairs.hot;

/**
 * 访客收到推送后回传的第一行（访客的用户名）
 */
public class PushMessage extends Message {

	public PushMessage(String content) {
		super(content);
	}
}
