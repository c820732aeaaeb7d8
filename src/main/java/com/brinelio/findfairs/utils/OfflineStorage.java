/*
 * Persists data as files, mostly in the app cache directory from MyApplication.getAppCacheDir()
 * and sometimes in a directory the caller passes. Lists and single objects are stored with Java
 * serialization, and strings are stored as plain text. Each save deletes any file of that name and
 * writes a new one. A missing or unreadable file makes the readers return null (readStringData may
 * also return an empty string), so callers must treat that as "no cache". Most failures are
 * printed or logged rather than thrown, and the remaining methods check, date, delete or wipe
 * cache files.
 */
package com.brinelio.findfairs.utils;

import android.app.Activity;

import com.brinelio.findfairs.bean.MyApplication;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import mobile.framework.utils.utils.LogUtil;

public class OfflineStorage {
	/**
	 * 本地缓存
	 * */
	public static <T> void saveOfflineData(ArrayList<T> o , String FILE) {
		// Writes into the app cache directory through the three-argument overload below.
		saveOfflineData(o,MyApplication.getAppCacheDir(), FILE);
	}

	/**
	 * Checks the same location as existsCacheFile; any exception from exists() is printed and
	 * reported as false.
	 */
	public static boolean OfflineDataFileExist(String fileName) {
		File file = new File(MyApplication.getAppCacheDir(), fileName);
		boolean is = false;
		try {
			if (file.exists()) {
				is = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}
	
	/**
	 * 获取缓存目录中第一个文件的修改时间
	 */
	public static long getFileMofifiedTime() {
		// listFiles gives no defined order, so the "first" file is whichever entry the platform
		// lists first, not the oldest or newest. The result is 0 when the directory is missing,
		// unreadable or empty.
		File dir = new File(MyApplication.getAppCacheDir());
		File[] list = dir.listFiles();
		if (list == null || list.length == 0) {
			return 0;
		}
		if (list[0].exists()) {
			return list[0].lastModified();
		}
		return 0;
	}

	/**
	 * 本地缓存
	 * */
	public static <T> void saveOfflineData(ArrayList<T> o , String dic, String FILE) {
		// mkdir creates only the last directory level; if a parent is missing, the later
		// createNewFile throws, and that is caught and logged.
		File dir = new File(dic);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File cacheFile = new File(dir, FILE);
		try {
			// 定义FileOutputStream流
			if (cacheFile.exists()) {
				 cacheFile.delete();
			}
			cacheFile.createNewFile();
			FileOutputStream outputStream  = new FileOutputStream(cacheFile);
			// The whole list is written as one object, so every element must be Serializable. A
			// NotSerializableException is an IOException and is only logged.
			try {
				// 定义ObjectOutputStream 对象粗糙流
				ObjectOutputStream objectOutputStream  = new ObjectOutputStream(outputStream);
				// 写入对象
				objectOutputStream.writeObject(o);
				// 关闭流
				objectOutputStream.close();
			} finally {
				// Closing the file stream again in finally covers a writeObject that throws before
				// the object stream is closed.
				outputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取简单的对象
	 * */
	public static <T> T readSimpleOfflineData(String FILE) {
		// Stays null when the file is missing (FileNotFoundException) or cannot be deserialized.
		T t = null;
		try {
			final File dir = new File(MyApplication.getAppCacheDir());
			File cacheFile = new File(dir, FILE);
			FileInputStream fileInputStream = new FileInputStream(cacheFile);
			try {
				ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
				// The cast to T is unchecked and erased, so a stored object of another type fails
				// with ClassCastException at the caller's assignment, outside this catch.
				t = (T) objectInputStream.readObject();
				if (objectInputStream != null) {
					objectInputStream.close();
				}
			} finally {
				fileInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 检查缓存目录中的文件是否存在
	 * */
	public static boolean existsCacheFile(String file) {
		// Resolves the name against the app cache directory, the same place the single-argument
		// read methods use.
		File cacheFile = new File(MyApplication.getAppCacheDir(), file);
		return cacheFile.exists();
	}

	/**
	 * Stores one object rather than a list; read it back with readSimpleOfflineData. The cache
	 * directory is not created here, so opening the stream fails and is only logged if that
	 * directory does not exist.
	 */
	public static <T> void saveSimpleOfflineData(T o , String FILE) {
		File cacheFile = new File(MyApplication.getAppCacheDir(), FILE);
		try {
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			// 定义FileOutputStream流
			FileOutputStream outputStream  = new FileOutputStream(cacheFile);
			try {
				// 定义ObjectOutputStream 对象粗糙流
				ObjectOutputStream objectOutputStream  = new ObjectOutputStream(outputStream);
				// 写入对象
				objectOutputStream.writeObject(o);
				// 关闭流
				if (outputStream != null) {
					outputStream.close();
				}
				if (outputStream != null) {
					objectOutputStream.close();
				}
			} finally {
				outputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除图片缓存
	 * */
	public static void doDeletePhoto(String url) {
		// Uses the text after the last slash as the file name, e.g. "img/a/b.jpg" gives "b.jpg".
		// With no slash, lastIndexOf is -1 and the whole string is used. A null url throws here,
		// outside any try.
		int index = url.lastIndexOf("/");
		String fileName = url.substring(index + 1);
		deleteFile(fileName);
	}

	/**
	 * 删除指定的文件
	 * */
	public static void deleteFile(String file) {
		try {
			final File dir = new File(MyApplication.getAppCacheDir());
			File cacheFile = new File(dir, file);
			// A missing file is only logged as a warning and is not treated as an error.
			if (!cacheFile.exists()) {
				LogUtil.w("OfflineStorage", "缓存文件不存在：" + cacheFile.getAbsolutePath());
			} else {
				cacheFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String  readStringData(String FILE , String dir) {
		// Stays empty if reading throws, but is set to null when the file does not exist, so
		// callers can see two different failure values.
		String data = "";
		try {
			final File fileDir = new File(dir);
			File cacheFile = new File(fileDir, FILE);
			if (cacheFile.exists()) {
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(cacheFile), "UTF-8");
				BufferedReader read = new BufferedReader(isr);
				try {
					String line;
					StringBuilder sb = new StringBuilder();
					// readLine drops line terminators and none are added back, so a file holding
					// "a" and "b" on two lines reads back as "ab".
					while ((line = read.readLine()) != null) {
						sb.append(line);
					}
					data = sb.toString();
				} finally {
					read.close();
				}
			} else {
				data = null;
				LogUtil.w("OfflineStorage", "缓存文件不存在：" + cacheFile.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static void saveStringData(String str , String filename , String dir) {
		byte[] b = str.getBytes();
		BufferedOutputStream out = null;
		try {
			File file = new File(dir, filename);
			// An existing file is removed and then recreated when the stream opens. Otherwise the
			// parent directories are created first, so the stream can open.
			if (file.exists()) {
				file.delete();
			} else {
				File fileDir = new File(file.getParent());  
				fileDir.mkdirs();
				file.createNewFile();
			}
			FileOutputStream fstream = new FileOutputStream(file);
			out = new BufferedOutputStream(fstream);
			out.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// out is still null if opening failed, so only a stream that was actually created gets
			// closed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}
		}
	}
	
	public static <T> ArrayList<T> readOfflineData(String FILE) {
		// Returns null when the file is missing or cannot be deserialized. The cast checks only
		// that the object is an ArrayList, never the type of its elements.
		ArrayList<T> articles = null;
		try {
			final File dir = new File(MyApplication.getAppCacheDir());
			File cacheFile = new File(dir, FILE);
			if (cacheFile.exists()) {
				FileInputStream fileInputStream = new FileInputStream(cacheFile);
				try {
					ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
					articles = (ArrayList<T>) objectInputStream.readObject();
					objectInputStream.close();
				} finally {
					fileInputStream.close();
				}
			} else {
				LogUtil.w("OfflineStorage", "缓存文件不存在：" + cacheFile.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return articles;
	}

	/**
	 * 清理缓存文件
	 * @param activity
	 */
	public static void clearCache(Activity activity) {
		try {
			// Only direct children are deleted. File.delete returns false for a non-empty
			// subdirectory, and then deleting the cache directory itself also fails without any
			// message.
			File dir = new File(MyApplication.getAppCacheDir());
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					File childFile = new File(dir, children[i]);
					childFile.delete();
				}
			}
			dir.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
