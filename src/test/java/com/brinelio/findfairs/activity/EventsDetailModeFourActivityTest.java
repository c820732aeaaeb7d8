/*
 * Covers an event's detail screen against a shared test server. `open` builds the screen from the
 * intent that createIntent makes and waits until the works grid has an adapter, which is taken as
 * the details having arrived. The first test checks the header, expand, voting, opening a work and
 * sharing by SMS. Voting replaces the grid's adapter, and the test detects the reload by comparing
 * adapter identity. The second test covers a booth event, a vote made without login, and an
 * unknown event id.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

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

/** An event's details with its works grid, voting for a work and sharing the event. */
@RunWith(RobolectricTestRunner.class)
public class EventsDetailModeFourActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The event screen from the intent its createIntent builds, once the details are in. */
	private static EventsDetailModeFourActivity open(String eventId, boolean boothEvent) {
		EventsDetailModeFourActivity activity = Robolectric.buildActivity(EventsDetailModeFourActivity.class,
				EventsDetailModeFourActivity.createIntent(RuntimeEnvironment.getApplication(), eventId, "2001", boothEvent)).setup().get();
		GridView works = activity.findViewById(R.id.events_detail_work_gv);
		TestServer.waitFor(() -> works.getAdapter() != null);
		return activity;
	}

	@Test
	public void showsWorksVotesAndShares() {
		OrderHelper.login("1001");
		EventsDetailModeFourActivity activity = open("8002", false);
		View root = activity.getWindow().getDecorView();
		assertEquals("智能家居行业论坛", text(root, R.id.events_home_mode_name));
		assertEquals("2号馆会议室", text(root, R.id.events_home_mode_Add));
		assertEquals("中国电子商会", text(root, R.id.events_details_companyname));
		// A non-booth event shows the organizers block; a booth event shows the exhibitors block
		// instead.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.events_home_mode_organizers).getVisibility());
		activity.findViewById(R.id.events_home_mode_expand).performClick();
		assertEquals("Less", text(root, R.id.events_home_mode_expand));

		GridView works = activity.findViewById(R.id.events_detail_work_gv);
		// The current adapter is kept so the wait below can tell when a vote has replaced it.
		ListAdapter first = works.getAdapter();
		assertEquals(2, first.getCount());
		View work = first.getView(0, null, works);
		assertEquals("智能家居的未来", text(work, R.id.events_detail_work_tv));
		assertEquals("3", text(work, R.id.events_detail_work_number));
		work.findViewById(R.id.events_detail_work_btn).performClick();
		TestServer.waitFor(() -> works.getAdapter() != first);
		assertEquals("Vote counted", ShadowToast.getTextOfLatestToast());
		// the vote is counted and can't be given twice; the other work still takes one
		work = works.getAdapter().getView(0, null, works);
		// The vote raised the count from 3 to 4 and hid this work's vote button. The second work
		// keeps its button.
		assertEquals("4", text(work, R.id.events_detail_work_number));
		assertEquals(View.GONE, work.findViewById(R.id.events_detail_work_btn).getVisibility());
		assertEquals(View.VISIBLE, works.getAdapter().getView(1, null, works).findViewById(R.id.events_detail_work_btn).getVisibility());

		// a tapped work opens its own page
		works.performItemClick(work, 1, 1);
		assertEquals(EventsWorkDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.events_home_mode_share).performClick();
		PopupWindow share = Screens.popup();
		share.getContentView().findViewById(R.id.share_sms_ll).performClick();
		// The SMS body is the event name, then a string resource, then the event id.
		assertEquals("智能家居行业论坛" + activity.getString(R.string.share_product_content_only) + "8002",
				shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
	}

	/** A booth's event names the exhibitor; a vote without logging in and an unknown event get the code's message. */
	@Test
	public void boothEventLoggedOutVoteAndUnknownEvent() {
		EventsDetailModeFourActivity booth = open("8003", true);
		assertEquals(View.VISIBLE, booth.findViewById(R.id.events_home_mode_exhibitors).getVisibility());
		assertEquals(View.GONE, booth.findViewById(R.id.events_home_mode_organizers).getVisibility());
		assertEquals("深圳星光电子有限公司", text(booth.getWindow().getDecorView(), R.id.events_details_companyname));
		// A booth event comes with an empty works grid.
		assertEquals(0, ((GridView) booth.findViewById(R.id.events_detail_work_gv)).getAdapter().getCount());

		EventsDetailModeFourActivity activity = open("8002", false);
		GridView works = activity.findViewById(R.id.events_detail_work_gv);
		works.getAdapter().getView(1, null, works).findViewById(R.id.events_detail_work_btn).performClick();
		TestServer.waitFor(() -> "Network error, please check your connection".equals(ShadowToast.getTextOfLatestToast()));
		// The failed vote leaves the count at 1.
		assertEquals("1", text(works.getAdapter().getView(1, null, works), R.id.events_detail_work_number));

		// Clearing toasts means only a toast raised for event 9999 can end the wait.
		ShadowToast.reset();
		Robolectric.buildActivity(EventsDetailModeFourActivity.class,
				EventsDetailModeFourActivity.createIntent(RuntimeEnvironment.getApplication(), "9999", "2001", false)).setup();
		TestServer.waitFor(() -> "Network error, please check your connection".equals(ShadowToast.getTextOfLatestToast()));
	}
}
