/*
 * Joins a WPA2 network from its name and password, meant to run off the main thread.
 */
package com.brinelio.findfairs.hot;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * 用热点名和密码加入展位热点（WPA2）
 */
public class ConnectRunnable implements Runnable {

	private final String ssid;
	private final String pwd;
	private final WifiManager wifiManager;

	public ConnectRunnable(HotPushAlarm.HotPushReceiver receiver, String ssid, String pwd, WifiManager wifiManager, Context context) {
		this.ssid = ssid;
		this.pwd = pwd;
		this.wifiManager = wifiManager;
	}

	@Override
	public void run() {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects ASCII names and keys wrapped in double quotes.
		config.SSID = "\"" + ssid + "\"";
		config.preSharedKey = "\"" + pwd + "\"";
		int netId = wifiManager.addNetwork(config);
		// addNetwork returns -1 on failure; enableNetwork with true also disables the other saved
		// networks so that this one is tried.
		if (netId != -1) {
			wifiManager.enableNetwork(netId, true);
		}
	}
}
