/*
 * Small helpers for input length checks, camera file names, URL query parsing and releasing view
 * trees.
 */
package mobile.framework.utils.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import android.view.View;

import com.brinelio.findfairs.bean.MyApplication;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * 常用工具
 */
public class ToolUtil {

	/**
	 * 输入长度在 [min, max] 内返回 true；否则在输入框上显示 errMsg 并返回 false
	 */
	public static boolean checkLength(EditText editText, int min, int max, String errMsg) {
		// Length counts UTF-16 chars of the raw text, so spaces count too. On failure the error is
		// shown and focus moves to the field.
		int length = editText.getText().toString().length();
		if (length < min || length > max) {
			editText.setError(errMsg);
			editText.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 拍照保存用的文件：应用缓存目录下，以时间命名（MeActivity 上传后从缓存目录删除它）
	 */
	public static File preparePath() {
		// The name has second precision, so two calls in the same second return the same file.
		String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
		return new File(MyApplication.getAppCacheDir(), name + ".jpg");
	}

	/**
	 * 拆分 URL 查询串 a=1&b=2，值做 URL 解码
	 */
	public static Map<String, String> splitUrlQuery(String query) {
		Map<String, String> result = new HashMap<String, String>();
		if (query == null) {
			return result;
		}
		for (String pair : query.split("&")) {
			int index = pair.indexOf('=');
			// Pairs with no '=' or an empty key are skipped. For example, "=x" is dropped and "a="
			// gives an empty value. For a repeated key, the later pair wins.
			if (index <= 0) {
				continue;
			}
			String key = pair.substring(0, index);
			String value = pair.substring(index + 1);
			try {
				// A malformed escape leaves the raw value in place.
				value = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			} catch (IllegalArgumentException e) {
			}
			result.put(key, value);
		}
		return result;
	}

	/**
	 * 释放 View 树上的背景图和子 View，避免退出页面后内存不释放
	 */
	public static void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			// Clears the drawable's callback so it no longer refers back to this view.
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			// AdapterView throws on removeAllViews, so its children are released but not removed.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
