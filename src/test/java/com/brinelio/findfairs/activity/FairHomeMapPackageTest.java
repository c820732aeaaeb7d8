/*
 * Tests, under Robolectric and against a local test server, that opening a fair's home screen
 * saves the fair's map record into the folder SdCard.mount returns and unpacks map tiles, hall
 * samples and a path-finding script, and that a fair without a map gets only its record. The
 * server is started once for the class and stopped after all its tests. Each test builds
 * FairHomeActivity through its own getIntent and then hands TestServer.waitFor a condition on
 * files, because the downloads finish after setup has returned.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.SdCard;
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
import org.robolectric.shadows.ShadowToast;

/** Opening a fair's home page fetches the map version and downloads and unpacks the offline map package. */
@RunWith(RobolectricTestRunner.class)
public class FairHomeMapPackageTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once before any test, so both tests share one server.
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@Test
	public void openingTheFairDownloadsItsMapPackage() {
		// Every path below is resolved against this folder for fair 2001.
		File fair = SdCard.mount("2001");
		// setup() drives the activity through create, start and resume, which is what sets off the
		// map download.
		Robolectric.buildActivity(FairHomeActivity.class,
				FairHomeActivity.getIntent(RuntimeEnvironment.getApplication(), "2001", "1")).setup();
		// One tile from the unpacked package; only its existence is checked, as a sign that the
		// archive was extracted.
		File tile = new File(fair, ".nomedia/map/tiles-800/2/2001-2-1-1.gif");
		// This file goes under the app cache directory, not the fair folder; the concatenation
		// adds no separator, so the path only matches if getAppCacheDir ends with one.
		File astar = new File(MyApplication.getAppCacheDir() + "2001/data/astar.js");
		// All four outputs must exist together, so the assertions below never run against a
		// half-finished download.
		TestServer.waitFor(() -> new File(fair, "Map_2001").exists() && tile.exists() && astar.exists()
				&& new File(fair, ".nomedia/map/samples/1/hall.gif").exists());
		// The stored record is read back and parsed the same way the app parses it.
		MapBoothsResponse map = MapBoothsResponse.getObjectFromJson(
				OfflineStorage.readStringData("Map_2001", fair.getPath()));
		// MapWidth is compared as the string "1600", the form the parsed record holds it in.
		assertEquals("1600", map.MapWidth);
		assertEquals(2, map.LevelList.size());
		// At least four, rather than exactly four, so further exhibitors on the server do not
		// break the test.
		assertTrue(map.mapExhibitorList.size() >= 4);
	}

	/** A fair without a map gets no map package, and its navigation tile says the map is not ready. */
	@Test
	public void fairWithoutMapHasNoNavigation() {
		File fair = SdCard.mount("2002");
		FairHomeActivity home = Robolectric.buildActivity(FairHomeActivity.class,
				FairHomeActivity.getIntent(RuntimeEnvironment.getApplication(), "2002", "1")).setup().get();
		// The record being written shows that the fair home's fetch has finished.
		TestServer.waitFor(() -> new File(fair, "Map_2002").exists());
		// The extra pause gives any late download time to start, so the absence checks below are
		// not passing only because nothing has run yet.
		TestServer.settle(500);
		assertFalse(new File(fair, ".nomedia").exists());
		assertFalse(new File(fair, "map.zip").exists());
		// The navigation tile is clicked only after the fetch, so it reacts to the map being
		// absent.
		home.findViewById(R.id.fairhome_find_navi_ll).performClick();
		assertEquals("The map of this fair is not ready yet", ShadowToast.getTextOfLatestToast());
		// Null means the click started no screen; it only showed the toast.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
