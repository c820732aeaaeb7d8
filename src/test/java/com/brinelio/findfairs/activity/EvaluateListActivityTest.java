/*
 * Covers a fair's evaluation list and the evaluate button's behaviour by login state and role,
 * with a test server shared by the class. `open` is reused by both evaluation-form tests. It
 * builds the list for a fair and role, and returns once rows or a toast appear, because empty and
 * unknown fairs answer only with a toast. The tests check seeded and freshly added rows and which
 * form the button starts. They also cover the cases that start no form and reloads that must leave
 * the list as it was.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.bean.UserInfo;

import java.net.URLEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import mobile.framework.utils.utils.TimeUtil;

/** A fair's evaluations, and the evaluate button for the user's role. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateListActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The list as the fair's More screen opens it ("survey"), waited for until it has rows or a toast. */
	static EvaluateListActivity open(String expoId, int role) {
		// Toasts are cleared so that a toast left from an earlier step cannot end the wait before
		// this list has loaded.
		ShadowToast.reset();
		EvaluateListActivity activity = Robolectric.buildActivity(EvaluateListActivity.class,
				EvaluateListActivity.getIntent(RuntimeEnvironment.getApplication(), expoId, role)).setup().get();
		ListView list = activity.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter().getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void showsTheFairsEvaluationsNewestFirst() throws Exception {
		// the viewer evaluates the fair as the visitor form does: eight scores of 4
		OrderHelper.get("fairs/evaluate.aspx?uid=1004&expoid=2001&etype=fairs&userrole=2&etext=" + URLEncoder.encode("讲座很精彩", "UTF-8") + "&Specialization=4&ForeignerCount=4"
				+ "&ExpoPropaganda=4&ExpoEnvironment=4&OrganizersOrderManagement=4&NewProducts=4&ExpoBrands=4&DigitalLevel=4"
				+ "&WhichWayUnderstandTheFair=0&PurposeOfVisit=1&CustomerInquiry=0&Transaction=0&CustomerOrganization=0");
		OrderHelper.login("1001");
		EvaluateListActivity activity = open("2001", 0);
		ListView list = activity.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("陈静", text(first, R.id.fair_evaluate_name_tv));
		assertEquals("80", text(first, R.id.fair_evaluate_fraction_tv));
		assertEquals("讲座很精彩", text(first, R.id.fair_evaluate_msg_tv));
		assertEquals("王强", text(second, R.id.fair_evaluate_name_tv));
		assertEquals("90", text(second, R.id.fair_evaluate_fraction_tv));
		assertEquals("展会组织得很好，观众质量高。", text(second, R.id.fair_evaluate_msg_tv));
		// The expected date is made with the same TimeUtil call from the current time less ten
		// hours, matching the seeded row wherever the test runs.
		assertEquals(TimeUtil.getDateStr(System.currentTimeMillis() - 10 * 3600 * 1000L), text(second, R.id.fair_evaluate_date_tv));
		assertEquals("You have not evaluated this fair yet", text(activity.getWindow().getDecorView(), R.id.evaluate_fair_list_toast));
		// a visitor without a role gets the visitor form
		activity.findViewById(R.id.evaluate_btn).performClick();
		IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(EvaluateFairActivityViewer.class.getName(), form.intent.getComponent().getClassName());
		assertEquals(187, form.requestCode);
		assertEquals("2001", form.intent.getStringExtra("INTENT_EXPOID"));
		assertEquals(0, form.intent.getIntExtra("INTENT_USERROLE", -1));
	}

	@Test
	public void evaluatedLoggedOutEmptyOrUnknownFair() {
		// the contact has evaluated the fair already
		OrderHelper.login("1003");
		EvaluateListActivity done = open("2001", 1);
		Button evaluate = done.findViewById(R.id.evaluate_btn);
		assertEquals("Evaluated", evaluate.getText().toString());
		assertEquals(View.GONE, done.findViewById(R.id.evaluate_fair_list_toast).getVisibility());
		// Once the user has evaluated, the button only shows a toast and starts nothing.
		evaluate.performClick();
		assertEquals("Evaluated", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(done).getNextStartedActivity());
		// logged out: asked to log in
		UserInfo.saveloginState(RuntimeEnvironment.getApplication(), false);
		EvaluateListActivity guest = open("2001", 0);
		guest.findViewById(R.id.evaluate_btn).performClick();
		assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		// Fair 2002 has no rows and fair 9999 does not exist; each answers only with a toast,
		// which is why open also waits on toasts.
		open("2002", 0);
		assertEquals("No evaluations yet", ShadowToast.getTextOfLatestToast());
		open("9999", 0);
		assertEquals("Fair not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPullDownOrAFormLeftWithoutResultKeepsTheList() {
		OrderHelper.login("1001");
		EvaluateListActivity activity = open("2001", 0);
		ListView list = activity.findViewById(R.id.list);
		int rows = list.getAdapter().getCount();
		// the pull moves the list, so it lays out again while the reload is on its way
		activity.onHeaderRefresh(null);
		list.layout(0, 0, 1080, 1920);
		TestServer.waitFor(() -> list.getAdapter().getCount() == rows);
		// the form is left with no result intent: the list stays as it is
		activity.findViewById(R.id.evaluate_btn).performClick();
		IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled form with no data leaves the list at the same count, with no reload.
		shadowOf(activity).receiveResult(form.intent, Activity.RESULT_CANCELED, null);
		assertEquals(rows, list.getAdapter().getCount());
	}
}
