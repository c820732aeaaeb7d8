/*
 * Robolectric tests of the ticket order screen against the local server. The first test uses
 * OrderHelper to buy two tickets of product 9003 for uid 1001 over HTTP, pays 240 for them and
 * looks the order up to get its FormID. It then opens MyOrdersActivity with the extras that the
 * screen reads. The test checks the order details, one QR row per ticket, and the advert row for
 * another fair. The second test opens an id that no order has and expects a toast.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A ticket order with one QR code per ticket. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The intent MyOrdersActivity reads: bundle "id", "img", "nums" and int "eid". */
	private static MyOrdersActivity open(String fid, String price) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class)
				.putExtra("id", fid).putExtra("img", "").putExtra("nums", price).putExtra("eid", 2001);
		return Robolectric.buildActivity(MyOrdersActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheOrderWithAQrCodePerTicket() throws Exception {
		OrderHelper.login("1001");
		String onum = OrderHelper.buy("1001", "9003", 2);
		// Paying waits for the payment callback, so the order is paid before it is looked up.
		OrderHelper.pay(onum, 240);
		// order() returns null when no record has this number, which would make the next line
		// throw.
		JSONObject order = OrderHelper.order("1001", onum);
		// The screen is opened by the order's FormID, not by its order number.
		MyOrdersActivity activity = open(order.getString("FormID"), "240");
		LinearLayout codes = activity.findViewById(R.id.ordersLayout);
		// Ticket rows are added after the screen's request returns, so the test polls until there
		// is at least one.
		TestServer.waitFor(() -> codes.getChildCount() > 0);
		assertEquals("VIP通票", text(activity, R.id.ticket_name));
		assertEquals("Order No.: " + onum, text(activity, R.id.order_number));
		assertEquals("Quantity: 2", text(activity, R.id.payment_count_me));
		assertEquals("¥240", text(activity, R.id.me_order_price));
		// Only the date's shape is checked, four digits, a dot, two digits, a dot, two digits,
		// because the date comes from the server.
		assertTrue(text(activity, R.id.tickets_info_me).matches("Valid from: \\d{4}\\.\\d{2}\\.\\d{2}"));
		assertEquals(2, codes.getChildCount());
		for (int i = 0; i < 2; i++) {
			// Ticket codes are the order number plus a 1-based index, so two tickets give onum-1
			// and onum-2.
			assertEquals("Ticket code: " + onum + "-" + (i + 1), ((TextView) codes.getChildAt(i).findViewById(R.id.identifier)).getText().toString());
			assertNotNull(((ImageView) codes.getChildAt(i).findViewById(R.id.qr_code_img)).getDrawable());
		}
		// the advert for the other coming fair opens its home page
		LinearLayout ads = activity.findViewById(R.id.ordersLayout_z);
		// Exactly one advert row is expected, and its code text is fair 2002's id.
		assertEquals(1, ads.getChildCount());
		assertEquals("2002", ((TextView) ads.getChildAt(0).findViewById(R.id.Obj_code_text)).getText().toString());
		ads.getChildAt(0).findViewById(R.id.Obj_code_img).performClick();
		assertEquals(FairHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnknownOrderIsNotFound() {
		OrderHelper.login("1001");
		open("999", "0");
		// The failure arrives asynchronously as a toast, so the test polls for it.
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Order not found", ShadowToast.getTextOfLatestToast());
	}
}
