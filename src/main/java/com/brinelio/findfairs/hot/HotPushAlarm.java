/*
 * Schedules a repeating wake-up alarm that fires HotPushReceiver every 2 seconds. On each tick,
 * while ExhibitorsHotActivity.visible is true, the receiver looks through Wi-Fi scan results for
 * SSIDs with the exhibitor prefix that ConnectionChecker has not marked as pushed. For each one it
 * turns Wi-Fi on if needed, connects on a background thread unless already on that network, and
 * creates a HotConnectTask for it. startAlarm keeps one static instance, so the alarm is set up
 * once per process.
 */
package com.brinelio.findfairs.hot;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import connection.ConnectionChecker;

import java.lang.reflect.Method;
import java.util.List;

public class HotPushAlarm {

	private boolean registered = false;
	private AlarmManager alarmManager;
	private static HotPushAlarm instance = null;
	
	/**
	 * Only the first call builds the instance; later calls do nothing while the static field is
	 * set.
	 */
	public static void startAlarm(Context context){
		if(instance == null){
			instance = new HotPushAlarm(context);
		}
	}
	

	public HotPushAlarm(Context context) {
		
		Intent intent    = new Intent(context, HotPushReceiver.class);
		
		intent.setAction("hotPush");
		
		// Request code 0 and the "hotPush" action give the same PendingIntent each time, so cancel
		// removes any alarm set earlier with it before a new one is set.
		PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, 0);
	
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		alarmManager.cancel(pintent);
		
		if(registered == false){
			// Elapsed-time alarm starting now and repeating every 2000 ms; it wakes the device,
			// though newer Android versions treat repeating alarms as inexact.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 2000, pintent);
			registered = true;
		}
	}
	
	
	
	public static class HotPushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			
			//wifi添加自动连接wifi热点
			if(ExhibitorsHotActivity.visible){
				WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				if(wifiManager != null){
					// startScan is asynchronous, so getScanResults returns the latest finished
					// scan, which may predate this tick.
					wifiManager.startScan();
					List<ScanResult>  scanResults = wifiManager.getScanResults(); 
					if(scanResults != null){
						for (ScanResult scanResult : scanResults) {
							if(scanResult.SSID.startsWith(ExhibitorsHotActivity.WIFI_SSID_PREFIX)){
								ConnectionChecker connectionChecker = new ConnectionChecker(context);
								if(connectionChecker.isPushReceived(scanResult.SSID) == false){
									
									if(!wifiManager.isWifiEnabled()){
										wifiManager.setWifiEnabled(true);
									}
									WifiInfo wInfo = wifiManager.getConnectionInfo();
									// getConnectionInfo reports SSIDs wrapped in double quotes, so
									// the scanned name is quoted before comparing.
									String SSID = "\"" + scanResult.SSID + "\"";
									if (! wInfo.getSSID().equals(SSID)) { 
										Log.i("ubai","ubai::---------scanResult:"+scanResult.SSID+"---------------->");
										connectWifiHot(context,wifiManager,scanResult.SSID,WeixinConstants.password, connectionChecker);
									}
									
									// A HotConnectTask is created for every unpushed match,
									// whether or not a connect was started above.
									new HotConnectTask(context, scanResult.SSID, connectionChecker);
								}
							}
						}
					}
				}
			}
			
			
		}
		
		public  int getWifiApState(WifiManager localWifiManager) {
			try {
				// Looks up the hidden getWifiApState method by reflection and returns -1 when
				// lookup or invocation fails.
				Method localMethod = localWifiManager.getClass().getMethod("getWifiApState",new Class[0]);
				return ((Integer) localMethod.invoke(localWifiManager)).intValue();
			} catch (Exception localException) {
			}
			return -1;
		}
		
		/**
		 * 连接wifi热点
		 * @param context
		 * @param localWifiManager
		 * @param ssid
		 * @param passwd
		 */
		public void connectWifiHot(final Context context,final WifiManager localWifiManager, final String ssid, final String passwd,
				final ConnectionChecker connectionChecker) {
			// onReceive runs on the main thread, so the connection attempt is moved to its own
			// thread.
			new Thread(new ConnectRunnable(this, ssid, passwd, localWifiManager, context)).start();
		}
	}
}
