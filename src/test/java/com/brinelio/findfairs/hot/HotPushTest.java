/*
 * Plays both sides of the hotspot push in one JVM: as the exhibitor, uid 1002 opens
 * ExhibitorsHotActivity, which sets the WifiAp SSID; then the same process becomes the visitor,
 * with the Wi-Fi shadow reporting that SSID as scanned and connected. Running
 * HotPushReceiver.onReceive directly then makes the visitor side show the pushed greeting as a
 * toast, and the exhibitor screen shows the visitor's name. Leaving the screen clears the SSID,
 * and HotPushAlarm.startAlarm schedules the alarm that runs the scan.
 */
package com.brinelio.findfairs.hot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.UserInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import wifiap.WifiAp;

/** An exhibitor's hotspot card push reaching a visitor's phone. */
@RunWith(RobolectricTestRunner.class)
public class HotPushTest {
	@Test
	public void hotspotPushReachesVisitor() throws Exception {
		// the app's starting culture (MainActivity switches it to the system language): the Chinese company name is pushed
		AppConfig.CULTURE = "zh-cn";
		Context ctx = RuntimeEnvironment.getApplication();
		UserInfo.saveloginState(ctx, true);
		UserInfo.setUserID(ctx, "1002");
		UserInfo.setCompanyNameCN(ctx, "星光电子");
		UserInfo.setCompanyNameEN(ctx, "Starlight");
		UserInfo.setUserName(ctx, "Li Na");
		final ExhibitorsHotActivity a = Robolectric.buildActivity(ExhibitorsHotActivity.class,
				ExhibitorsHotActivity.newIntent(ctx, "3001", "0", "0", "0", "Canton Fair", "0", "2001")).setup().get();
		// The SSID is the text Ubai- followed by the exhibitor's uid.
		assertEquals("Ubai-1002", WifiAp.getSsid());
		// visitor side (same JVM)
		ExhibitorsHotActivity.visible = true;
		// The user name is changed after the exhibitor screen is up, so the name the exhibitor
		// sees later is the visitor's.
		UserInfo.setUserName(ctx, "Visitor Zhang");
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		ScanResult sr = new ScanResult();
		sr.SSID = "Ubai-1002";
		// The scan result and the connection info both use the exhibitor's SSID, so the visitor
		// finds the hotspot and appears connected to it.
		shadowOf(wm).setScanResults(Arrays.asList(sr));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Ubai-1002");
		shadowOf(wm).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f;
		// The DHCP gateway is the address the visitor side reads for the exhibitor's end.
		shadowOf(wm).setDhcpInfo(dhcp);
		// The short sleep gives work started by the exhibitor screen time to get going before the
		// visitor side runs.
		Thread.sleep(300);
		// The receiver is invoked directly with a hotPush intent instead of waiting for the alarm.
		new HotPushAlarm.HotPushReceiver().onReceive(ctx, new Intent("hotPush"));
		TestServer.waitFor(() -> ShadowToast.showedToast("Canton Fair: Hello, I am 星光电子. Welcome to our booth!"));
		final TextView wifi = a.findViewById(R.id.receiveWifi);
		TestServer.waitFor(() -> "Visitor Zhang".equals(wifi.getText().toString()));
		a.findViewById(R.id.hot_back).performClick();
		// The back button clears the SSID to null as well as finishing the screen.
		assertNull(WifiAp.getSsid());
		assertTrue(a.isFinishing());
		// the alarm that runs the visitor side's scan
		HotPushAlarm.startAlarm(ctx);
		// Only the scheduling is checked; the alarm is not fired.
		assertNotNull(shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}
}
