/*
 * Tests the event work detail screen, which shows a work's title, vote count and body and, when
 * its intent carries the vote flag, a vote button. Each open logs in the given user, builds the
 * screen and waits for the title to come from the test server. Counts are read back by opening a
 * new screen, so the tests compare the count the server stores before and after a vote.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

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

/** An event work and a vote for it (nothing starts the screen; it runs from its intent). */
@RunWith(RobolectricTestRunner.class)
public class EventsWorkDetailsActivityTest {

	/**
	 * Starts the shared server once; every screen in this class loads from it.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/**
	 * The login comes before the build, so the screen is created with that user already logged in.
	 */
	private static EventsWorkDetailsActivity open(Intent intent, String uid) {
		OrderHelper.login(uid);
		EventsWorkDetailsActivity activity = Robolectric.buildActivity(EventsWorkDetailsActivity.class, intent).setup().get();
		// The title is the field that shows the server's answer has arrived.
		TestServer.waitFor(() -> text(activity, R.id.events_work_detail_title).length() > 0);
		return activity;
	}

	@Test
	public void showsAWorkAndVotesForIt() {
		Application app = RuntimeEnvironment.getApplication();
		// The three-argument intent passes the vote flag, which makes the vote button appear.
		EventsWorkDetailsActivity activity = open(EventsWorkDetailsActivity.getIntent(app, "8501", true), "1004");
		assertEquals("智能家居的未来", text(activity, R.id.events_work_detail_title));
		// The starting count is read rather than fixed, because the other test in the class may
		// already have voted on work 8501.
		int before = Integer.parseInt(text(activity, R.id.events_work_detail_count));
		assertEquals("从单品智能走向全屋协同。", text(activity, R.id.events_work_detail_body).trim());
		View vote = activity.findViewById(R.id.events_work_detail_btn);
		assertEquals(View.VISIBLE, vote.getVisibility());
		vote.performClick();
		TestServer.waitFor(() -> "Vote counted".equals(ShadowToast.getTextOfLatestToast()));
		// After a counted vote the button is hidden.
		assertEquals(View.GONE, vote.getVisibility());

		// A new screen reads the count back from the server, and it must be exactly one higher.
		assertEquals(String.valueOf(before + 1), text(open(EventsWorkDetailsActivity.getIntent(app, "8501", true), "1004"), R.id.events_work_detail_count));
	}

	@Test
	public void voteRules() {
		Application app = RuntimeEnvironment.getApplication();
		// Opened without the vote flag, the screen offers no vote.
		EventsWorkDetailsActivity viewOnly = open(EventsWorkDetailsActivity.getIntent(app, "8501"), "1002");
		// The two-argument intent carries no vote flag, so the button stays hidden.
		assertEquals(View.GONE, viewOnly.findViewById(R.id.events_work_detail_btn).getVisibility());

		// A second vote by the same user is refused by the server; the button stays and the count does not move.
		EventsWorkDetailsActivity first = open(EventsWorkDetailsActivity.getIntent(app, "8501", true), "1002");
		// Both screens are built before either votes, so both still show the button.
		EventsWorkDetailsActivity second = open(EventsWorkDetailsActivity.getIntent(app, "8501", true), "1002");
		first.findViewById(R.id.events_work_detail_btn).performClick();
		TestServer.waitFor(() -> "Vote counted".equals(ShadowToast.getTextOfLatestToast()));
		// The count after the first vote is taken from a fresh view-only screen and serves as the
		// baseline.
		int counted = Integer.parseInt(
				text(open(EventsWorkDetailsActivity.getIntent(app, "8501"), "1002"), R.id.events_work_detail_count));
		second.findViewById(R.id.events_work_detail_btn).performClick();
		// The server refuses the repeat vote, and the screen reports this with its generic
		// network-error toast.
		TestServer.waitFor(() -> "Network error, please check your connection".equals(ShadowToast.getTextOfLatestToast()));
		// A refused vote leaves the button visible.
		assertEquals(View.VISIBLE, second.findViewById(R.id.events_work_detail_btn).getVisibility());
		// The stored count has not moved since the first vote.
		assertEquals(String.valueOf(counted), text(open(EventsWorkDetailsActivity.getIntent(app, "8501"), "1002"), R.id.events_work_detail_count));
	}
}
