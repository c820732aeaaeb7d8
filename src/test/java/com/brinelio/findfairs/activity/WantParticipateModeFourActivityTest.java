/*
 * Drives the mode-four participation screen under Robolectric against the local test server, which
 * starts once before both tests and stops after them. open() calls OrderHelper.login for uid 1003
 * and then builds the screen from its own getIntent factory for event 8002, so each test gets a
 * fresh, fully set-up activity. One test fills title and content, presses the title-bar button,
 * and checks the toast, the RESULT_OK code and the work the server then returns. The other presses
 * the button with missing fields and checks the field errors, and that no toast appears and the
 * screen stays open.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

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


/** Submitting a work to an event (nothing starts the screen; it runs from its intent). */
@RunWith(RobolectricTestRunner.class)
public class WantParticipateModeFourActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	private static WantParticipateModeFourActivity open() {
		Application app = RuntimeEnvironment.getApplication();
		// Login runs before the activity is built, so whatever it sets up is in place when the
		// screen is created; the server query in submitsAWork reads works under this same uid
		// 1003.
		OrderHelper.login("1003");
		return Robolectric.buildActivity(WantParticipateModeFourActivity.class,
				WantParticipateModeFourActivity.getIntent(app, "8002")).setup().get();
	}

	@Test
	public void submitsAWork() throws Exception {
		WantParticipateModeFourActivity activity = open();
		((EditText) activity.findViewById(R.id.mode_four_edit_title)).setText("Lights that follow you");
		((EditText) activity.findViewById(R.id.mode_four_edit_content)).setText("Sensors in every room, one hub.");
		activity.findViewById(R.id.title_right_rl).performClick();
		// The toast and result code are checked only once the screen is finishing, so they reflect
		// the completed submission rather than the moment of the click.
		TestServer.waitFor(activity::isFinishing);
		assertEquals("Uploaded", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// The server now holds the work (the first new work id is 8900).
		String work = OrderHelper.get("event/geteventwork.aspx?uid=1003&workid=8900");
		// The raw response is the assertion message, so a failure shows what the server returned;
		// the title is matched with its JSON key and quotes, but the content is matched as plain
		// text.
		assertTrue(work, work.contains("\"Title\":\"Lights that follow you\"") && work.contains("Sensors in every room, one hub."));
	}

	@Test
	public void titleAndBodyAreRequired() {
		WantParticipateModeFourActivity activity = open();
		EditText title = (EditText) activity.findViewById(R.id.mode_four_edit_title);
		EditText content = (EditText) activity.findViewById(R.id.mode_four_edit_content);
		activity.findViewById(R.id.title_right_rl).performClick();
		// The first click, with both fields empty, is checked only for the title error; the
		// content error is checked on the second click, once a title is set.
		assertEquals("Please enter a title", title.getError().toString());

		title.setText("Quiet speakers");
		activity.findViewById(R.id.title_right_rl).performClick();
		assertEquals("Please enter the content", content.getError().toString());
		// The half-second pause gives any background work time to show a toast or finish the
		// screen, so the two negative checks below cannot pass merely by running too early.
		TestServer.settle(500);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
