/*
 * Robolectric tests of the ticket list, the ticket detail screen and buying, run against the local
 * server. ticketList opens a fair's list, waits for rows and lays it out at 1080px wide so
 * getChildAt returns real row views. openTicket taps a row and builds the detail activity from the
 * intent that tap started. buyWindow taps buy and returns the popup's content. The buying tests
 * then check placed orders by querying the server directly through OrderHelper.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.bean.UserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A fair's ticket types, and choosing date and quantity to buy one. */
@RunWith(RobolectricTestRunner.class)
public class BuyTicketsActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** Opens the fair's ticket list and lays its rows out. */
	private static ListView ticketList(String expoId) {
		BuyTicketsActivity activity = Robolectric.buildActivity(BuyTicketsActivity.class,
				BuyTicketsActivity.getIntent(RuntimeEnvironment.getApplication(), expoId)).setup().get();
		ListView list = activity.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Without measure and layout the ListView has no child rows. A height spec of 0 is
		// UNSPECIFIED.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	/** Taps a ticket row and opens the detail screen it starts. */
	private static TicketsDetailActivity openTicket(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		// The list's context is the activity, whose shadow records the intent the item click
		// started.
		Intent next = shadowOf((android.app.Activity) list.getContext())
				.getNextStartedActivity();
		TicketsDetailActivity detail = Robolectric.buildActivity(TicketsDetailActivity.class, next).setup().get();
		TextView name = detail.findViewById(R.id.ticket_name);
		// A filled name marks the detail request as done.
		TestServer.waitFor(() -> name.getText().length() > 0);
		return detail;
	}

	/** Taps "buy" and returns the date/quantity window it opens. */
	private static View buyWindow(TicketsDetailActivity detail) {
		detail.findViewById(R.id.ticket_buy).performClick();
		PopupWindow window = Screens.popup();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	@Test
	public void listsTheFairsTicketTypes() {
		ListView list = ticketList("2001");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("普通观众票", text(list.getChildAt(0), R.id.tickets_name));
		assertEquals("Free", text(list.getChildAt(0), R.id.tickets_price));
		assertEquals("500 left", text(list.getChildAt(0), R.id.buy_tickets_item_surplus));
		assertEquals("VIP通票", text(list.getChildAt(1), R.id.tickets_name));
		assertEquals("¥120", text(list.getChildAt(1), R.id.tickets_price));
		assertEquals("0 left", text(list.getChildAt(2), R.id.buy_tickets_item_surplus));
	}

	/** Ten ticket types show the footer; pulling it loads the one page again, which replaces the list. */
	@Test
	public void aFooterPullKeepsEachTicketTypeOnce() {
		ListView list = ticketList("2002");
		assertEquals(10, list.getAdapter().getCount());
		// Scrolls to the last row so the content can no longer scroll down, which lets an up pull
		// qualify.
		list.setSelection(9);
		View pull = (View) list.getParent();
		// The events go straight to onTouchEvent. DOWN at y 1500 sets the start. The 20px MOVE
		// only claims the up direction. The 980px MOVE changes the margin by 0.4 of that, past the
		// footer threshold into RELEASE_TO_REFRESH, and UP then starts the footer refresh with its
		// loading text.
		for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 1500}, {MotionEvent.ACTION_MOVE, 1480},
				{MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
			pull.onTouchEvent(MotionEvent.obtain(0, 0, touch[0], 500, touch[1], 0));
		}
		String loading = pull.getContext().getString(R.string.loading);
		assertTrue(Screens.find(pull, loading) != null);
		// The wait ends when no view in the tree shows the loading text any more.
		TestServer.waitFor(() -> Screens.find(pull, loading) == null);
		// The count stays at 10, because the reloaded page replaces the list rather than adding to
		// it.
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void buysAFreeAndAPaidTicket() throws Exception {
		OrderHelper.login("1001");
		ListView list = ticketList("2001");
		// two free tickets for the second date: confirmed at once
		View window = buyWindow(openTicket(list, 0));
		ViewGroup dates = window.findViewById(R.id.grid_layout);
		// The first ticket type offers two dates; the click goes to the first child of the second
		// date cell.
		assertEquals(2, dates.getChildCount());
		((ViewGroup) dates.getChildAt(1)).getChildAt(0).performClick();
		// One tap on add brings the quantity to 2.
		window.findViewById(R.id.tickets_add).performClick();
		assertEquals("2 tickets", text(window, R.id.ticket_num));
		window.findViewById(R.id.goto_buy).performClick();
		TestServer.waitFor(() -> "Payment status updated".equals(ShadowToast.getTextOfLatestToast()));
		// two VIP passes: the billing stand-in answers unpaid, so the order stays unpaid
		TicketsDetailActivity vip = openTicket(list, 1);
		assertEquals("¥120 each", ((TextView) vip.findViewById(R.id.ticket_price)).getText().toString());
		window = buyWindow(vip);
		window.findViewById(R.id.tickets_add).performClick();
		// The total is price times quantity: 120 x 2 = 240.
		assertEquals("Total: ¥240.0", text(window, R.id.ticket_all_price));
		window.findViewById(R.id.goto_buy).performClick();
		TestServer.waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
		String orders = OrderHelper.get("payment/getform.aspx?uid=1001&ps=0&pageindex=1&pagecount=10&culture=zh-cn");
		// The server's order list must hold both orders. The JSON fragments are matched as raw
		// text, so the server's field order and number format matter.
		assertTrue(orders, orders.contains("\"ProductName\":\"VIP通票\",") && orders.contains("\"Price\":240,\"PaymentStatus\":1"));
		assertTrue(orders, orders.contains("\"BuyCount\":\"2\",\"BriefDescription\":\"单日入场\",\"Price\":0,\"PaymentStatus\":2"));
	}

	@Test
	public void soldOutTicketAndLoggedOutBuyerAreTurnedAway() throws Exception {
		OrderHelper.login("1001");
		ListView list = ticketList("2001");
		TicketsDetailActivity soldOut = openTicket(list, 2);
		buyWindow(soldOut).findViewById(R.id.goto_buy).performClick();
		assertEquals("Not enough tickets left", ShadowToast.getTextOfLatestToast());
		// Logging out locally makes the next buy tap start LoginActivity instead of the popup.
		UserInfo.saveloginState(RuntimeEnvironment.getApplication(), false);
		soldOut.findViewById(R.id.ticket_buy).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(soldOut).getNextStartedActivity().getComponent().getClassName());
		String orders = OrderHelper.get("payment/getform.aspx?uid=1001&ps=0&pageindex=1&pagecount=10&culture=zh-cn");
		// Neither refused attempt may leave an order for that ticket type on the server.
		assertTrue(orders, !orders.contains("早鸟票"));
	}
}
