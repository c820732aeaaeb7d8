/*
 * Checks whether external storage is mounted read-write, which is the MEDIA_MOUNTED state.
 */
package mobile.framework.utils.utils;

import android.os.Environment;

/**
 * 存储状态
 */
public class StorageUtil {

	/**
	 * SD 卡是否已挂载可读写
	 */
	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
