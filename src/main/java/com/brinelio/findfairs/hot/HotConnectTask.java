/*
 * Runs on a visitor's device after a booth hotspot is joined. It checks that the current network
 * is ssid, connects to the gateway, reads one pushed JSON line, answers with the local user name,
 * and shows the fair name and content as a toast. The task starts itself from its constructor, so
 * creating the object is the whole call.
 */
package com.brinelio.findfairs.hot;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brinelio.findfairs.bean.UserInfo;

import connection.ConnectionChecker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

/**
 * 访客端：连上展位热点后，从热点网关上的 HotSession 读取推送，回传本机用户名，并显示推送内容。
 * 构造即执行；还没连上该热点时什么也不做（下次扫描再来）。
 */
public class HotConnectTask extends AsyncTask<Void, Void, String> {

	static final int PORT = 12345;

	private final Context context;
	private final String ssid;
	private final ConnectionChecker connectionChecker;

	public HotConnectTask(Context context, String ssid, ConnectionChecker connectionChecker) {
		this.context = context.getApplicationContext();
		this.ssid = ssid;
		this.connectionChecker = connectionChecker;
		execute();
	}

	@Override
	protected String doInBackground(Void... params) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// getSSID reports the name in double quotes, so the plain ssid is quoted before comparing;
		// on any other network the task ends with null.
		if (!("\"" + ssid + "\"").equals(wifiManager.getConnectionInfo().getSSID())) {
			return null;
		}
		int ip = wifiManager.getDhcpInfo().gateway;
		String host = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
		Socket socket = new Socket();
		try {
			// Waits at most 5 seconds to connect and 10 seconds for each read; a timeout lands in
			// the catch and yields null.
			socket.connect(new InetSocketAddress(host, PORT), 5000);
			socket.setSoTimeout(10000);
			String push = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
			OutputStream out = socket.getOutputStream();
			out.write((UserInfo.getUserName(context) + "\n").getBytes("UTF-8"));
			out.flush();
			return push;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPostExecute(String push) {
		if (push == null) {
			return;
		}
		// The push is marked as received before parsing, so a line that is not JSON still counts
		// but shows no toast.
		connectionChecker.setPushReceived(ssid);
		JSONObject json;
		try {
			json = new JSONObject(push);
		} catch (Exception e) {
			return;
		}
		Toast.makeText(context, json.optString("fairName") + ": " + json.optString("content"), Toast.LENGTH_LONG).show();
	}
}
