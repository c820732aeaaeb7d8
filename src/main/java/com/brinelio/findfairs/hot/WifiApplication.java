/*
 * Application subclass that only holds public Wi-Fi state, hotspot manager and session fields,
 * which nothing here assigns.
 */
package com.brinelio.findfairs.hot;

import android.app.Application;

public class WifiApplication extends Application {
	public WifiState wifiState;
	public WifiHotManager wifiHotManager;
	public HotSession   hotSession;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	
	
}
