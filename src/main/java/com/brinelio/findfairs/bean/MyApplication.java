/*
 * Keeps app-wide state in the single Application instance. It holds the opened activities, which
 * exit finishes together, and the RongIM connection code kept current by a listener registered in
 * onCreate. It also holds the current hall id and one shared window LayoutParams. onCreate sets
 * the static instance and initialises ImageLoader with a disk cache in the image folder under the
 * cache directory.
 */
package com.brinelio.findfairs.bean;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：保存打开的页面、融云连接状态、当前展馆ID和缓存目录，并初始化图片加载器。
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate, which Android runs before any activity starts, so the static helpers read
	 * it from here.
	 */
	private static MyApplication instance;

	/**
	 * addActivity fills this list; only exit empties it, by finishing and clearing every entry.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * 融云连接状态：1 已连接，2 断开，3 连接中，4 网络不可用，5 在其他设备登录。
	 * Starts at 2, so the first screen that checks it connects with the stored token.
	 */
	private int connectiontype = 2;

	/**
	 * 当前展会的展馆ID（ehid）
	 */
	private String dataehid;

	private WindowManager.LayoutParams windowParams;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Runs before the listener is registered, so the image cache is ready before the first
		// screen loads pictures.
		init();
		// The codes follow ChatWithHistoryActivity's listener, so every screen reads the same
		// values here.
		RongIMClientWrapper.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

			@Override
			public void onChanged(ConnectionStatus connectionStatus) {
				// Statuses not listed below leave the previous code unchanged.
				switch (connectionStatus) {
				case CONNECTED:
					connectiontype = 1;
					break;
				case DISCONNECTED:
					connectiontype = 2;
					break;
				case CONNECTING:
					connectiontype = 3;
					break;
				case NETWORK_UNAVAILABLE:
					connectiontype = 4;
					break;
				case KICKED_OFFLINE_BY_OTHER_CLIENT:
					connectiontype = 5;
					break;
				}
			}
		});
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static MyApplication getContext() {
		return instance;
	}

	/**
	 * 初始化图片加载器。可重复调用，已初始化时不做任何事。
	 */
	public void init() {
		if (!ImageLoader.getInstance().isInited()) {
			// The disk cache is unlimited and lives in getImageDir; other settings keep the
			// library defaults.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.diskCache(new UnlimitedDiskCache(new File(getImageDir())))
					.build();
			ImageLoader.getInstance().init(config);
		}
	}

	/**
	 * 添加页面
	 */
	public void addActivity(Activity activity) {
		// The contains check keeps duplicates out, so exit finishes each activity at most once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 关闭所有页面
	 */
	public void exit() {
		// Activities already finishing are skipped. The list is then cleared, so a second exit
		// finds nothing to do.
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	public int getconnectiontype() {
		return connectiontype;
	}

	/**
	 * 获取当前进程名，找不到时返回null
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// getRunningAppProcesses may return null, so that case falls through to the null result.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
				if (appProcess.pid == pid) {
					return appProcess.processName;
				}
			}
		}
		return null;
	}

	/**
	 * 缓存目录，以分隔符结尾，不存在时创建
	 */
	public static String getAppCacheDir() {
		File dir = instance.getCacheDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The trailing separator lets callers append a name directly: getImageDir adds "image" and
		// another separator to give the image folder path.
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 图片目录（缓存目录下的image），图片加载器的磁盘缓存也在这里
	 */
	public static String getImageDir() {
		return getAppCacheDir() + "image" + File.separator;
	}

	public String getDataehid() {
		return dataehid;
	}

	public void setDataehid(String dataehid) {
		this.dataehid = dataehid;
	}

	/**
	 * 悬浮窗的布局参数，全局只有一份
	 */
	public WindowManager.LayoutParams getWindowParams() {
		// Created lazily on the first call; every caller gets the same object, so changes made
		// through it are shared.
		if (windowParams == null) {
			windowParams = new WindowManager.LayoutParams();
		}
		return windowParams;
	}
}
