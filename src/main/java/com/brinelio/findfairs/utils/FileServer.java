/*
 * Creates the app's folders on external storage and empties folders recursively.
 */
package com.brinelio.findfairs.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * SD卡目录与文件操作
 */
public class FileServer {

	/**
	 * 目录都在SD卡上，不需要context
	 */
	public FileServer(Context context) {
	}

	/**
	 * 创建SD卡上的根目录 Findfairs/
	 */
	public void createubaisdcardpath() {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/Findfairs/");
		if (!dir.exists()) {
			// mkdirs also creates any missing parent folders; its result is not checked.
			dir.mkdirs();
		}
	}

	/**
	 * 创建某个展会的目录 Findfairs/expoId/
	 */
	public void createSDCardDir(String expoId) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/Findfairs/" + expoId);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public void deleteAllFiles(File root) {
		File[] files = root.listFiles();
		// null means root is not a directory or could not be read.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subdirectories are emptied first because File.delete cannot remove a directory
				// that still has contents.
				deleteAllFiles(file);
			}
			file.delete();
		}
	}
}
