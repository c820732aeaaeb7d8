/*
 * Holds app-wide constants and mutable static settings: preference keys, request codes, the
 * language culture, a network flag and a cached user profile. getUserResponse loads the profile
 * from offline storage on first use and keeps it in memory. clearUserResponseCache drops only the
 * memory copy and clearDiskUserResponseCache only the file, so both must run before
 * getUserResponse stops returning the stored profile. cultureConfig sets CULTURE from the device
 * locale, which isCN and isEN then test.
 */
package com.brinelio.findfairs.bean;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.utils.OfflineStorage;

import java.util.Locale;

import mobile.framework.utils.utils.PreferenceUtils;

/**
 * 常量
 * 
 */
public class AppConfig {

	public static final String SOCKET_ERROR = "socket_error";

	public static final int APP_BR_EXIT = 0;

	public static final String HOME_DATA_CACHE = "HOME_DATA_CACHE";

	public static final String RECENT_AREA = "recent_area";
	public static final String CUSTOMTYPE = "0";

	// 是否开启调试模式
	public static boolean DEBUG = true;

	/**
	 * 消息开关的SP键
	 */
	public static final String PREFERENCE_MSG_SWITCH = "msgSwitch";

	public static final String PREFERENCE_LOGIN_INDEX = "login_index";

	// 网络请求类型
	public static final String HTTP_GET = "GET";
	public static final String HTTP_POST = "POST";
	public static final String HTTP_POST_IMAGE = "POST_IMAGE";
	/**
	 * 登录后刷新展会RequestCode
	 */
	public static final int REQUEST_LOGIN_REFRESH_DATA = 2000;
	/**
	 * 从我的展会列表跳转到展会主页的RequestCode,即需要登录后返回
	 */
	public static final int REQUEST_LOGIN_FAIRHOME_DATA_G = 187;
	/**
	 * 从我的展会列表跳转到展会主页的RequestCode
	 */
	public static final int REQUEST_LOGIN_FAIRHOME_DATA = 188;

	/**
	 * 全局TAG是否生效
	 */
	public static boolean enabledTag = true;

	/**
	 * 用户信息缓存文件名
	 */
	public static final String USERRESPONSE_CACHE = "USER_RESPONSE";

	/**
	 * 用户信息
	 */
	private static UserResponse userResponse = null;

	public static UserResponse getUserResponse() {

		if (userResponse == null) {

			if (!OfflineStorage.existsCacheFile(USERRESPONSE_CACHE)) {
			}
			// A null read leaves the field null, so the next call tries the disk again.
			userResponse = (UserResponse) OfflineStorage
					.readSimpleOfflineData(AppConfig.USERRESPONSE_CACHE);
		}

		return userResponse;

	}

	/**
	 * 清空用户缓存
	 */
	public static void clearUserResponseCache() {
		userResponse = null;
	}

	/**
	 * 清空磁盘上的用户缓存
	 */
	public static void clearDiskUserResponseCache() {
		OfflineStorage.deleteFile(AppConfig.USERRESPONSE_CACHE);
	}

	public static final String RECENT_FAIRS = "recent_fairs";

	public static final String RECENT_TAG = "recent_tag";
	// 网络是否异常
	public static boolean NETWORK_OK = true;
	public static String CULTURE = "zh-cn";

	public static boolean isCN() {
		// isCN and isEN are both false when CULTURE holds any other value; cultureConfig only ever
		// sets one of the two it checks.
		return CULTURE.equalsIgnoreCase("zh-cn");
	}

	public static boolean isEN() {
		return CULTURE.equalsIgnoreCase("en-gb");
	}

	/**
	 * 获取手机屏幕的宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getDisplayWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * 获取手机屏幕的高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getDisplayHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	public static void saveMsgSwitchState(Context context, boolean state) {
		PreferenceUtils.savePreference(context, PREFERENCE_MSG_SWITCH, state);
	}

	public static boolean getMsgSwitchState(Context context) {
		// Returns false when the switch has never been saved.
		return PreferenceUtils.loadBooleanPreference(context,
				PREFERENCE_MSG_SWITCH, false);
	}

	/**
	 * With a null context nothing happens: the switch is neither broadcast nor saved. Otherwise
	 * the broadcast goes out before the new state is persisted.
	 */
	public static void sendMsgSwitchState(Context context, boolean b) {

		if (context != null) {
			Intent intent = new Intent("BORDCAST_STOP_INBOX_SERVICE");
			intent.putExtra("switch", b);
			context.sendBroadcast(intent);
			AppConfig.saveMsgSwitchState(context, b);
		}
	}

	public static void cultureConfig() {
		// Example: a "zh" locale in any region gives "zh-cn", while "en" or "fr" gives "en-gb".
		if (Locale.getDefault().getLanguage()
				.equalsIgnoreCase("zh")) {
			AppConfig.CULTURE = "zh-cn";
		} else {
			AppConfig.CULTURE = "en-gb";
		}
	}

	/**
	 * 配置
	 * 
	 */
	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

}
