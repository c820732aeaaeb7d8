/*
 * Downloads one file over HTTP in the background and, if at least one byte arrived, asks
 * FairHomeActivity to unpack it. The file is written to out under the last path segment of url.
 * doInBackground returns the byte count or -1. onPostExecute chooses extractMapZip for map.zip and
 * extractDataZip for any other name.
 */
package com.brinelio.findfairs.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.brinelio.findfairs.activity.FairHomeActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobile.framework.utils.common.FrameworkConfiguration;
import mobile.framework.utils.utils.LogUtil;

/**
 * 下载展会的地图包（map.zip）或场地包（data.zip）到指定目录，下载完成后让展会首页解压
 */
public class DownLoaderTask extends AsyncTask<Void, Integer, Long> {

	private static final String TAG = "DownLoaderTask";

	private String url;
	private File file;
	private Context context;

	/**
	 * @param url 下载地址，文件名取地址的最后一段
	 * @param out 保存目录
	 * @param context 展会首页
	 */
	public DownLoaderTask(String url, String out, Context context) {
		this.url = url;
		this.context = context;
		file = new File(out, url.substring(url.lastIndexOf("/") + 1));
	}

	/**
	 * 返回下载的字节数，失败时返回-1并删除没下完的文件
	 */
	@Override
	protected Long doInBackground(Void... params) {
		long bytes = 0;
		HttpURLConnection connection = null;
		try {
			URL u = new URL(url);
			// The system property findfairs.mapserver (host[:port]) replaces the map host, so a
			// run can point the download at a local server.
			String mapServer = FrameworkConfiguration.getProperty("findfairs.mapserver");
			if (mapServer != null) {
				u = new URL(u.getProtocol() + "://" + mapServer + u.getFile());
			}
			connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(FrameworkConfiguration.getConnectionTimeout());
			connection.setReadTimeout(FrameworkConfiguration.getReadTimeout());
			// Any status other than 200 fails before the file is created, so there is nothing to
			// delete.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.e(TAG, "download failed: " + connection.getResponseCode() + " " + u);
				return -1L;
			}
			// Creates the save directory if it is missing, since FileOutputStream cannot create
			// it.
			file.getParentFile().mkdirs();
			InputStream in = new BufferedInputStream(connection.getInputStream());
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8 * 1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					bytes += len;
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partly written file so that no truncated archive stays on disk.
			file.delete();
			return -1L;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bytes;
	}

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		// A zero-byte download counts as a failure, like -1, and nothing is extracted when context
		// is not a FairHomeActivity.
		if (result > 0 && context instanceof FairHomeActivity) {
			if ("map.zip".equals(file.getName())) {
				((FairHomeActivity) context).extractMapZip();
			} else {
				((FairHomeActivity) context).extractDataZip();
			}
		}
	}
}
