/*
 * Checks TicketSuccessActivity, first after OrderHelper has created and paid an order, then with
 * an order left unpaid. The screen shows the order number and confirms the order with the server
 * in the background. The test therefore polls the order's PaymentStatus, which reaches 2 after the
 * paid case and stays 1 for the unpaid one. The VIP pass stock is then read back from
 * selecttickettype to check that the bought passes were taken.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

/** The ticket purchase confirmation. */
@RunWith(RobolectricTestRunner.class)
public class TicketSuccessActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@Test
	public void confirmsTheTicketOrder() throws Exception {
		OrderHelper.login("1001");
		String onum = OrderHelper.buy("1001", "9003", 2);
		// Two VIP passes at 120 each make the 240 paid here.
		OrderHelper.pay(onum, 240);
		TicketSuccessActivity activity = Robolectric.buildActivity(TicketSuccessActivity.class,
				TicketSuccessActivity.getIntent(RuntimeEnvironment.getApplication(), onum)).setup().get();
		assertEquals(onum, ((TextView) activity.findViewById(R.id.ticket_number)).getText().toString());
		// The confirmation happens after the screen opens, so the test polls until the order shows
		// status 2.
		TestServer.waitFor(() -> OrderHelper.order("1001", onum).getInt("PaymentStatus") == 2);
		// two of the date's 50 VIP passes are taken
		String tickets = OrderHelper.get("payment/selecttickettype.aspx?expoid=2001&culture=zh-cn");
		// The date's 50 passes less the 2 bought leave a SurplusCount of 48.
		assertEquals(true, tickets.contains("{\"ProductID\":\"9003\",\"Date\":") && tickets.contains("\"SurplusCount\":\"48\""));
		// The success button leads on to the order list.
		activity.findViewById(R.id.ticket_success_btn).performClick();
		assertEquals(TransactionRecordsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnpaidPricedOrderStaysUnpaid() throws Exception {
		OrderHelper.login("1001");
		String onum = OrderHelper.buy("1001", "9003", 1);
		Robolectric.buildActivity(TicketSuccessActivity.class,
				TicketSuccessActivity.getIntent(RuntimeEnvironment.getApplication(), onum)).setup();
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Ticket error, please try again", ShadowToast.getTextOfLatestToast());
		// A priced order that was never paid keeps status 1 after the screen has shown its error.
		assertEquals(1, OrderHelper.order("1001", onum).getInt("PaymentStatus"));
	}
}
