/*
 * Tests the exhibitor home screen: its company name, hall and product grid, and the buttons that
 * lead to a product, the map, the contacts, the introduction and sharing. Each test opens the
 * screen from the intent getIntent builds and waits until the company name is filled or a toast
 * appears, so both a loaded page and a failed request end the wait. Most screens reached from it
 * are checked only by the intents they record; the introduction is built and checked in full.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.analysis.ExhibitorsHomeResponse;
import com.brinelio.findfairs.navi.NaviActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An exhibitor's home page (booth 5001 of fair 2001, two products) and its introduction. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsHomeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** As FindExhibitorActivity opens it. */
	private static ExhibitorsHomeActivity open(String bid, String expoId) {
		// Clears earlier toasts so the wait below cannot end on a toast from a screen opened
		// before.
		ShadowToast.reset();
		Intent intent = ExhibitorsHomeActivity.getIntent(RuntimeEnvironment.getApplication(), bid, expoId, "10");
		ExhibitorsHomeActivity activity = Robolectric.buildActivity(ExhibitorsHomeActivity.class, intent).setup().get();
		TextView name = (TextView) activity.findViewById(R.id.exhibitor_home_companyname_tv);
		TestServer.waitFor(() -> name.getText().length() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void homePageShowsBoothProductsLocationAndShare() {
		ExhibitorsHomeActivity activity = open("5001", "2001");
		assertEquals("深圳星光电子有限公司", text(activity, R.id.exhibitor_home_companyname_tv));
		// The hall line is the booth label from resources, a colon and the booth number.
		assertEquals(activity.getString(R.string.edit_booth_num) + ":1A01", text(activity, R.id.exhibitor_home_hall_tv));
		GridView grid = (GridView) activity.findViewById(R.id.exhibitor_home_gridview);
		// The two products are the last two grid items, so their index is counted back from the
		// end.
		int first = grid.getAdapter().getCount() - 2;
		assertEquals("星光智能音箱", ((ExhibitorsHomeResponse.ProductItemList) grid.getAdapter().getItem(first)).ProductName);
		assertEquals("星光无线耳机", ((ExhibitorsHomeResponse.ProductItemList) grid.getAdapter().getItem(first + 1)).ProductName);

		// Clicking the second product starts the product screen with product id 7002.
		grid.performItemClick(grid.getAdapter().getView(first + 1, null, grid), first + 1, 0);
		Intent product = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductHomeActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("7002", product.getStringExtra("productId"));

		activity.findViewById(R.id.exhibitor_home_loaction_ll).performClick();
		assertEquals(NaviActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.exhibitor_home_contact_ll).performClick();
		assertEquals(BoothsContactsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The title's right button opens a share popup. Its e-mail entry starts a SENDTO mail
		// whose text is the company name, the share text and the booth and fair ids.
		activity.findViewById(R.id.title_right_rl).performClick();
		PopupWindow share = Screens.popup();
		share.getContentView().findViewById(R.id.share_email_ll).performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("深圳星光电子有限公司" + activity.getString(R.string.share_booth_content_only) + "5001&eid=2001",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void introductionShowsTheCompanyText() {
		// Booth 5003 of fair 2001 is the one whose introduction is checked.
		ExhibitorsHomeActivity home = open("5003", "2001");
		home.findViewById(R.id.exhibitor_home_introduction_ll).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The introduction is built from the intent the home screen started.
		ExhibitorsIntroduceActivity activity = Robolectric.buildActivity(ExhibitorsIntroduceActivity.class, intent).setup().get();
		assertEquals("广州绿源新能源有限公司", text(activity, R.id.exhibitors_introduce_companyName_tv));
		assertEquals("广州市黄埔区", text(activity, R.id.exhibitors_introduce_add_tv));
		assertEquals("便携储能与太阳能充电。", text(activity, R.id.exhibitors_introduce_text_tv).trim());
		// Tapping the title image closes the introduction.
		activity.findViewById(R.id.exhibitor_introduce_title_iv).performClick();
		assertTrue(activity.isFinishing());
	}

	/** A booth the server does not know shows the page's network-error text; a booth of a fair with no map has no location. */
	@Test
	public void unknownBoothAndMissingLocation() {
		// An unknown booth ends the wait on the error toast and leaves the company name blank.
		ExhibitorsHomeActivity unknown = open("9999", "2001");
		assertEquals(unknown.getString(R.string.error_socket_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(unknown, R.id.exhibitor_home_companyname_tv));

		// Booth 5101 of fair 2002 loads, but its fair has no map, so the location button shows a
		// toast and starts nothing.
		ExhibitorsHomeActivity noMap = open("5101", "2002");
		assertEquals("上海木语家居有限公司", text(noMap, R.id.exhibitor_home_companyname_tv));
		noMap.findViewById(R.id.exhibitor_home_loaction_ll).performClick();
		assertEquals(noMap.getString(R.string.map_find_path_notcompany), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(noMap).getNextStartedActivity());
	}
}
