/*
 * Tests the recent-visits screen: a signed-in user opens two fairs, two exhibitors and two
 * exhibits, and FavorActivity then lists them in three tabs, latest first, each row opening its
 * own page. The visit helper builds each screen, pauses and finishes it. The text helper reads row
 * text through the adapter. The order of the visits sets the expected order of the rows, so it
 * must stay as written.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One server for the class, started before and stopped after all tests.
 */
@RunWith(RobolectricTestRunner.class)
public class FavorActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The fairs, exhibitors and exhibits the user opened, latest first, each opening its page. */
	@Test
	public void listsRecentVisitsInThreeTabs() {
		Context app = RuntimeEnvironment.getApplication();
		// Visits are made as this user, so the list reflects this account's history.
		SignIn.as("viewer@findfairs.example", "viewer123");
		// Six visits, two of each kind, all with "9" as the last argument; fair 2002 is visited
		// after 2001, so it lists first.
		visit(FairHomeActivity.getIntent(app, "2001", "9"), FairHomeActivity.class);
		visit(FairHomeActivity.getIntent(app, "2002", "9"), FairHomeActivity.class);
		visit(ExhibitorsHomeActivity.getIntent(app, "5001", "2001", "9"), ExhibitorsHomeActivity.class);
		visit(ExhibitorsHomeActivity.getIntent(app, "5002", "2001", "9"), ExhibitorsHomeActivity.class);
		visit(ProductHomeActivity.getIntent(app, "7003", "2001", "9"), ProductHomeActivity.class);
		visit(ProductHomeActivity.getIntent(app, "7101", "2002", "9"), ProductHomeActivity.class);

		FavorActivity activity = Robolectric.buildActivity(FavorActivity.class, new Intent(app, FavorActivity.class)).setup().get();
		ListView fairs = (ListView) activity.findViewById(R.id.favor_list);
		ListView exhibitors = (ListView) activity.findViewById(R.id.favor_list1);
		// Both tabs must have adapters before counting, since the lists fill after setup returns.
		TestServer.waitFor(() -> fairs.getAdapter() != null && exhibitors.getAdapter() != null);
		assertEquals(2, fairs.getAdapter().getCount());
		// Row 0 is fair 2002 because it was visited last.
		assertEquals("上海国际家具展", text(fairs, 0, R.id.fairs_tv_name));
		assertEquals("中国国际消费电子博览会", text(fairs, 1, R.id.fairs_tv_name));
		// The date range has the form yyyy.MM.dd~MM.dd, checked by pattern so the test does not
		// depend on the current date.
		assertTrue(text(fairs, 1, R.id.fairs_tv_payment_time).matches("\\d{4}\\.\\d\\d\\.\\d\\d~\\d\\d\\.\\d\\d"));
		assertEquals(2, exhibitors.getAdapter().getCount());
		// Exhibitor 5002 was visited after 5001, so its company is row 0.
		assertEquals("杭州云帆科技有限公司", text(exhibitors, 0, R.id.exhibitor_tv_companyname));
		assertEquals("深圳星光电子有限公司", text(exhibitors, 1, R.id.exhibitor_tv_companyname));
		// The exhibits list is waited on only after its tab is clicked, on its own.
		activity.findViewById(R.id.favor_head_Exhibit).performClick();
		ListView exhibits = (ListView) activity.findViewById(R.id.favor_list2);
		TestServer.waitFor(() -> exhibits.getAdapter() != null);
		assertEquals(2, exhibits.getAdapter().getCount());
		// Row 0 is product 7101, the last one visited, which belongs to fair 2002.
		assertEquals("木语三人沙发", text(exhibits, 0, R.id.exhibit_tv_name));
		assertEquals("云帆扫地机器人", text(exhibits, 1, R.id.exhibit_tv_name));
		assertEquals("杭州云帆科技有限公司", text(exhibits, 1, R.id.exhibit_tv_companyname));

		// Row 1 is exhibitor 5001, the earlier visit, as the home_bid extra confirms.
		exhibitors.performItemClick(exhibitors, 1, 1);
		Intent booth = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExhibitorsHomeActivity.class.getName(), booth.getComponent().getClassName());
		assertEquals("5001", booth.getStringExtra("home_bid"));
		// The comefrom value is asserted as given.
		assertEquals("39", booth.getStringExtra("comefrom"));
		// Row 0 of exhibits opens product 7101 together with its fair, 2002.
		exhibits.performItemClick(exhibits, 0, 0);
		Intent product = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductHomeActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("7101", product.getStringExtra("productId"));
		assertEquals("2002", product.getStringExtra("expoid"));
		// Fair row 1 is 2001, the earlier fair visit.
		fairs.performItemClick(fairs, 1, 1);
		assertEquals("2001", shadowOf(activity).getNextStartedActivity().getStringExtra(FairHomeActivity.EXPOID));
	}

	/** Opens a page as the user does and waits until it has loaded. */
	private static void visit(Intent intent, Class<? extends android.app.Activity> screen) {
		// setup runs the page's lifecycle so it loads as a user's visit would.
		android.app.Activity page = Robolectric.buildActivity(screen, intent).setup().get();
		// The pause lets the page's loading happen before it is closed.
		TestServer.settle(500);
		page.finish();
	}

	private static String text(ListView list, int row, int id) {
		// A fresh row is built with no recycled view, so the text comes straight from the
		// adapter's data for that position.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
