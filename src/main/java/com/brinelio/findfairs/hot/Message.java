/*
 * Immutable holder for one text line received from a visitor.
 */
package com.brinelio.findfairs.hot;

/**
 * 访客发来的一行内容
 */
public class Message {

	private final String content;

	public Message(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
