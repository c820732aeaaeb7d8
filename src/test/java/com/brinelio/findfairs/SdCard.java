package com.brinelio.findfairs;

import android.os.Environment;

import com.brinelio.findfairs.activity.FairHomeActivity;

import java.io.File;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helper: a mounted SD card. FairHomeActivity.path (where the map packages go) is fixed when the class is first
 * loaded, while each Robolectric test gets a new storage folder, so the card is mounted where that path points.
 */
public final class SdCard {

	/** Mounts the card and removes what an earlier test left of the fair's map package; returns the fair's folder. */
	public static File mount(String expoId) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File findfairs = new File(FairHomeActivity.path);
		ShadowEnvironment.setExternalStorageDirectory(findfairs.getParentFile().toPath());
		File fair = new File(findfairs, expoId);
		delete(fair);
		return fair;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
