/*
 * Holds fixed message strings: a progress text, dialog labels, and one status message for each
 * network communication outcome.
 */
package mobile.framework.utils.common;

public class MsgString {

	// 共通メッセージ
	public static final String PROGRESS = "progressing ......";
	public static final String OK = "OK";
	/**
	 * The text is the Japanese word for "information", not "error".
	 */
	public static final String ERROR = "情報";
	
	// 通信変数
	public static final String STA_SUCCESS = "success";
	public static final String STA_INVALIDADDRESS = "invalid address!";
	public static final String STA_CONNECTFAIL = "connect failed!";
	public static final String STA_CONNECTTIMEOUT = "connect timed out!";
	public static final String STA_SENDTIMEOUT = "send data timed out!";
	public static final String STA_RECEIVETIMEOUT = "receive data timed out!";
	public static final String STA_CONNECTIONCLOSED = "connect has been closed!";
	public static final String STA_ERRORPROTOCOL = "wrong protocol used!";
	public static final String STA_INVALIDPACKET = "invalid packet!";
	public static final String STA_DISCONNECTFAIL = "disconnect failed!";
	public static final String STA_NOPACKET = "no packet data!";
	public static final String STA_OTHER = "unknow error!";
	/**
	 * Unlike the other short English status texts, this is a full Japanese sentence asking the
	 * user to retry from a place with better network reception.
	 */
	public static final String STA_SENDFAIL = "ネットワーク通信中にエラーが発生しました。ネットワークに接続しやすい場所でもう一度試して下さい。";
	public static final String STA_RECEIVEFAIL = "receive data failed";
}
