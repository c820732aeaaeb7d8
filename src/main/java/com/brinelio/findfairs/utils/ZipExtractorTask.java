/*
 * Unpacks a zip archive into a target directory on an AsyncTask background thread. It recreates
 * the folder tree and counts the bytes written. Entries are read one by one from ZipFile. Each is
 * checked to stay inside the target and copied through one shared 8 KB buffer. The result is the
 * total byte count, or -1 if any exception occurs.
 */
package com.brinelio.findfairs.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mobile.framework.utils.utils.LogUtil;

/**
 * 把zip包解压到指定目录，保留包内的目录结构
 */
public class ZipExtractorTask extends AsyncTask<Void, Integer, Long> {

	private static final String TAG = "ZipExtractorTask";

	private File input;
	private File output;
	private boolean replaceAll;

	/**
	 * @param in zip文件
	 * @param out 解压目录
	 * @param context 展会首页
	 * @param replaceAll 为true时覆盖已有的文件，否则跳过
	 */
	public ZipExtractorTask(String in, String out, Context context, boolean replaceAll) {
		// The context argument is not stored.
		input = new File(in);
		output = new File(out);
		this.replaceAll = replaceAll;
	}

	/**
	 * 返回解压出的字节数，失败时返回-1
	 */
	@Override
	protected Long doInBackground(Void... params) {
		long bytes = 0;
		ZipFile zip = null;
		try {
			zip = new ZipFile(input);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buffer = new byte[8 * 1024];
			// The trailing separator stops a sibling such as /data/out2 from passing the prefix
			// test for /data/out.
			String outPath = output.getCanonicalPath() + File.separator;
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(output, entry.getName());
				// Entries whose names resolve outside the target, such as "../x", are skipped
				// without notice.
				if (!file.getCanonicalPath().startsWith(outPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Existing files are kept unless replaceAll is set, and their bytes are not
				// counted.
				if (file.exists() && !replaceAll) {
					continue;
				}
				// An archive may list a file before its directory entry, so the parent directories
				// are made here.
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						bytes += len;
					}
				} finally {
					// Both streams are closed even when a copy fails midway; the exception then
					// goes on to the outer catch.
					out.close();
					in.close();
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "unzip failed: " + input.getAbsolutePath() + " " + e);
			// Files written before the failure remain on disk.
			return -1L;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}
}
