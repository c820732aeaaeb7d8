/*
 * Checks TicketReportDetailsActivity, whose getIntent takes a detail type followed by an order's
 * fields. open reads the order through OrderHelper.order and copies its ExpoID, FormID,
 * ProductName, Price, GetFormDate and PaymentDate into that intent, so the order must already
 * exist for the given uid. In these tests type 4 lists the visitors matched to the order and type
 * 3 shows where a paid report is sent. They also check the toast shown when an order has no
 * matches.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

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

/** An order's match details. */
@RunWith(RobolectricTestRunner.class)
public class TicketReportDetailsActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	private static TicketReportDetailsActivity open(int detailType, String uid, String onum) throws Exception {
		// getInt and getString throw JSONException if the order lacks a field, and that exception
		// fails the test.
		JSONObject o = OrderHelper.order(uid, onum);
		return Robolectric.buildActivity(TicketReportDetailsActivity.class, TicketReportDetailsActivity.getIntent(RuntimeEnvironment.getApplication(),
				detailType, o.getInt("ExpoID"), o.getInt("FormID"), o.getString("ProductName"), onum, o.getInt("Price"),
				o.getString("GetFormDate"), o.getString("PaymentDate"))).setup().get();
	}

	@Test
	public void listsTheVisitorsMatchedToTheOrder() throws Exception {
		// a second visitor of fair 2001 whose interests meet booth 5001's products
		OrderHelper.get("fairs/registerviewer.aspx?uid=1001&expoid=2001&name=ZhangWei&email=visitor@findfairs.example&mobile=13800000001");
		OrderHelper.login("1002");
		String onum = OrderHelper.buy("1002", "9201", 1);
		TicketReportDetailsActivity activity = open(4, "1002", onum);
		assertEquals("Order No.: " + onum, text(activity.getWindow().getDecorView(), R.id.ticket_report_details_number));
		assertEquals("查看全部匹配观众", text(activity.getWindow().getDecorView(), R.id.ticket_report_details_productname));
		ListView list = activity.findViewById(R.id.ticketreport_macth_detail_lv);
		TestServer.waitFor(() -> list.getAdapter() != null);
		// The two matched visitors are 陈静 and the ZhangWei just registered.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("陈静", text(first, R.id.rvn_name));
		assertEquals("广州家电连锁", text(first, R.id.rvn_companyName));
		assertEquals("ZhangWei", text(second, R.id.rvn_name));
		assertEquals("采购-采购部", text(second, R.id.rvn_job));
		// The matched-visitors header is shown only when there are matches.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.matching_interestion_people).getVisibility());
	}

	@Test
	public void otherDetailsAndOrdersWithoutMatches() throws Exception {
		OrderHelper.login("1001");
		String onum = OrderHelper.buy("1001", "9001", 1);
		// a report-type detail shows where the report goes, and asks nothing
		TicketReportDetailsActivity report = open(3, "1001", onum);
		assertEquals(View.VISIBLE, report.findViewById(R.id.ticket_report_detail_relative).getVisibility());
		// A report-type detail shows the report text block instead of a matched list.
		assertTrue(text(report.getWindow().getDecorView(), R.id.ticketreport_details_text01).startsWith("Your report has been paid."));
		// a ticket order has no matched visitors
		ShadowToast.reset();
		open(4, "1001", onum);
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No matching visitors yet", ShadowToast.getTextOfLatestToast());
	}
}
