/*
 * Static helpers that start activities, open a URL in a browser, and finish activities, optionally
 * with RESULT_OK. The Context overload of startActivity adds the new-task flag when it is needed,
 * and the Class overload routes through it.
 */
package com.brinelio.findfairs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * 页面跳转工具类
 */
public class ViewUtils {

	/**
	 * 打开页面。context不是Activity时以新任务打开
	 */
	public static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// Android throws when startActivity is called from a non-Activity context without this
			// flag, because there is no task to join.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> cls) {
		// Builds an explicit intent for cls and then goes through the flag check above.
		startActivity(context, new Intent(context, cls));
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 结果回到fragment的onActivityResult
	 */
	public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 用浏览器打开网址
	 */
	public static void startBrowserActivity(Activity activity, String url) {
		// Implicit VIEW intent; if no installed app handles the URL, startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void finish(Activity activity) {
		activity.finish();
	}

	/**
	 * 以RESULT_OK关闭页面
	 */
	public static void finishForResult(Activity activity) {
		// The result must be set before finish so that it reaches the caller's onActivityResult.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	/**
	 * 以RESULT_OK关闭页面，并带回data
	 */
	public static void finishForResult(Activity activity, Intent data) {
		// The data intent is delivered along with RESULT_OK to the caller's onActivityResult.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
