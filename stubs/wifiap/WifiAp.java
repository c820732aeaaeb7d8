/*
 * Stand-in for the device's Wi-Fi access point (hotspot). Android has no public API that opens a
 * hotspot with a chosen SSID and key (WifiManager.setWifiApEnabled is hidden; SoftApConfiguration
 * and the configured startLocalOnlyHotspot are system APIs), so this keeps what the app asked the
 * radio for: the SSID of the open hotspot, or none when it is off (the key is accepted and not kept).
 */
package wifiap;

public class WifiAp {

	private static String ssid;

	/** Opens the hotspot with ssid and key, or closes it. */
	public static synchronized void setWifiApEnabled(String ssid, String key, boolean enabled) {
		WifiAp.ssid = enabled ? ssid : null;
	}

	/** SSID of the open hotspot, null when it is off. */
	public static synchronized String getSsid() {
		return ssid;
	}
}
