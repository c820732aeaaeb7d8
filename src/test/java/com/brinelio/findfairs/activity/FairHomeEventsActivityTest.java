/*
 * Tests the fair events screen, which shows organizer events in favor_list_one and exhibitor
 * events in favor_list_two behind two tabs, with an empty label that follows the tab on screen.
 * open waits until the organizer list has rows and the exhibitor list has an adapter, so both
 * lists have loaded before a test reads them. row builds a single row view from a list's adapter.
 * Sign-up is tested from the list rows: the login prompt for logged-out users, a successful
 * sign-up, and a row whose event was signed up for on the detail screen.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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

/** A fair's events in two tabs, and signing up from a list row. */
@RunWith(RobolectricTestRunner.class)
public class FairHomeEventsActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	static FairHomeEventsActivity open(String expoId) {
		Application app = RuntimeEnvironment.getApplication();
		FairHomeEventsActivity activity = Robolectric.buildActivity(FairHomeEventsActivity.class,
				FairHomeEventsActivity.getIntent(app, expoId)).setup().get();
		ListView organizers = (ListView) activity.findViewById(R.id.favor_list_one);
		ListView exhibitors = (ListView) activity.findViewById(R.id.favor_list_two);
		// The exhibitor list can be empty, as fair 2002's is, so only its adapter is waited for,
		// not rows.
		TestServer.waitFor(() -> organizers.getAdapter() != null && organizers.getAdapter().getCount() > 0
				&& exhibitors.getAdapter() != null);
		return activity;
	}

	static View row(FairHomeEventsActivity activity, int list, int position) {
		ListView listView = (ListView) activity.findViewById(list);
		// getView with a null convert view builds a fresh row whose buttons carry the adapter's
		// click handling.
		return listView.getAdapter().getView(position, null, listView);
	}

	@Test
	public void theEmptyLabelFollowsTheTabOnScreen() {
		// fair 2002 has one organizer event and no exhibitor events
		FairHomeEventsActivity activity = open("2002");
		View empty = activity.findViewById(R.id.event_home_gone_tv);
		// The organizer tab shows first and fair 2002 has an organizer event, so the label stays
		// hidden until the empty exhibitor tab is chosen.
		assertEquals(View.GONE, empty.getVisibility());
		activity.findViewById(R.id.event_home_exhibitors_event_tv).performClick();
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void browsesOrganizerAndExhibitorTabs() {
		FairHomeEventsActivity activity = open("2001");
		ListView organizers = (ListView) activity.findViewById(R.id.favor_list_one);
		assertEquals(2, organizers.getAdapter().getCount());
		View first = row(activity, R.id.favor_list_one, 0);
		assertEquals("开幕式", text(first, R.id.event_home_title_tv));
		assertEquals("Sign up", text(first, R.id.events_home_sing_tv));
		assertEquals("Signed up 86", text(first, R.id.events_home_singup_count));
		// Organizer rows hide the company name, while exhibitor rows show it.
		assertEquals(View.GONE, first.findViewById(R.id.event_home_companyname_tv).getVisibility());
		assertEquals("智能家居行业论坛", text(row(activity, R.id.favor_list_one, 1), R.id.event_home_title_tv));

		activity.findViewById(R.id.event_home_exhibitors_event_tv).performClick();
		ListView exhibitors = (ListView) activity.findViewById(R.id.favor_list_two);
		assertEquals(1, exhibitors.getAdapter().getCount());
		View booth = row(activity, R.id.favor_list_two, 0);
		assertEquals("星光新品发布会", text(booth, R.id.event_home_title_tv));
		assertEquals("深圳星光电子有限公司", text(booth, R.id.event_home_companyname_tv));
		assertEquals(View.GONE, activity.findViewById(R.id.event_home_gone_tv).getVisibility());

		// The item click must open the event detail screen with event id 8003 and the booth-events
		// flag set.
		exhibitors.performItemClick(booth, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EventsListModeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("8003", next.getStringExtra(EventsListModeActivity.INTENT_EVENT_ID));
		assertTrue(next.getBooleanExtra(EventsListModeActivity.INTENT_IS_BOOTH_EVENTS, false));
	}

	@Test
	public void signsUpFromTheListRow() {
		OrderHelper.login("1001");
		FairHomeEventsActivity activity = open("2001");
		// Signing up from row 1 shows a toast, after which the list reloads with the new state.
		row(activity, R.id.favor_list_one, 1).findViewById(R.id.events_home_sing_tv).performClick();
		TestServer.waitFor(() -> "You have signed up".equals(ShadowToast.getTextOfLatestToast()));
		ListView organizers = (ListView) activity.findViewById(R.id.favor_list_one);
		// Waiting for the two rows again lets the reload finish before row 1 is rebuilt. That row
		// then reads Signed up with its updated count, and row 0 is unchanged.
		TestServer.waitFor(() -> organizers.getAdapter().getCount() == 2);
		View signed = row(activity, R.id.favor_list_one, 1);
		assertEquals("Signed up", text(signed, R.id.events_home_sing_tv));
		assertEquals("Signed up 41", text(signed, R.id.events_home_singup_count));
		assertEquals("Sign up", text(row(activity, R.id.favor_list_one, 0), R.id.events_home_sing_tv));
	}

	@Test
	public void rowSignUpNeedsLoginAndIsNotSentTwice() {
		Application app = RuntimeEnvironment.getApplication();
		// With the login state set to false, the row's sign-up shows a toast and starts the login
		// screen.
		UserInfo.saveloginState(app, false);
		FairHomeEventsActivity activity = open("2001");
		row(activity, R.id.favor_list_one, 0).findViewById(R.id.events_home_sing_tv).performClick();
		assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// 1002 signs up for the exhibitor event elsewhere; the list then shows it signed up and a
		// second tap only says so.
		OrderHelper.login("1002");
		// Signs up for booth event 8003 on its detail screen, whose button first offers the
		// sign-up.
		EventsListModeActivity detail = EventsListModeActivityTest.open(EventsListModeActivity.getIntent(app, "8003", "2001", true));
		assertEquals("Sign me up", ((TextView) detail.findViewById(R.id.event_detail_commit_singup_bt)).getText().toString());
		detail.findViewById(R.id.event_detail_commit_singup_bt).performClick();
		TestServer.waitFor(() -> "You have signed up".equals(ShadowToast.getTextOfLatestToast()));
		// Clears recorded toasts, so the toast read at the end can only come from the second tap.
		ShadowToast.reset();
		FairHomeEventsActivity again = open("2001");
		View booth = row(again, R.id.favor_list_two, 0);
		assertEquals("Signed up", text(booth, R.id.events_home_sing_tv));
		booth.findViewById(R.id.events_home_sing_tv).performClick();
		// A tap on a row already signed up sends nothing and only shows a toast with that state.
		assertEquals("Signed up", ShadowToast.getTextOfLatestToast());
	}
}
