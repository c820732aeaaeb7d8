package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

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

/** A booth's hot customers, shown in part until the list is bought. */
@RunWith(RobolectricTestRunner.class)
public class FairCustomCardActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The screen from the intent its createIntent builds (as the hotspot screen's card button does). */
	private static FairCustomCardActivity open(String boothId, String buyState, String count) {
		return Robolectric.buildActivity(FairCustomCardActivity.class, FairCustomCardActivity.createIntent(
				RuntimeEnvironment.getApplication(), boothId, "智能家居展", buyState, "20", "9301", count)).setup().get();
	}

	@Test
	public void showsAndBuysTheHotCustomers() throws Exception {
		OrderHelper.login("1002");
		FairCustomCardActivity activity = open("5001", "1", "2");
		ListView list = activity.findViewById(R.id.custom_listview);
		TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
		// three visitors met the booth; two show before buying
		ListAdapter rows = list.getAdapter();
		assertEquals(2, rows.getCount());
		View row = rows.getView(0, null, list);
		assertEquals("陈静", text(row, R.id.rvn_name));
		assertEquals("采购 采购部", text(row, R.id.rvn_job));
		assertEquals("广州家电连锁", text(row, R.id.rvn_companyName));
		assertEquals("张伟", text(rows.getView(1, null, list), R.id.rvn_name));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_layout).getVisibility());
		assertEquals("20 yuan to see all matching visitors", text(activity.getWindow().getDecorView(), R.id.custome_chat_three));
		// the billing stand-in answers unpaid: the order is left unpaid
		activity.findViewById(R.id.buy_postcard).performClick();
		TestServer.waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
		TestServer.waitFor(() -> OrderHelper.unpaid("1002").length() > 0);
		JSONArray unpaid = OrderHelper.unpaid("1002");
		assertEquals("热点客户名单", unpaid.getJSONObject(0).getString("ProductName"));

		// bought: every hot customer shows and the purchase bar is gone
		FairCustomCardActivity bought = open("5001", "2", null);
		ListView all = bought.findViewById(R.id.custom_listview);
		TestServer.waitFor(() -> all.getAdapter().getCount() > 0);
		assertEquals(3, all.getAdapter().getCount());
		assertEquals("王强", text(all.getAdapter().getView(2, null, all), R.id.rvn_name));
		assertEquals(View.GONE, bought.findViewById(R.id.relative_layout).getVisibility());
	}

	/** A completed payment pays the list's order: the payment waits for the order number. */
	@Test
	public void paidPurchaseMarksTheOrderPaid() throws Exception {
		OrderHelper.login("1001");
		FairCustomCardActivity activity = open("5001", "1", "2");
		TestServer.waitFor(() -> ((ListView) activity.findViewById(R.id.custom_listview)).getAdapter().getCount() > 0);
		PayTask.paid = true;
		try {
			activity.findViewById(R.id.buy_postcard).performClick();
			TestServer.waitFor(() -> OrderHelper.get("payment/getform.aspx?uid=1001&ps=0&pageindex=1&pagecount=10&culture=zh-cn")
					.contains("\"PaymentStatus\":2"));
		} finally {
			PayTask.paid = false;
		}
	}

	/** No buy state loads nothing; an unknown booth gets the code's message. */
	@Test
	public void noBuyStateAndUnknownBooth() {
		FairCustomCardActivity none = open("5001", "", "2");
		assertEquals("No matching visitors yet", ShadowToast.getTextOfLatestToast());
		TestServer.settle(500);
		assertEquals(0, ((ListView) none.findViewById(R.id.custom_listview)).getAdapter().getCount());

		open("9999", "1", "2");
		TestServer.waitFor(() -> "Network error, please check your connection".equals(ShadowToast.getTextOfLatestToast()));
	}
}
