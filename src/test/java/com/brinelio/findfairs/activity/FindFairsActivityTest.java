/*
 * Tests the fair search screen against the local test server: before any search it shows hot fairs
 * under a recommendation header, typing filters the list, and paging or an empty result shows a
 * message. The open helper waits for the first rows, rows reads the fair names while skipping
 * header rows, and search types text and waits for an exact, ordered list. Item positions passed
 * to performItemClick count the header, so data rows start at position 1.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search fairs by keyword; hot fairs before the first search. */
@RunWith(RobolectricTestRunner.class)
public class FindFairsActivityTest {

	/**
	 * Fair names as the server returns them, shared by the expected lists.
	 */
	private static final String ELECTRONICS = "中国国际消费电子博览会", FURNITURE = "上海国际家具展",
			FOOD = "广州国际美食节";

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/**
	 * Every test starts here, so no assertion sees an empty, still-loading list.
	 */
	private FindFairsActivity open() {
		FindFairsActivity a = Robolectric.buildActivity(FindFairsActivity.class,
				FindFairsActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
		TestServer.waitFor(() -> rows(a).size() > 0);
		return a;
	}

	/** The fair names and their tags as the list's rows show them. */
	private static List<String> rows(FindFairsActivity a) {
		ListView list = (ListView) a.findViewById(R.id.findfairs_list);
		List<String> l = new ArrayList<String>();
		// The adapter count includes header views, so starting at getHeaderViewsCount skips them
		// and index values match list positions.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			l.add(((TextView) row.findViewById(R.id.findfairs_tv_fairname)).getText().toString());
		}
		return l;
	}

	private static void search(FindFairsActivity a, String text, List<String> expected) {
		// Setting the text alone triggers the search; no button is pressed.
		a.searchFair_et.setText(text);
		// List.equals compares order too, so the expected list fixes both which fairs match and
		// their order.
		TestServer.waitFor(() -> rows(a).equals(expected));
	}

	@Test
	public void hotFairsShowBeforeTheFirstSearchAndOpenTheFairHome() {
		FindFairsActivity a = open();
		// Before any search, only the two hot fairs show.
		assertEquals(Arrays.asList(ELECTRONICS, FURNITURE), rows(a));
		ListView list = (ListView) a.findViewById(R.id.findfairs_list);
		assertEquals(View.VISIBLE, a.findViewById(R.id.activity_findfairs_include_recommend_fairs_rl).getVisibility());
		// the header row opens nothing
		shadowOf(list).performItemClick(0);
		assertNull(shadowOf(a).getNextStartedActivity());
		// With one header, position 2 is the second fair, FURNITURE, which is fair 2002.
		shadowOf(list).performItemClick(2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FairHomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2002", next.getStringExtra(FairHomeActivity.EXPOID));
	}

	@Test
	public void searchFiltersAsTheUserTypesAndPagesOn() {
		FindFairsActivity a = open();
		search(a, "国际", Arrays.asList(FOOD, ELECTRONICS, FURNITURE));
		// The recommendation panel is hidden once a search has results.
		assertEquals(View.GONE, a.findViewById(R.id.activity_findfairs_include_recommend_fairs_rl).getVisibility());
		// An English phrase narrows the list to the food fair alone.
		search(a, "food festival", Arrays.asList(FOOD));
		// the footer pull asks for page 2, which is empty: the first page stays
		a.onFooterRefresh(null);
		TestServer.settle(500);
		assertEquals(Arrays.asList(FOOD), rows(a));
		// Position 1 is the first fair after the header, FOOD, which is fair 2003.
		shadowOf((ListView) a.findViewById(R.id.findfairs_list)).performItemClick(1);
		assertEquals("2003", shadowOf(a).getNextStartedActivity().getStringExtra(FairHomeActivity.EXPOID));
	}

	@Test
	public void pagingBeforeASearchAndASearchWithNoFairSayWhy() {
		FindFairsActivity a = open();
		// Paging while no search has been made only shows a toast.
		a.onFooterRefresh(null);
		assertEquals("已到底，请搜索展会", ShadowToast.getTextOfLatestToast());
		a.searchFair_et.setText("helicopter");
		// The no-result panel becoming visible is the sign that the search has come back empty.
		TestServer.waitFor(() -> a.findViewById(R.id.findfairs_nofindfair_rl).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(a).size());
		// The message is found by position, as the second child of the panel's first child, so
		// changing that layout breaks this lookup.
		TextView why = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.findfairs_nofindfair_rl))
				.getChildAt(0)).getChildAt(1);
		assertEquals(a.getString(R.string.find_result_empty), why.getText().toString());
	}
}
