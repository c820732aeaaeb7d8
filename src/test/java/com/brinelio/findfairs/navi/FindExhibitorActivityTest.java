/*
 * Exercises the exhibitor finder of fair "2001" under Robolectric, against a TestServer that is
 * started once for the class and stopped after it. Each test opens the screen through open(),
 * waits on a list adapter, and compares rows as the space-joined string that names() builds. The
 * row types differ by list: hall rows give their booth number and search rows give their booth ID.
 * The offline test stops the shared server partway through and restarts it in a finally block, so
 * tests that run after it still find the server up.
 */
package com.brinelio.findfairs.navi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.activity.ExhibitorsHomeActivity;
import com.brinelio.findfairs.analysis.ExhibitorsResponse;
import com.brinelio.findfairs.analysis.FindBoothsResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The exhibitors of fair 2001 hall by hall, and the search by company name or booth number. */
@RunWith(RobolectricTestRunner.class)
public class FindExhibitorActivityTest {

	/**
	 * A single server serves every test of the class; any test that stops it must start it again
	 * before returning.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/**
	 * Builds the intent with the activity's own getIntent for fair "2001" and 3, and setup()
	 * carries the screen through create, start and resume.
	 */
	private static FindExhibitorActivity open() {
		Intent intent = FindExhibitorActivity.getIntent(RuntimeEnvironment.getApplication(), "2001", 3);
		return Robolectric.buildActivity(FindExhibitorActivity.class, intent).setup().get();
	}

	/**
	 * Hall rows contribute BoothNum and search rows contribute BoothID; rows of any other type add
	 * nothing, and an empty adapter gives "". The trailing space is trimmed away, so four booths
	 * read as "1A01 1A02 2B01 2B02".
	 */
	private static String names(ListAdapter adapter) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			if (row instanceof FindBoothsResponse.BoothsListData) {
				b.append(((FindBoothsResponse.BoothsListData) row).BoothNum).append(' ');
			} else if (row instanceof ExhibitorsResponse) {
				b.append(((ExhibitorsResponse) row).BoothID).append(' ');
			}
		}
		return b.toString().trim();
	}

	@Test
	public void browseBoothsHallByHall() {
		FindExhibitorActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.find_exhibitors_list);
		// Waits for more than one row rather than just a non-null adapter, because an adapter can
		// be in place before its data has arrived.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		ViewGroup halls = (ViewGroup) activity.findViewById(R.id.booths_caption_select);
		assertEquals(3, halls.getChildCount());
		// The hall bar has three children, and the label of hall 2 is the first child of child 2.
		TextView hall2 = (TextView) ((ViewGroup) halls.getChildAt(2)).getChildAt(0);
		assertEquals("2号馆", hall2.getText().toString().trim());
		assertEquals("1A01 1A02 2B01 2B02", names(list.getAdapter()));
		hall2.performClick();
		// A non-empty list alone would let the old four-booth list pass, so the wait also requires
		// that no 1A booth remains.
		TestServer.waitFor(() -> names(list.getAdapter()).length() > 0 && !names(list.getAdapter()).contains("1A"));
		assertEquals("2B01 2B02", names(list.getAdapter()));
		// getView builds a row so performItemClick has a view. Position 1 of the filtered list is
		// 2B02, and its home_bid is "5003".
		View row = list.getAdapter().getView(1, null, list);
		list.performItemClick(row, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExhibitorsHomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5003", next.getStringExtra("home_bid"));
	}

	@Test
	public void searchByCompanyNameOrBoothNumber() {
		FindExhibitorActivity activity = open();
		ListView results = (ListView) activity.findViewById(R.id.findexhibitor_search_lv);
		TextView field = (TextView) activity.findViewById(R.id.findexhibitor_search_cev);
		// "1A0" matches two booths by number, while "Tokyo" matches one exhibitor by company name
		// even though its row shows the name in Chinese.
		field.setText("1A0");
		TestServer.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
		assertEquals("5001 5002", names(results.getAdapter()));
		field.setText("Tokyo");
		TestServer.waitFor(() -> "5004".equals(names(results.getAdapter())));
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("东京电机株式会社", ((TextView) row.findViewById(R.id.tv_find_item)).getText().toString());
		results.performItemClick(row, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("5004", next.getStringExtra("home_bid"));
	}

	/** The first list is kept on the device: with the server gone the next visit still shows it, and says the network failed. */
	@Test
	public void offlineCacheShowsTheLastListWhenTheServerIsDown() throws Exception {
		// The first visit, made while the server is up, is what fills the on-device list.
		ListView first = (ListView) open().findViewById(R.id.find_exhibitors_list);
		TestServer.waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() > 1);
		// The try/finally restarts the server even if an assertion fails, so the @AfterClass stop
		// and later tests still work.
		TestServer.stop();
		try {
			// Clears earlier toasts, so the wait below can only be ended by this visit's error.
			ShadowToast.reset();
			FindExhibitorActivity activity = open();
			ListView list = (ListView) activity.findViewById(R.id.find_exhibitors_list);
			// This is asserted without waiting: the cached booths are shown before any network
			// answer comes.
			assertEquals("1A01 1A02 2B01 2B02", names(list.getAdapter()));
			TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(activity.getString(R.string.error_socket_error), ShadowToast.getTextOfLatestToast());
			// The failed request leaves the cached rows in place.
			assertEquals("1A01 1A02 2B01 2B02", names(list.getAdapter()));
		} finally {
			TestServer.start();
		}
	}
}
