/*
 * Saves and loads string, boolean and int values in the app's default shared preferences file.
 */
package mobile.framework.utils.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写（应用默认的偏好文件）
 */
public class PreferenceUtils {

	private static SharedPreferences getPreferences(Context context) {
		// The default file depends only on the package, so it is the same whichever context is
		// passed in.
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static void savePreference(Context context, String key, String value) {
		// commit writes on the calling thread and returns a success flag, which is ignored here.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void savePreference(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void savePreference(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * 未保存时返回 ""
	 */
	public static String loadStringPreference(Context context, String key) {
		// The one-argument loaders return the type's empty default when the key is absent.
		return loadStringPreference(context, key, "");
	}

	public static String loadStringPreference(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	/**
	 * 未保存时返回 false
	 */
	public static boolean loadBooleanPreference(Context context, String key) {
		return loadBooleanPreference(context, key, false);
	}

	public static boolean loadBooleanPreference(Context context, String key, boolean defValue) {
		// A key stored as another type makes the getter throw ClassCastException rather than
		// return the default.
		return getPreferences(context).getBoolean(key, defValue);
	}

	/**
	 * 未保存时返回 0
	 */
	public static int loadIntPreference(Context context, String key) {
		return loadIntPreference(context, key, 0);
	}

	public static int loadIntPreference(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}
}
