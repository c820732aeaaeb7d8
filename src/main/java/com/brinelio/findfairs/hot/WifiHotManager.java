/*
 * Drives Wi-Fi for both sides of a booth hotspot. The booth side calls openWifiHot, which turns
 * Wi-Fi off and remembers its earlier state, and later calls closeWifiHot and release to restore
 * that state. The visitor side calls scanWifiHot, passes the results to connectToHot, and calls
 * handleConnected after joining to fetch the push.
 */
package com.brinelio.findfairs.hot;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import connection.ConnectionChecker;

import java.util.List;

import wifiap.WifiAp;

/**
 * 热点管理：开关本机热点（设备热点由 stubs/wifiap 代替），扫描并连接展位热点
 */
public class WifiHotManager {

	public enum OpretionsType {
		CONNECT, SCAN
	}

	public interface Listener {
		void onScanResults(List<ScanResult> scanResults);

		boolean onWifiConnected(boolean isConnectSuccess, WifiInfo wifiInfo);

		void onWifiOperation(OpretionsType opretionsType, String des);
	}

	private final Context context;
	private final Listener listener;
	private final WifiManager wifiManager;
	private WifiConnectBroadCast connectReceiver;
	/**
	 * When false, connectToHot does nothing.
	 */
	private boolean autoConnect = true;
	private boolean wifiWasEnabled;

	public WifiHotManager(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
		this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifiHot(String ssid) {
		// The state is recorded on every call; a second call while the hotspot is up would record
		// Wi-Fi as off, and release would then not turn it back on.
		wifiWasEnabled = wifiManager.isWifiEnabled();
		wifiManager.setWifiEnabled(false);// 开热点前关闭 Wi-Fi
		WifiAp.setWifiApEnabled(ssid, WeixinConstants.password, true);
	}

	public void closeWifiHot() {
		WifiAp.setWifiApEnabled(null, null, false);
	}

	public void scanWifiHot() {
		wifiManager.startScan();
		// getScanResults returns the results the system currently holds; the results of the scan
		// started on the line above arrive only on a later call.
		listener.onScanResults(wifiManager.getScanResults());
	}

	public void connectToHot(String ssid, List<ScanResult> scanResults, String pwd) {
		if (!autoConnect || scanResults == null) {
			return;
		}
		for (ScanResult scanResult : scanResults) {
			// ScanResult.SSID is unquoted, so it is compared with the plain name; only the first
			// match starts a connect thread.
			if (ssid.equals(scanResult.SSID)) {
				// The receiver is registered once and kept until unregisterConnectReceiver; later
				// matches reuse it.
				if (connectReceiver == null) {
					connectReceiver = new WifiConnectBroadCast(listener);
					context.registerReceiver(connectReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
				}
				new Thread(new ConnectRunnable(null, ssid, pwd, wifiManager, context)).start();
				return;
			}
		}
	}

	public void setAutoConnect(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}

	/**
	 * 已连上热点：接收它推送的内容
	 */
	public void handleConnected() {
		// The quotes added by getSSID are stripped here, and HotConnectTask adds them back for its
		// own check.
		String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
		new HotConnectTask(context, ssid, new ConnectionChecker(context));
	}

	public void unregisterConnectReceiver() {
		if (connectReceiver != null) {
			context.unregisterReceiver(connectReceiver);
			connectReceiver = null;
		}
	}

	/**
	 * 恢复开热点前的 Wi-Fi 状态
	 */
	public void release() {
		unregisterConnectReceiver();
		// Wi-Fi is turned back on only if it was on before; the flag is reset, so a second release
		// leaves Wi-Fi alone.
		if (wifiWasEnabled) {
			wifiManager.setWifiEnabled(true);
			wifiWasEnabled = false;
		}
	}
}
