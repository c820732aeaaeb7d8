package com.brinelio.findfairs.hot;

/**
 * 展位热点的常量
 */
public class WeixinConstants {

	/** 展位热点的密码（WPA2 至少 8 位），展商与访客共用 */
	public static String password = "ubaihot2015";

	/** 展位热点名称的前缀 */
	public static String ssidKeyword = ExhibitorsHotActivity.WIFI_SSID_PREFIX;
}
