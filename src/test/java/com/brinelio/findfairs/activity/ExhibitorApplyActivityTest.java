/*
 * Tests the exhibitor application form as it is reached from a fair's home screen. Each test first
 * logs in through the login screen with an e-mail and password, then opens the fair home, taps its
 * apply tile and builds the form from the intent that tap started. One test checks that the
 * profile fills the form and that sending it shows the success panel. The other makes each field
 * bad in turn and checks the toast for each.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static com.brinelio.findfairs.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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

/** Apply to exhibit at a fair. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorApplyActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** Logs in with e-mail and password on the login screen, which stores the user's profile. */
	private static void logIn(String email, String password) {
		// The e-mail login button is tapped before the fields are filled. The wait ends when the
		// login screen finishes, so the profile is stored before the form is opened.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
		login.findViewById(R.id.login_email_login_bt).performClick();
		((EditText) login.findViewById(R.id.login_phone)).setText(email);
		((EditText) login.findViewById(R.id.login_phone_password)).setText(password);
		login.findViewById(R.id.login_phone_login_bt).performClick();
		TestServer.waitFor(login::isFinishing);
	}

	/** The form as the fair home's "apply as exhibitor" tile opens it. */
	private static ExhibitorApplyActivity open(String expoId) {
		// Opens the fair home through that test's helper, so the form gets exactly the intent the
		// home screen builds.
		FairHomeActivity home = FairHomeActivityTest.open(expoId);
		home.findViewById(R.id.fairhome_exhibitor_apply_ll).performClick();
		return Robolectric.buildActivity(ExhibitorApplyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/**
	 * Resets toasts before submitting, so the returned text is this submission's toast, or null if
	 * none was shown.
	 */
	private static String submit(ExhibitorApplyActivity a) {
		ShadowToast.reset();
		a.findViewById(R.id.exhibitor_apply_commit_bt).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theProfileFillsTheFormAndTheApplicationIsSent() {
		// This account's profile holds the name, mobile and company checked below.
		logIn("viewer@findfairs.example", "viewer123");
		ExhibitorApplyActivity a = open("2002");
		assertEquals("陈静", text(a, R.id.exhibitor_apply_name_et));
		assertEquals("13800000004", text(a, R.id.exhibitor_apply_mobile_et));
		assertEquals("广州家电连锁", text(a, R.id.exhibitor_apply_companyname_tv));
		// Changes the prefilled company name before sending.
		type(a, R.id.exhibitor_apply_companyname_tv, "广州家电连锁集团");
		a.findViewById(R.id.exhibitor_apply_commit_bt).performClick();
		// On success the edit panel is hidden and the success panel is shown.
		TestServer.waitFor(() -> a.findViewById(R.id.exhibitor_apply_success_rl).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.exhibitor_apply_edit_rl).getVisibility());
		assertEquals("Your application has been sent. For questions call 400-000-0000", text(a, R.id.exhibitor_apply_success_hint));
	}

	@Test
	public void aMissingOrWrongEntryIsNamed() {
		logIn("visitor@findfairs.example", "visitor123");
		ExhibitorApplyActivity a = open("2001");
		// A name of only a space counts as missing.
		type(a, R.id.exhibitor_apply_name_et, " ");
		assertEquals("Please enter your name", submit(a));
		type(a, R.id.exhibitor_apply_name_et, "张伟");
		// An e-mail without an @ is rejected.
		type(a, R.id.exhibitor_apply_email_et, "visitor.findfairs.example");
		assertEquals("Please enter a valid e-mail address", submit(a));
		type(a, R.id.exhibitor_apply_email_et, "visitor@findfairs.example");
		// The fields are checked in the order name, e-mail, mobile, company. Each earlier field is
		// made valid before the next bad one, so each toast names that field.
		type(a, R.id.exhibitor_apply_mobile_et, "138-0000");
		assertEquals("Please enter a valid mobile number", submit(a));
		type(a, R.id.exhibitor_apply_mobile_et, "13800000001");
		// An empty company name is the last check.
		type(a, R.id.exhibitor_apply_companyname_tv, "");
		assertEquals("Please enter the company name", submit(a));
	}
}
