/*
 * Receives Wi-Fi network state broadcasts, logs each connection state, and on CONNECTED tells the
 * listener whether the current SSID contains WeixinConstants.ssidKeyword. All other states only
 * log.
 */
package com.brinelio.findfairs.hot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

/** 
 * @desc Wifi连接广播，当WiFi的连接状态发生变化时触发 
 */ 
public class WifiConnectBroadCast extends BroadcastReceiver {  
	
	private WifiManager wifiManager;
    private WifiHotManager.Listener listener;
  
	public WifiConnectBroadCast(WifiHotManager.Listener listener) {
		super();
		this.listener = listener;
	}



	@Override  
    public void onReceive(Context context, Intent intent) {  
        String action = intent.getAction();  
        // wifi网络连接状态变化
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
        	
            // A broadcast without the network info extra is ignored.
            Parcelable parcelableExtra = intent .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO); 
         
            if(null != parcelableExtra){ 
              NetworkInfo networkInfo = (NetworkInfo) parcelableExtra; 
              // The WifiManager is fetched again on each broadcast and kept in the field.
              wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
              WifiInfo wifiInfo = wifiManager.getConnectionInfo();
              // getSSID returns the name in double quotes, which the contains check below
              // tolerates.
              String ssid = wifiInfo.getSSID();
              
              State state = networkInfo.getState();
              switch (state) {
              case CONNECTING: // 获取连接中的网络信息
              	Log.e("APActivity","CONNECTING");
              	break;
              case CONNECTED: // 获取已连接的网络信息
            		Log.e("APActivity","CONNECTED");
            		// No callback is made when the SSID is null or empty, so the listener hears
            		// only about named networks.
            		if(ssid != null && !"".equals(ssid)){
            			if(ssid.contains(WeixinConstants.ssidKeyword)){//包含热点名称
            				// true means the connected network is one of the app's hotspots; any
            				// other named network reports false with the same WifiInfo.
            				listener.onWifiConnected(true,wifiInfo);
            			}else{//没有包含热点名称
            				listener.onWifiConnected(false,wifiInfo);
            			}
            		}
            		break;
              case SUSPENDED: // 获取正在挂起的网络信息,即连接已经建立,但数据传输暂时被中止
              	Log.e("APActivity","SUSPENDED");
              	break;
              case DISCONNECTING: // 获取正在断开的网络信息
            		Log.e("APActivity","DISCONNECTING");
            		break;
              case DISCONNECTED: // 获取已断开的网络信息
            		Log.e("APActivity","DISCONNECTED");
            		break;
              case UNKNOWN: // 未知网络状态
              	Log.e("APActivity","UNKNOWN");
              	break;
              default:
            		break;
              }
            }
        }    
    }    
      
}
