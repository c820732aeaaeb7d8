package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying the exhibition report of a fair (exhibitor report for role 1, visitor report otherwise). */
@RunWith(RobolectricTestRunner.class)
public class ExhibitReportActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The report screen from the intent its createIntent builds, once the report's state is in. */
	private static ExhibitReportActivity open(String expoId, int role) {
		ExhibitReportActivity activity = Robolectric.buildActivity(ExhibitReportActivity.class,
				ExhibitReportActivity.createIntent(RuntimeEnvironment.getApplication(), expoId, role, "智能家居展")).setup().get();
		TextView money = activity.findViewById(R.id.report_money);
		TestServer.waitFor(() -> money.getText().length() > 0);
		return activity;
	}

	private static String money(ExhibitReportActivity activity) {
		return ((TextView) activity.findViewById(R.id.report_money)).getText().toString();
	}

	@Test
	public void buysTheExhibitorReport() throws Exception {
		OrderHelper.login("1002");
		ExhibitReportActivity activity = open("2001", 1);
		assertEquals("智能家居展", ((TextView) activity.findViewById(R.id.repost_pinned_title)).getText().toString());
		assertEquals("￥99", money(activity));
		assertEquals(6, ((ListView) activity.findViewById(R.id.image_list)).getAdapter().getCount());
		View buy = activity.findViewById(R.id.exhibit_report_button);
		assertEquals(View.VISIBLE, buy.getVisibility());
		// the billing stand-in answers unpaid: the order is left unpaid
		buy.performClick();
		TestServer.waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
		TestServer.waitFor(() -> OrderHelper.unpaid("1002").length() > 0);
		JSONArray unpaid = OrderHelper.unpaid("1002");
		assertEquals(1, unpaid.length());
		assertEquals("展商数据报告", unpaid.getJSONObject(0).getString("ProductName"));

		// once the order is paid the report shows as bought
		OrderHelper.pay(unpaid.getJSONObject(0).getString("OrderNumber"), 99);
		ExhibitReportActivity again = open("2001", 1);
		assertEquals("You have bought this report", money(again));
		assertEquals(View.GONE, again.findViewById(R.id.exhibit_report_button).getVisibility());
	}

	/** A completed payment pays the order the buy request returns, so the report opens bought. */
	@Test
	public void paidPurchaseBuysTheReport() {
		OrderHelper.login("1003");
		ExhibitReportActivity activity = open("2001", 2);
		PayTask.paid = true;
		try {
			activity.findViewById(R.id.exhibit_report_button).performClick();
			TestServer.waitFor(() -> OrderHelper.get("payment/getform.aspx?uid=1003&ps=0&pageindex=1&pagecount=10&culture=zh-cn")
					.contains("\"PaymentStatus\":2"));
		} finally {
			PayTask.paid = false;
		}
		assertEquals("You have bought this report", money(open("2001", 2)));
	}

	/** A visitor gets the visitor report; a fair without one, and buying while logged out, get the code's messages. */
	@Test
	public void visitorReportNoReportAndLoggedOut() {
		ExhibitReportActivity visitor = open("2001", 2);
		assertEquals("￥49", money(visitor));

		ExhibitReportActivity none = open("2002", 1);
		assertEquals("No report available", money(none));
		assertEquals(View.GONE, none.findViewById(R.id.exhibit_report_button).getVisibility());

		visitor.findViewById(R.id.exhibit_report_button).performClick();
		assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
	}
}
