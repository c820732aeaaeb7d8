/*
 * Checks TransactionRecordsActivity's two lists, all orders and unpaid orders, which are filled
 * page by page from the server. tab waits until a list holds an exact number of rows, which is how
 * a test knows that a page load or a deletion has reached the adapter. row inflates a fresh row
 * view, so it reflects the adapter's current data. Orders are created directly through
 * OrderHelper, and PayTask.paid decides whether a tapped Pay succeeds. Each test logs in its own
 * user, so the counts are that user's orders only.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders (all and unpaid), paying an unpaid order, deleting an order. */
@RunWith(RobolectricTestRunner.class)
public class TransactionRecordsActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	private static TransactionRecordsActivity open() {
		return Robolectric.buildActivity(TransactionRecordsActivity.class,
				TransactionRecordsActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
	}

	/** The list of the all (R.id.favor_list_one) or the unpaid tab (R.id.favor_list_two), once it holds count rows. */
	private static ListView tab(TransactionRecordsActivity activity, int listId, int count) {
		ListView list = activity.findViewById(listId);
		// An exact count, not just a non-null adapter, so the wait goes on until the expected page
		// or deletion has arrived.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static View row(ListView list, int position) {
		// A null convertView forces a new row, never a recycled one that could show old data.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsAllAndUnpaidOrdersPageByPage() throws Exception {
		OrderHelper.login("1001");
		// The two free tickets are bought first, so they are the oldest of the eleven orders.
		String free = OrderHelper.buy("1001", "9001", 2);
		for (int i = 0; i < 10; i++) {
			// The quantity alternates between 1 and 2; the last order, with i = 9, gets 1 + 1 = 2,
			// so the newest row shows X2 at ￥240.
			OrderHelper.buy("1001", "9003", 1 + i % 2);
		}
		TransactionRecordsActivity activity = open();
		// The first page holds 10 of the 11 orders, newest first, so the free order is not on it
		// yet.
		ListView all = tab(activity, R.id.favor_list_one, 10);
		View newest = row(all, 0);
		assertEquals("VIP通票", text(newest, R.id.order_name));
		assertEquals("X2", text(newest, R.id.order_buycount));
		assertEquals("￥240", text(newest, R.id.order_price));
		assertEquals("Pay", text(newest, R.id.order_perform_operation));
		// the next page of the all tab brings the free tickets, already paid
		activity.onFooterRefresh(null);
		tab(activity, R.id.favor_list_one, 11);
		View paid = row(all, 10);
		assertEquals("Order No.: " + free, text(paid, R.id.order_number));
		// A paid order has no Pay action in its row.
		assertEquals(View.GONE, paid.findViewById(R.id.order_perform_operation).getVisibility());
		// the unpaid tab holds the ten VIP orders only
		activity.findViewById(R.id.transaction_records_not_pay_order).performClick();
		ListView unpaid = tab(activity, R.id.favor_list_two, 10);
		for (int i = 0; i < 10; i++) {
			assertEquals("VIP通票", text(row(unpaid, i), R.id.order_name));
		}
	}

	@Test
	public void paysAnUnpaidOrder() throws Exception {
		OrderHelper.login("1002");
		String ticket = OrderHelper.buy("1002", "9011", 2);
		String report = OrderHelper.buy("1002", "9101", 1);
		TransactionRecordsActivity activity = open();
		ListView all = tab(activity, R.id.favor_list_one, 2);
		// the billing stand-in answers unpaid: the ticket order stays unpaid
		row(all, 1).findViewById(R.id.order_perform_operation).performClick();
		TestServer.waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, OrderHelper.order("1002", ticket).getInt("PaymentStatus"));
		// A failed payment opens no other screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// a completed payment marks the report order paid and opens its confirmation
		PayTask.paid = true;
		try {
			row(all, 0).findViewById(R.id.order_perform_operation).performClick();
			// peek leaves the intent queued for the getNextStartedActivity call below.
			TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		} finally {
			PayTask.paid = false;
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReportSuccessActivity.class.getName(), next.getComponent().getClassName());
		// The test builds the confirmation screen from that intent and then polls until the server
		// reports the report order as paid.
		Robolectric.buildActivity(ReportSuccessActivity.class, next).setup();
		TestServer.waitFor(() -> OrderHelper.order("1002", report).getInt("PaymentStatus") == 2);
		// opened again, the unpaid tab holds the ticket order only
		ListView unpaid = tab(open(), R.id.favor_list_two, 1);
		assertEquals("Order No.: " + ticket, text(row(unpaid, 0), R.id.order_number));
	}

	@Test
	public void deletesAnOrder() throws Exception {
		OrderHelper.login("1003");
		String first = OrderHelper.buy("1003", "9003", 1);
		String second = OrderHelper.buy("1003", "9102", 1);
		TransactionRecordsActivity activity = open();
		ListView all = tab(activity, R.id.favor_list_one, 2);
		// Row 0 is the newer order, 9102, and that one is deleted.
		row(all, 0).findViewById(R.id.order_delete).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Delete this order?", ((TextView) dialog.findViewById(R.id.common_choice_msg)).getText().toString());
		dialog.findViewById(R.id.common_choice_commit).performClick();
		TestServer.waitFor(() -> "Order deleted".equals(ShadowToast.getTextOfLatestToast()));
		tab(activity, R.id.favor_list_one, 1);
		assertEquals("Order No.: " + first, text(row(all, 0), R.id.order_number));
		// Once an order is deleted, looking it up returns null.
		assertNull(OrderHelper.order("1003", second));
	}

	@Test
	public void deletingOnTheUnpaidTabAlsoUpdatesTheAllTab() throws Exception {
		OrderHelper.login("1005");
		String kept = OrderHelper.buy("1005", "9003", 1);
		OrderHelper.buy("1005", "9011", 1);
		TransactionRecordsActivity activity = open();
		ListView all = tab(activity, R.id.favor_list_one, 2);
		activity.findViewById(R.id.transaction_records_not_pay_order).performClick();
		// Row 0 of the unpaid tab is the newer order, 9011, so the 9003 order is the one kept.
		row(tab(activity, R.id.favor_list_two, 2), 0).findViewById(R.id.order_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_choice_commit).performClick();
		TestServer.waitFor(() -> "Order deleted".equals(ShadowToast.getTextOfLatestToast()));
		// Deleting on the unpaid tab also shrinks the all tab to one row.
		tab(activity, R.id.favor_list_one, 1);
		assertEquals("Order No.: " + kept, text(row(all, 0), R.id.order_number));
	}

	@Test
	public void noOrdersShowsTheEmptyState() {
		OrderHelper.login("1004");
		TransactionRecordsActivity activity = open();
		View empty = activity.findViewById(R.id.transaction_records_not_order);
		// The empty state appears only after the server's reply, and the tabbed lists are hidden
		// while it shows.
		TestServer.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.transaction_records_viewpager).getVisibility());
	}
}
