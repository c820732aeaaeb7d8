/*
 * Deletes single files and reports the total size of a file or a folder tree in readable units.
 */
package com.brinelio.findfairs.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 删除指定路径的文件
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		// Directories and missing paths are left alone.
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 文件或文件夹（含子文件夹）的大小，如"0B"、"12.50KB"、"3.20MB"
	 */
	public static String getAutoFileOrFilesSize(String path) {
		return formatFileSize(getSize(new File(path)));
	}

	private static long getSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// A missing path is neither a file nor listable, so its size counts as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	private static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Units step by 1024: 12800 bytes gives 12.50KB and 3355443 gives 3.20MB; DecimalFormat
		// uses the default locale's symbols.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format((double) size / (1024 * 1024)) + "MB";
		}
		return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
	}
}
