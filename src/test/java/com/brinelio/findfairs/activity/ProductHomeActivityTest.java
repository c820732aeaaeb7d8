/*
 * Robolectric tests of the product page, loaded from the local server. open() builds the page from
 * ProductHomeActivity.getIntent and waits until either the product name is filled or a toast
 * appears, so both success and failure return promptly. The first test checks the loaded fields,
 * the detail and recommendation rows, and where each button leads. It also checks the SMS share
 * text and that a recommendation reloads the same activity. The second test covers a product with
 * no price or buy link, a fair without a map, and an unknown product id.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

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
import org.robolectric.shadows.ShadowToast;

/** A product page of fair 2001 (images, price, details, recommendations, booth, contact, buy link, share). */
@RunWith(RobolectricTestRunner.class)
public class ProductHomeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** As the product finder opens it. */
	private static ProductHomeActivity open(String bpid, String expoId) {
		// Cleared so that a toast from a page opened earlier in the same test does not end the
		// wait below too soon.
		ShadowToast.reset();
		Intent intent = ProductHomeActivity.getIntent(RuntimeEnvironment.getApplication(), bpid, expoId, "11");
		ProductHomeActivity activity = Robolectric.buildActivity(ProductHomeActivity.class, intent).setup().get();
		// The wait ends on either outcome. An unknown product only shows a toast and leaves the
		// name empty.
		TestServer.waitFor(() -> text(activity, R.id.product_home_product_name).length() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	private static String next(ProductHomeActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Screen intents name a class. The buy link is a URL intent with no component, so its data
		// string is returned instead.
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	@Test
	public void productPage() {
		ProductHomeActivity activity = open("7001", "2001");
		assertEquals("星光智能音箱", text(activity, R.id.product_home_product_name));
		assertEquals("¥299", text(activity, R.id.product_home_product_price));
		assertEquals("台", text(activity, R.id.product_home_product_price_2));
		assertEquals("深圳星光电子有限公司", text(activity, R.id.product_home_product_companyname));
		// The booth line is the edit_booth_num label, a colon and the booth number.
		assertEquals(activity.getString(R.string.edit_booth_num) + ":1A01", text(activity, R.id.product_home_product_company_hall));
		ViewGroup details = (ViewGroup) activity.findViewById(R.id.product_home_detail_ll);
		assertEquals("远场语音，支持全屋智能联动。", text(details.getChildAt(0), R.id.introduction_item_tv).trim());
		ViewGroup recommended = (ViewGroup) activity.findViewById(R.id.product_home_recommend_ll);
		// Recommendations are laid out two per row, left and right, so three products fill two
		// rows and the second row has only a left item.
		assertEquals(2, recommended.getChildCount());
		assertEquals("星光无线耳机", text(recommended.getChildAt(0), R.id.recommend_left_item_tv));
		assertEquals("云帆扫地机器人", text(recommended.getChildAt(0), R.id.recommend_right_item_tv));
		assertEquals("云帆智能门锁", text(recommended.getChildAt(1), R.id.recommend_left_item_tv));

		activity.findViewById(R.id.product_home_at_once_buy).performClick();
		// The buy link points at the local server's product page, whose port comes from a system
		// property.
		assertEquals("http://127.0.0.1:" + Integer.getInteger("findfairs.server.port") + "/h5/product/7001", next(activity));
		activity.findViewById(R.id.product_home_go_to_hall).performClick();
		assertEquals(ExhibitorsHomeActivity.class.getName(), next(activity));
		activity.findViewById(R.id.product_home_contact).performClick();
		assertEquals(BoothsContactsActivity.class.getName(), next(activity));
		activity.findViewById(R.id.product_home_loaction).performClick();
		assertEquals(NaviActivity.class.getName(), next(activity));

		activity.findViewById(R.id.title_right_rl).performClick();
		// Tapping the title's right button opens the share popup, which Screens.popup returns.
		PopupWindow share = Screens.popup();
		share.getContentView().findViewById(R.id.share_sms_ll).performClick();
		// The SMS body is the product name, the share text, and then the product, fair and booth
		// ids.
		assertEquals("星光智能音箱" + activity.getString(R.string.share_product_content_only) + "7001&eid=2001&bid=5001",
				shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));

		// A recommended product opens in place.
		recommended.getChildAt(0).findViewById(R.id.recommend_right_ll).performClick();
		// The same activity reloads, so the test waits for the new name to replace the old one.
		TestServer.waitFor(() -> text(activity, R.id.product_home_product_name).equals("云帆扫地机器人"));
		assertEquals("¥1999", text(activity, R.id.product_home_product_price));
		assertEquals("杭州云帆科技有限公司", text(activity, R.id.product_home_product_companyname));
	}

	/** No price and no buy link; a product of a fair without a map has no location; an unknown product fails. */
	@Test
	public void noPriceNoLinkNoLocationAndUnknownProduct() {
		ProductHomeActivity lock = open("7004", "2001");
		// Product 7004 has no price, so the price view is hidden and the buy button shows the
		// no-buy text.
		assertEquals(View.GONE, lock.findViewById(R.id.product_home_product_price).getVisibility());
		assertEquals(lock.getString(R.string.product_home_no_buy), text(lock, R.id.product_home_at_once_buy));
		lock.findViewById(R.id.product_home_at_once_buy).performClick();
		assertEquals(lock.getString(R.string.product_home_no_buy), ShadowToast.getTextOfLatestToast());
		// Tapping it only repeats that text as a toast and starts nothing.
		assertNull(shadowOf(lock).getNextStartedActivity());

		ProductHomeActivity sofa = open("7101", "2002");
		assertEquals("木语三人沙发", text(sofa, R.id.product_home_product_name));
		sofa.findViewById(R.id.product_home_loaction).performClick();
		// Fair 2002 has no map, so the location button shows a toast instead of opening
		// navigation.
		assertEquals(sofa.getString(R.string.map_find_path_notcompany), ShadowToast.getTextOfLatestToast());

		ProductHomeActivity unknown = open("9999", "2001");
		assertEquals(unknown.getString(R.string.error_socket_error), ShadowToast.getTextOfLatestToast());
		// After the error toast the name stays empty.
		assertEquals("", text(unknown, R.id.product_home_product_name));
	}
}
