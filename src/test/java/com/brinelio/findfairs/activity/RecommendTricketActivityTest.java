/*
 * Runs the visitor recommendation screen under Robolectric against the shared TestServer, which
 * the class starts once before its tests and stops after them. The open helper builds the activity
 * from its own getIntent factory. It then blocks until the list holds more than one row, because
 * position 0 is the visitor's code and the exhibits arrive later. pushesTo1002 reads the pushes
 * that user 1002 has from 2001, so a test can compare them before and after the screen opens. Each
 * test first logs in as 1004 through RoleAreaHelper, which caches that user's profile.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.navi.NaviActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The visitor area, with the visitor's code, the exhibits matching the visit, the match push and the red-packet ball. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTricketActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The visitor area as the app opens it (interests are given straight after a registration), once its list is in. */
	private static RecommendTricketActivity open(String interests) {
		// setup() takes the activity through create, start and resume, so the screen has already
		// asked for its data before the wait below begins.
		RecommendTricketActivity activity = Robolectric.buildActivity(RecommendTricketActivity.class, RecommendTricketActivity.getIntent(
				RuntimeEnvironment.getApplication(), "2001", interests, "Meet us at the fair", 3, true)).setup().get();
		ListView list = activity.findViewById(R.id.lv_recommend_product);
		// A count of 1 means only the code row is there, so the wait needs at least one exhibit
		// row after it.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return activity;
	}

	private static String pushesTo1002() throws Exception {
		// Returns the raw reply body, which the tests only search or compare for equality.
		return OrderHelper.get("message/getpush_two.aspx?uid=1002&createby=2001&pageindex=1&pagecount=10&culture=zh-cn");
	}

	@Test
	public void showsTheVisitorsCodeAndMatchingExhibits() throws Exception {
		RoleAreaHelper.login("1004");
		RecommendTricketActivity activity = open("音频设备");
		ListView list = activity.findViewById(R.id.lv_recommend_product);
		assertEquals("陈静", ((TextView) activity.findViewById(R.id.recommend_name_tv)).getText().toString());
		assertEquals("Visitor", ((TextView) activity.findViewById(R.id.recommend_user_role_tv)).getText().toString());
		assertTrue(((ImageView) activity.findViewById(R.id.recommend_code_iv)).getDrawable() instanceof BitmapDrawable);
		// Smart Home and Audio: the four exhibits of booths 5001 and 5002, below the code
		assertEquals(5, list.getAdapter().getCount());
		// Position 1 is the first exhibit, because position 0 holds the visitor's code; a null
		// convertView makes the adapter inflate a new row.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("星光智能音箱", ((TextView) row.findViewById(R.id.exhibit_item_productname_iv)).getText().toString());
		assertEquals("深圳星光电子有限公司", ((TextView) row.findViewById(R.id.exhibit_item_productcompanyname_iv)).getText().toString());
		// the red-packet ball floats over the screen and opens the visitor's red packets
		View ball = Screens.floating(activity, R.id.alert_window_imagebtn);
		assertNotNull(ball);
		ball.performClick();
		Intent packets = shadowOf(activity).getNextStartedActivity();
		assertEquals(HongBaoListActivity.class.getName(), packets.getComponent().getClassName());
		// The default of 0 makes a missing extra fail the check instead of passing by chance.
		assertEquals(2, packets.getIntExtra("userrole", 0));
		list.performItemClick(row, 1, 1);
		Intent product = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductHomeActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("7001", product.getStringExtra("productId"));
		assertEquals("32", product.getStringExtra("comefrom"));
		row.findViewById(R.id.exhibit_item_navi_iv).performClick();
		assertEquals(NaviActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// the exhibitor of booth 5001 is told that this visitor matches
		TestServer.waitFor(() -> pushesTo1002().contains("陈静"));
		activity.findViewById(R.id.title_right_rl).performClick();
		assertEquals(InviteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutNewInterestsNoPushIsSent() throws Exception {
		RoleAreaHelper.login("1004");
		String before = pushesTo1002();
		open("");
		// Waiting gives any background push time to reach the server; without it the equal
		// snapshots could only mean the push had not arrived yet.
		TestServer.settle(500);
		assertEquals(before, pushesTo1002());
	}
}
