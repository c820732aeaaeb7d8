/*
 * Robolectric tests of a fair's More menu and of the taxi screen that it leads to. more() reaches
 * the menu the way a user does: it opens the fair home through FairHomeActivityTest.open, taps its
 * More tile and builds MoreActivity from the intent that was started. tapAll then clicks the
 * ENTRIES in order and records, for each one, either the screen it started or the toast it showed.
 * Which screen or toast appears depends on whether a user is logged in and on which uid it is. The
 * taxi test follows the address tap through to a map intent.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The fair's More menu and getting to the venue. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/**
	 * The order must match the expected lists in both menu tests, position for position. Adding an
	 * entry means adding its outcome to each list at the same index.
	 */
	private static final int[] ENTRIES = { R.id.more_introdution_rl, R.id.more_event_rl, R.id.more_hongbao_rl, R.id.more_ticket_rl,
			R.id.more_report_rl, R.id.more_taxi_rl, R.id.more_invite_friend_rl, R.id.more_exhibitor_apply_rl, R.id.more_survey_rl };

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The More menu as the fair home's More tile opens it. */
	static MoreActivity more(String expoId) {
		FairHomeActivity home = FairHomeActivityTest.open(expoId);
		home.findViewById(R.id.fairhome_more_ll).performClick();
		// Built from the intent that the home's More tile started, so the menu receives whatever
		// extras the home puts in it.
		return Robolectric.buildActivity(MoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** Taps each entry: the screen it opens, or the toast it shows. */
	private static List<String> tapAll(MoreActivity more) {
		List<String> l = new ArrayList<String>();
		for (int id : ENTRIES) {
			// Cleared for each entry, so a toast from an earlier tap is not recorded for an entry
			// that shows nothing.
			ShadowToast.reset();
			more.findViewById(id).performClick();
			// getNextStartedActivity consumes the intent, so each loop step sees only what this
			// click started. Null means the click showed a toast instead.
			Intent next = shadowOf(more).getNextStartedActivity();
			// The short class name is relative to the package, for example
			// ".activity.TaxiActivity", and dropping ".activity." leaves "TaxiActivity".
			l.add(next != null ? next.getComponent().getShortClassName().replace(".activity.", "") : ShadowToast.getTextOfLatestToast());
		}
		return l;
	}

	@Test
	public void eachEntryOfTheMoreMenuOpensItsScreen() {
		// With uid 1004 logged in, report, taxi and invite all open their screens. Uid 1001 below
		// gets the pre-register toast for report instead.
		OrderHelper.login("1004");
		MoreActivity more = more("2001");
		assertEquals(Arrays.asList("FairIntroduceActivity", "FairHomeEventsActivity", "HongBaoListActivity",
				"This function is not available yet", "ReportListActivity", "TaxiActivity", "InviteActivity",
				"ExhibitorApplyActivity", "EvaluateListActivity"), tapAll(more));
		// the introduction opened from here shows the fair's hall too
		more.findViewById(R.id.more_introdution_rl).performClick();
		FairIntroduceActivity intro = Robolectric.buildActivity(FairIntroduceActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		// Waits for the fair's name to load before reading the hall line that arrives with it.
		TestServer.waitFor(() -> ((TextView) intro.findViewById(R.id.fairinfo_list1_name)).length() > 0);
		assertEquals("Hall: 国家会展中心（上海）", ((TextView) intro.findViewById(R.id.fairinfo_list1_hall)).getText().toString());
	}

	@Test
	public void entriesForRegisteredUsersAskToLogInOrRegisterFirst() {
		// Logged out: report asks for a login, taxi asks for pre-registration, and invite opens
		// FairHomeBecomeActivity instead of InviteActivity.
		MoreActivity loggedOut = more("2001");
		assertEquals(Arrays.asList("FairIntroduceActivity", "FairHomeEventsActivity", "HongBaoListActivity",
				"This function is not available yet", "Please log in first", "Please pre-register for this fair first",
				"FairHomeBecomeActivity", "ExhibitorApplyActivity", "EvaluateListActivity"), tapAll(loggedOut));
		OrderHelper.login("1001");
		// Logged in but not pre-registered for fair 2001, the report entry still only shows a
		// toast.
		more("2001").findViewById(R.id.more_report_rl).performClick();
		assertEquals("Please pre-register for this fair first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gettingToTheVenueShowsItsAddressAndOpensTheMap() {
		OrderHelper.login("1002");
		MoreActivity more = more("2001");
		more.findViewById(R.id.more_taxi_rl).performClick();
		TaxiActivity taxi = Robolectric.buildActivity(TaxiActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		TextView address = (TextView) taxi.findViewById(R.id.content);
		assertEquals("上海市青浦区崧泽大道333号", address.getText().toString());
		address.performClick();
		Intent map = shadowOf(taxi).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The data string is percent-encoded, so it is decoded before comparing. "geo:0,0?q=" asks
		// a map app to search for the address.
		assertEquals("geo:0,0?q=上海市青浦区崧泽大道333号", android.net.Uri.decode(map.getData().toString()));
	}
}
