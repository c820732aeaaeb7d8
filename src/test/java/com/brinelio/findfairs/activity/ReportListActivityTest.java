/*
 * Checks ReportListActivity, which starts LoginActivity for a result when nobody is logged in.
 * openLoggingIn clears the login state, opens the list and asserts that login was requested. It
 * then logs uid in through OrderHelper unless uid is null, and feeds RESULT_OK back as though the
 * login screen had returned. With a null uid the result arrives while the user is still logged
 * out. The tests cover a fair with two reports, the refusal without a login, and a fair without
 * reports.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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

/** A fair's reports, for logged-in users. */
@RunWith(RobolectricTestRunner.class)
public class ReportListActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	private static ReportListActivity open(String expoId) {
		return Robolectric.buildActivity(ReportListActivity.class,
				ReportListActivity.getIntent(RuntimeEnvironment.getApplication(), expoId)).setup().get();
	}

	/** The screen asks for login first, and the login screen comes back with a result. */
	private static ReportListActivity openLoggingIn(String expoId, String uid) {
		// Without this, the screen would start no login screen, and the result lookup below would
		// be null.
		UserInfo.saveloginState(RuntimeEnvironment.getApplication(), false);
		ReportListActivity activity = open(expoId);
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		if (uid != null) {
			OrderHelper.login(uid);
		}
		// The result carries no data Intent; only the code and the login state set above reach the
		// screen.
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
		return activity;
	}

	@Test
	public void listsTheFairsReportsAfterLogin() {
		ReportListActivity activity = openLoggingIn("2001", "1002");
		ListView list = activity.findViewById(R.id.report_list_lv);
		TestServer.waitFor(() -> list.getAdapter() != null);
		// Fair 2001 has two reports, ordered 9101 then 9102 as the rows below show.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("展商数据报告", text(first, R.id.resport_list_type_tv));
		assertEquals("99", text(first, R.id.resport_list_price_tv));
		assertEquals("观众参观报告", text(second, R.id.resport_list_type_tv));
		assertEquals("49", text(second, R.id.resport_list_price_tv));
		list.performItemClick(second, 1, 1);
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		// The extras carry the product ID and price that ReportActivity is opened with.
		assertEquals("9102", report.getStringExtra("PID"));
		assertEquals(49, report.getIntExtra("PRICE", 0));
	}

	@Test
	public void noLoginOrNoReports() {
		openLoggingIn("2001", null);
		// The result came back while still logged out, so the list refuses to load and shows this
		// toast.
		assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
		OrderHelper.login("1002");
		open("2002");
		// Fair 2002 has no reports, and that message is only shown after the server replies.
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast().equals("No report available"));
	}
}
