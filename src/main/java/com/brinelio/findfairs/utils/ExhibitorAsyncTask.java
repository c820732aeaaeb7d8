/*
 * Writes one JSON string to external storage off the main thread.
 */
package com.brinelio.findfairs.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

/**
 * 把展会全部展商的地图数据（getallexhibitorsinfo的返回）存到SD卡 Findfairs/expoId/Map_expoId，
 * 导航页离线读取
 */
public class ExhibitorAsyncTask extends AsyncTask<Void, Void, Void> {

	private String exhibitorInfo;
	private String expoId;

	/**
	 * @param context 展会首页
	 * @param exhibitorInfo 服务器返回的json
	 * @param expoId 展会ID
	 */
	public ExhibitorAsyncTask(Context context, String exhibitorInfo, String expoId) {
		// context is not kept; only the JSON and expoId are needed.
		this.exhibitorInfo = exhibitorInfo;
		this.expoId = expoId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// For expoId 12 the data goes to Findfairs/12 under external storage with the name Map_12.
		OfflineStorage.saveStringData(exhibitorInfo, "Map_" + expoId,
				Environment.getExternalStorageDirectory().getPath() + "/Findfairs/" + expoId);
		return null;
	}
}
