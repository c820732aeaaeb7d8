/*
 * Records in preferences, per hotspot SSID, whether a push for that hotspot has already been
 * taken.
 */
package connection;

import android.content.Context;

import mobile.framework.utils.utils.PreferenceUtils;

/**
 * 记录已经收到推送的展位热点，同一个热点只接收一次
 */
public class ConnectionChecker {

	/**
	 * Each SSID gets its own key: the prefix followed by the SSID text.
	 */
	private static final String KEY_PREFIX = "hot_received_";

	private final Context context;

	public ConnectionChecker(Context context) {
		this.context = context;
	}

	public boolean isPushReceived(String ssid) {
		return PreferenceUtils.loadBooleanPreference(context, KEY_PREFIX + ssid);
	}

	public void setPushReceived(String ssid) {
		PreferenceUtils.savePreference(context, KEY_PREFIX + ssid, true);
	}
}
