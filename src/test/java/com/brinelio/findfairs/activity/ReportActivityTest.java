/*
 * Exercises ReportActivity and ReportSuccessActivity against TestServer, with OrderHelper logging
 * in, creating orders and paying them directly on the server. open builds the report screen for a
 * price, a name and a product ID, then waits for its list adapter. paid searches the server's
 * report record for a true PaymentStatus. PayTask.paid is a static flag that decides whether a
 * tapped Buy succeeds. Tests set it only inside try/finally, so a failing assertion cannot leave
 * it true for later tests.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowToast;

/** Viewing and buying a report, and the confirmation of a paid report. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The report screen as the report list opens it, once its contents are in. */
	private static ReportActivity open(int price, String name, String pid) {
		ReportActivity activity = Robolectric.buildActivity(ReportActivity.class,
				ReportActivity.getIntent(RuntimeEnvironment.getApplication(), price, name, pid)).setup().get();
		ListView lines = activity.findViewById(R.id.report_lv);
		// A non-null adapter means the report's contents have arrived.
		TestServer.waitFor(() -> lines.getAdapter() != null);
		return activity;
	}

	private static boolean paid(String uid, String pid) throws Exception {
		// The check matches the exact JSON text, so it depends on the reply having no space after
		// the colon.
		return OrderHelper.get("fairs/getreport.aspx?uid=" + uid + "&pid=" + pid + "&culture=zh-cn").contains("\"PaymentStatus\":true");
	}

	@Test
	public void showsAndBuysAReport() throws Exception {
		OrderHelper.login("1002");
		ReportActivity activity = open(99, "展商数据报告", "9101");
		ListView lines = activity.findViewById(R.id.report_lv);
		assertEquals("展商数据报告", ((TextView) activity.findViewById(R.id.resport_type_tv)).getText().toString());
		assertEquals("99", ((TextView) activity.findViewById(R.id.resport_price_tv)).getText().toString());
		// the header row, then the report's three lines of contents
		assertEquals(4, lines.getAdapter().getCount());
		// Position 2 is the second content line, because position 0 is the header.
		assertEquals("访客行业分布", ((TextView) lines.getAdapter().getView(2, null, lines).findViewById(R.id.report_item_name_tv)).getText().toString());
		Button buy = activity.findViewById(R.id.report_buy_bt);
		assertEquals("Buy", buy.getText().toString());
		// the billing stand-in answers unpaid: an unpaid order is left
		buy.performClick();
		TestServer.waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, paid("1002", "9101"));
		PayTask.paid = true;
		try {
			buy.performClick();
			// peek leaves the intent queued, so the getNextStartedActivity call below still
			// receives it.
			TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		} finally {
			PayTask.paid = false;
		}
		Intent success = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReportSuccessActivity.class.getName(), success.getComponent().getClassName());
	}

	@Test
	public void confirmsAPaidReport() throws Exception {
		OrderHelper.login("1003");
		String onum = OrderHelper.buy("1003", "9102", 1);
		// The amount paid, 49, matches the price of report 9102 shown in the report list.
		OrderHelper.pay(onum, 49);
		ReportSuccessActivity activity = Robolectric.buildActivity(ReportSuccessActivity.class,
				ReportSuccessActivity.getIntent(RuntimeEnvironment.getApplication(), onum)).setup().get();
		assertEquals("Your report will be sent to your registered e-mail address within one working day.",
				((TextView) activity.findViewById(R.id.report_success_tv_two)).getText().toString());
		// The success screen confirms the order in the background, so the test polls the server
		// until the report is marked paid.
		TestServer.waitFor(() -> paid("1003", "9102"));
		// the report now shows as bought, and buying it again is refused
		ReportActivity report = open(49, "观众参观报告", "9102");
		Button buy = report.findViewById(R.id.report_buy_bt);
		// Once the report is paid, the screen shows the Buy button as already bought, and tapping
		// it only shows a toast.
		assertEquals("Already bought", buy.getText().toString());
		buy.performClick();
		assertEquals("You have already bought this report", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownReportOrOrderGetTheCodesMessages() {
		OrderHelper.login("1003");
		// 9999 is an ID that the server does not know, and the screen answers it with the
		// network-error toast.
		Robolectric.buildActivity(ReportActivity.class,
				ReportActivity.getIntent(RuntimeEnvironment.getApplication(), 10, "?", "9999")).setup();
		TestServer.waitFor(() -> "Network error, please check your connection".equals(ShadowToast.getTextOfLatestToast()));
		// FF0000 is not an order number on the server, so the success screen shows the
		// ticket-error toast.
		Robolectric.buildActivity(ReportSuccessActivity.class,
				ReportSuccessActivity.getIntent(RuntimeEnvironment.getApplication(), "FF0000")).setup();
		TestServer.waitFor(() -> "Ticket error, please try again".equals(ShadowToast.getTextOfLatestToast()));
	}
}
