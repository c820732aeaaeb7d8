/*
 * Drives the event details screen under Robolectric against a local test server. Each test builds
 * the screen from an intent, waits until the server's answer has filled the title, then checks the
 * shown fields or taps the sign-up button and reads the toasts and the result intent. The server
 * is started once before the class and stopped once after it, so a sign-up stays on the server for
 * the rest of the class. The second test reaches the details from the events list and hands the
 * detail screen's result back to the list to check that the list reloads.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

/** An event's details, and signing up from them. */
@RunWith(RobolectricTestRunner.class)
public class EventsListModeActivityTest {

	/**
	 * Runs once for the whole class; the screens under test load their data from this server, so
	 * it must be up before any activity is built.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	/**
	 * Stops the shared server after the last test of the class.
	 */
	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/**
	 * Package-visible so other tests can open this screen; setup() takes it through the whole
	 * start-up lifecycle. It works on an intent from getIntent as well as on one that a list
	 * screen started.
	 */
	static EventsListModeActivity open(Intent intent) {
		EventsListModeActivity activity = Robolectric.buildActivity(EventsListModeActivity.class, intent).setup().get();
		// A non-empty title is the sign that the asynchronous detail request has answered, so
		// every caller gets a filled screen.
		TestServer.waitFor(() -> text(activity, R.id.event_detail_title_tv).length() > 0);
		return activity;
	}

	@Test
	public void showsAnExhibitorEventsDetails() {
		// Event 8003 at fair 2001 with the last flag true; with it the header shows the
		// exhibitor-events title checked next.
		EventsListModeActivity activity = open(EventsListModeActivity.getIntent(RuntimeEnvironment.getApplication(), "8003", "2001", true));
		assertEquals("Exhibitor events", text(activity, R.id.title));
		assertEquals("星光新品发布会", text(activity, R.id.event_detail_title_tv));
		// The dates vary, so only their format and the fixed 10:00 to 11:00 hours are matched.
		assertTrue(text(activity, R.id.event_detail_time_tv).matches("Time:\\d{4}\\.\\d\\d\\.\\d\\d 10:00-\\d{4}\\.\\d\\d\\.\\d\\d 11:00"));
		assertEquals("Venue: 1A01展位", text(activity, R.id.event_detail_add_tv));
		assertEquals("Exhibitors:深圳星光电子有限公司", text(activity, R.id.event_detail_companyname_tv));
		assertEquals("新一代智能音箱首发。", text(activity, R.id.event_detail_info_tv).trim());
		assertEquals("Sign me up", text(activity, R.id.event_detail_commit_singup_bt));
		// One banner page is expected in the pager for this event.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.event_detail_banner_vp)).getChildCount());
	}

	@Test
	public void signsUpOnTheDetailsAndTheListReloads() {
		// The sign-up needs a logged-in user, so user 1003 is logged in before any screen opens.
		OrderHelper.login("1003");
		// Opens the events list of fair 2001 and takes the first row of its first list.
		FairHomeEventsActivity list = FairHomeEventsActivityTest.open("2001");
		View row = FairHomeEventsActivityTest.row(list, R.id.favor_list_one, 0);
		((ListView) list.findViewById(R.id.favor_list_one)).performItemClick(row, 0, 0);
		// Robolectric only records the intent the click started, so the test passes it to open
		// itself.
		Intent started = shadowOf(list).getNextStartedActivity();

		EventsListModeActivity detail = open(started);
		assertEquals("开幕式", text(detail, R.id.event_detail_title_tv));
		detail.findViewById(R.id.event_detail_commit_singup_bt).performClick();
		// The sign-up answer is asynchronous, so the test waits for the success toast before
		// checking the button text.
		TestServer.waitFor(() -> "You have signed up".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Signed up", text(detail, R.id.event_detail_commit_singup_bt));
		// Tapping back after a sign-up leaves a result intent whose ISSGIN extra is true.
		detail.findViewById(R.id.title_left_rl).performClick();
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("ISSGIN", false));

		// Delivers that result to the list as if the detail screen had returned to it, which makes
		// the list reload.
		shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		ListView organizers = (ListView) list.findViewById(R.id.favor_list_one);
		// Waits until the reloaded adapter holds two rows before reading the first row's sign-up
		// count.
		TestServer.waitFor(() -> organizers.getAdapter().getCount() == 2);
		assertEquals("Signed up 87", text(
				FairHomeEventsActivityTest.row(list, R.id.favor_list_one, 0), R.id.events_home_singup_count));
	}

	@Test
	public void signUpRules() {
		Application app = RuntimeEnvironment.getApplication();
		// Not logged in: the login prompt and the login screen.
		EventsListModeActivity guest = open(EventsListModeActivity.getIntent(app, "8002", "2001", false));
		// No wait is needed here: the toast and the login intent are checked right after the tap,
		// so neither depends on a server answer.
		guest.findViewById(R.id.event_detail_commit_singup_bt).performClick();
		assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// An event that takes no sign-ups has no button.
		EventsListModeActivity salon = open(EventsListModeActivity.getIntent(app, "8004", "2002", false));
		// Event 8004 of fair 2002 takes no sign-ups, so the button is hidden.
		assertEquals(View.GONE, salon.findViewById(R.id.event_detail_commit_singup_bt).getVisibility());

		// Two screens open before the sign-up: the second one gets the server's "already signed up".
		OrderHelper.login("1004");
		// Both screens load before either signs up, so both still show the button as not signed
		// up.
		EventsListModeActivity first = open(EventsListModeActivity.getIntent(app, "8002", "2001", false));
		EventsListModeActivity second = open(EventsListModeActivity.getIntent(app, "8002", "2001", false));
		first.findViewById(R.id.event_detail_commit_singup_bt).performClick();
		TestServer.waitFor(() -> "You have signed up".equals(ShadowToast.getTextOfLatestToast()));
		// This request reaches a server that already holds the sign-up; the answer shows the
		// Signed up toast and sets no result intent.
		second.findViewById(R.id.event_detail_commit_singup_bt).performClick();
		TestServer.waitFor(() -> "Signed up".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(second).getResultIntent() == null);

		// Opened again, the screen knows the sign-up and sends nothing.
		ShadowToast.reset();
		// A fresh screen reads the sign-up from the server and shows it on the button.
		EventsListModeActivity again = open(EventsListModeActivity.getIntent(app, "8002", "2001", false));
		assertEquals("Signed up", text(again, R.id.event_detail_commit_singup_bt));
		// Toasts were reset above, so the toast read next can only come from this tap.
		again.findViewById(R.id.event_detail_commit_singup_bt).performClick();
		assertEquals("Signed up", ShadowToast.getTextOfLatestToast());
	}
}
