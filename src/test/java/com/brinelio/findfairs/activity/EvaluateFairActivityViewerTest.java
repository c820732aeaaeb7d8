/*
 * Covers the visitor's evaluation form against a shared test server. `choose` opens the popup of
 * chips for a button, toggles chips by grid position and saves. `label` reads back the button text
 * that shows the choices, and `submit` resets toasts before filling and submitting. The first test
 * goes from the evaluation list through a full submission, then reads the stored evaluation
 * straight from the server. The second test walks the order of validation and a server refusal.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** A visitor evaluates a fair (EvaluateFairWindow's choices, eight sliders, comment). */
@RunWith(RobolectricTestRunner.class)
public class EvaluateFairActivityViewerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** Opens the chip window of the button, taps the chips at these positions and saves. */
	private static void choose(EvaluateFairActivityViewer form, int button, int... chips) {
		form.findViewById(button).performClick();
		PopupWindow window = Screens.popup();
		ViewGroup grid = window.getContentView().findViewById(R.id.edit_pavilion_fixgrid);
		for (int chip : chips) {
			((ViewGroup) grid.getChildAt(chip)).getChildAt(0).performClick();
		}
		window.getContentView().findViewById(R.id.edit_pavilion_btn).performClick();
	}

	private static String label(EvaluateFairActivityViewer form, int id) {
		return ((Button) form.findViewById(id)).getText().toString();
	}

	private static void submit(EvaluateFairActivityViewer form, String text) {
		ShadowToast.reset();
		((EditText) form.findViewById(R.id.evaluate_fair)).setText(text);
		form.findViewById(R.id.evaluate_submit).performClick();
	}

	@Test
	public void aVisitorEvaluatesTheFair() throws Exception {
		OrderHelper.login("1004");
		EvaluateListActivity list = EvaluateListActivityTest.open("2001", 2);
		list.findViewById(R.id.evaluate_btn).performClick();
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		// The visitor form is started with request code 187; the exhibitor form uses 188.
		assertEquals(187, started.requestCode);
		EvaluateFairActivityViewer form = Robolectric.buildActivity(EvaluateFairActivityViewer.class, started.intent).setup().get();
		choose(form, R.id.howtoknow, 0, 2);
		// Chips 0 and 2 show as their names joined by a comma with no space, in position order.
		assertEquals("Fair website,Invitation from the organizer", label(form, R.id.howtoknow));
		choose(form, R.id.purpose, 1, 3);
		assertEquals("Meet suppliers,Meet business partners", label(form, R.id.purpose));
		// internationalisation 20 (1 of 5), brands 0, the other six left at 100: (6 x 5 + 1) / 8 = 3.9 of 5
		((SeekBar) form.findViewById(R.id.seekbar_02)).setProgress(20);
		((SeekBar) form.findViewById(R.id.seekbar_07)).setProgress(0);
		assertEquals("20 points", text(form.getWindow().getDecorView(), R.id.tv_02));
		submit(form, "观众很多，服务周到");
		TestServer.waitFor(form::isFinishing);
		assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("IsRefresh", false));
		// The stored evaluation is read back from the server rather than from the screen: status
		// true, two rows, and the new one first.
		JSONObject now = new JSONObject(OrderHelper.get("fairs/getevaluate.aspx?objid=2001&etype=fairs&uid=1004"));
		assertTrue(now.getJSONArray("EvaluateStatus").getJSONObject(0).getBoolean("Status"));
		JSONArray rows = now.getJSONArray("FairsEvaluate");
		assertEquals(2, rows.length());
		assertEquals("观众很多，服务周到", rows.getJSONObject(0).getString("EvaluateText"));
		// 31 / 8 = 3.875, and the stored value is 3.9, so it is kept rounded to one decimal.
		assertEquals(3.9, rows.getJSONObject(0).getDouble("Evaluate"), 0.001);
	}

	@Test
	public void commentAndBothChoicesAreNeeded() {
		OrderHelper.login("1001");
		EvaluateFairActivityViewer form = Robolectric.buildActivity(EvaluateFairActivityViewer.class,
				EvaluateFairActivityViewer.getIntent(RuntimeEnvironment.getApplication(), "2003", 0)).setup().get();
		submit(form, "");
		// Checks run in this order: the comment, then how the visitor heard, then the purpose.
		// Each failure stops before the next.
		assertEquals("No more than 200 characters (currently 0)", ((EditText) form.findViewById(R.id.evaluate_fair)).getError().toString());
		submit(form, "好");
		assertEquals("Please select how you heard about the fair", ShadowToast.getTextOfLatestToast());
		choose(form, R.id.howtoknow, 4);
		choose(form, R.id.purpose, 0);
		// tapping a chosen chip again takes it out; with none left the button asks again
		choose(form, R.id.purpose, 0);
		// With no chips left, the button goes back to the "Please select" prompt, and the purpose
		// check fails again.
		assertEquals("Please select", label(form, R.id.purpose));
		submit(form, "好");
		assertEquals("Please select the purpose of your visit", ShadowToast.getTextOfLatestToast());
		// the fair ended two months ago: the server turns the evaluation down
		choose(form, R.id.purpose, 2);
		submit(form, "好");
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Submission failed", ShadowToast.getTextOfLatestToast());
		// A refused submission leaves the form open so the visitor can change it.
		assertEquals(false, form.isFinishing());
	}
}
