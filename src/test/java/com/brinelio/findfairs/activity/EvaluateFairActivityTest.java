/*
 * Covers the exhibitor's evaluation form against a shared test server. `form` opens the form
 * directly for a fair, and `submit` clears the recorded toasts, fills the text and taps submit. As
 * a result, toast checks only ever see the latest submission. The first test reaches the form from
 * the evaluation list, submits and feeds the result back to the list so it reloads. The second
 * test walks the rejections: text length, a repeat evaluation, a closed fair, and back without a
 * refresh.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** An exhibitor evaluates a fair (fifteen sliders, join-next choice, 1-200 characters). */
@RunWith(RobolectricTestRunner.class)
public class EvaluateFairActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	private static EvaluateFairActivity form(String expoId) {
		return Robolectric.buildActivity(EvaluateFairActivity.class,
				EvaluateFairActivity.getIntent(RuntimeEnvironment.getApplication(), expoId)).setup().get();
	}

	private static void submit(EvaluateFairActivity form, String text) {
		// Clearing toasts first keeps a toast from an earlier submission from satisfying the waits
		// and counts that follow.
		ShadowToast.reset();
		((EditText) form.findViewById(R.id.evaluate_fair)).setText(text);
		form.findViewById(R.id.evalute_fair_submit).performClick();
	}

	@Test
	public void anExhibitorEvaluatesTheFairFromItsList() {
		OrderHelper.login("1002");
		EvaluateListActivity list = EvaluateListActivityTest.open("2001", 1);
		list.findViewById(R.id.evaluate_btn).performClick();
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		// The exhibitor form is started with request code 188; the visitor form uses 187.
		assertEquals(188, started.requestCode);
		EvaluateFairActivity form = Robolectric.buildActivity(EvaluateFairActivity.class, started.intent).setup().get();
		// organisers' service 60 (3 of 5), publicity 40 (2 of 5), the other thirteen left at 100
		((SeekBar) form.findViewById(R.id.seekbar_exhibitor_01)).setProgress(60);
		((SeekBar) form.findViewById(R.id.seekbar_exhibitor_04)).setProgress(40);
		// Each slider runs 0 to 100, and every 20 points is one of 5, so 60 points is 3 of 5.
		assertEquals("60 points", text(form.getWindow().getDecorView(), R.id.tv_exhibitor_01));
		assertEquals("40 points", text(form.getWindow().getDecorView(), R.id.tv_exhibitor_04));
		// "yes" is chosen until the exhibitor picks "no"
		assertTrue(((RadioButton) form.findViewById(R.id.b1)).isChecked());
		// Clicking b2 selects "no" for joining the next fair; b1 starts checked.
		form.findViewById(R.id.b2).performClick();
		submit(form, "客流稳定，组织有序");
		TestServer.waitFor(form::isFinishing);
		assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
		Intent result = shadowOf(form).getResultIntent();
		assertTrue(result.getBooleanExtra("IsRefresh", false));
		// the list reloads: the new evaluation, (13 x 5 + 3 + 2) / 15 = 4.7 of 5, shows as 94
		shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, result);
		ListView rows = list.findViewById(R.id.list);
		TestServer.waitFor(() -> rows.getAdapter().getCount() == 2);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("李娜", text(first, R.id.fair_evaluate_name_tv));
		// The exact average is 70 / 15 = 4.67, which would be 93.3 out of 100. The row shows 94,
		// which is 4.7 × 20, so the score is rounded to one decimal before scaling.
		assertEquals("94", text(first, R.id.fair_evaluate_fraction_tv));
		assertEquals("客流稳定，组织有序", text(first, R.id.fair_evaluate_msg_tv));
		// After the reload, the list's button switches to "Evaluated" for this user.
		assertEquals("Evaluated", ((Button) list.findViewById(R.id.evaluate_btn)).getText().toString());
	}

	@Test
	public void textLengthClosedFairAndSecondEvaluation() {
		OrderHelper.login("1003");
		EvaluateFairActivity form = form("2001");
		EditText text = form.findViewById(R.id.evaluate_fair);
		submit(form, "");
		// An empty text and a 201-character text give the same message with the current count. No
		// toast appears, so neither reaches a request.
		assertEquals("No more than 200 characters (currently 0)", text.getError().toString());
		submit(form, "好".repeat(201));
		assertEquals("No more than 200 characters (currently 201)", text.getError().toString());
		assertEquals(null, ShadowToast.getLatestToast());
		// the contact has evaluated this fair before
		submit(form, "再评一次");
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Submission failed", ShadowToast.getTextOfLatestToast());
		// the fair that ended two months ago no longer takes evaluations
		EvaluateFairActivity ended = form("2003");
		submit(ended, "展会很好");
		// Two toasts come from one submission: the closed-fair notice first, then "Submission
		// failed" as the latest.
		TestServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast("The evaluation for this fair has closed"));
		assertEquals("Submission failed", ShadowToast.getTextOfLatestToast());
		// back leaves without asking the list to reload
		ended.findViewById(R.id.title_left_rl).performClick();
		// The default here is true, so the check passes only if back sets IsRefresh and sets it to
		// false.
		assertEquals(false, shadowOf(ended).getResultIntent().getBooleanExtra("IsRefresh", true));
	}
}
