package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.analysis.MapBoothsResponse;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.utils.OfflineStorage;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 25: opening a fair's home page fetches the map version and downloads and unpacks the offline map package. */
@RunWith(RobolectricTestRunner.class)
public class FairHomeMapPackageTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@Test
	public void openingTheFairDownloadsItsMapPackage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(FairHomeActivity.class,
				FairHomeActivity.getIntent(RuntimeEnvironment.getApplication(), "2001", "1")).setup();
		File fair = new File(Environment.getExternalStorageDirectory().getPath() + "/Findfairs/2001");
		File tile = new File(fair, ".nomedia/map/tiles-800/2/2001-2-1-1.gif");
		File astar = new File(MyApplication.getAppCacheDir() + "2001/data/astar.js");
		TestServer.waitFor(() -> new File(fair, "Map_2001").exists() && tile.exists() && astar.exists()
				&& new File(fair, ".nomedia/map/samples/1/hall.gif").exists());
		MapBoothsResponse map = MapBoothsResponse.getObjectFromJson(
				OfflineStorage.readStringData("Map_2001", fair.getPath()));
		assertEquals("1600", map.MapWidth);
		assertEquals(2, map.LevelList.size());
		assertTrue(map.mapExhibitorList.size() >= 4);
	}
}
