/*
 * Drives LoginActivity and the screens it opens under Robolectric, against a test server shared by
 * every test in the class. Each test opens a fresh LoginActivity through open, fills fields with
 * the Screens helpers and taps buttons. It then checks toasts, field errors, whether the activity
 * finishes and what UserInfo stores. open and logIn are package-visible so other test classes can
 * log in the same way. logIn waits for a toast, so it fits only attempts that end with one.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.back;
import static com.brinelio.findfairs.activity.Screens.click;
import static com.brinelio.findfairs.activity.Screens.clickText;
import static com.brinelio.findfairs.activity.Screens.next;
import static com.brinelio.findfairs.activity.Screens.start;
import static com.brinelio.findfairs.activity.Screens.text;
import static com.brinelio.findfairs.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.analysis.SearchTagResponse;
import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.bean.UserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in by phone or e-mail, pick a country code, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	static LoginActivity open() {
		return start(LoginActivity.class, LoginActivity.getIntent(RuntimeEnvironment.getApplication()));
	}

	static void logIn(LoginActivity a, String account, String password) {
		type(a, R.id.login_phone, account);
		type(a, R.id.login_phone_password, password);
		// Clearing the toast record makes shownToastCount count only this attempt's toasts, so a
		// toast left from an earlier step cannot satisfy the wait below.
		ShadowToast.reset();
		click(a, R.id.login_phone_login_bt);
		// Success and server errors both end in a toast. An empty phone number only sets an error
		// on the field and shows no toast, so loginMistakesShowTheirMessages clicks the button
		// directly for that case instead of calling logIn.
		TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
	}

	/** "Forgot password?", then the option of the action sheet: 0 by e-mail, 1 by phone. */
	private static FindPasswordActivity forgot(LoginActivity a, int option) {
		click(a, R.id.login_phone_find_by_me_password);
		// The option is chosen by its visible label, read at the given index of
		// forgot_password_options, so the indexes 0 and 1 follow the order of that resource array.
		clickText(Screens.popup().getContentView(), a.getResources().getStringArray(R.array.forgot_password_options)[option]);
		return next(a, FindPasswordActivity.class);
	}

	/**
	 * The number is typed with spaces, "138 0000 0002", and still logs in as 1002. On success the
	 * activity finishes and puts the UserResponse into its result intent as a serializable extra.
	 */
	@Test
	public void logsInWithPhoneAndPassword() {
		LoginActivity a = open();
		logIn(a, "138 0000 0002", "exhibit123");
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertEquals("1002", UserInfo.getUserID(a));
		UserResponse user = (UserResponse) shadowOf(a).getResultIntent().getSerializableExtra(LoginActivity.INTENT_RESULT_USER_RESPONSE);
		assertEquals("李娜", user.UserName);
		assertEquals("深圳星光电子有限公司", UserInfo.getCompanyNameCN(a));
	}

	@Test
	public void logsInWithEmailOfferingSuffixes() {
		LoginActivity a = open();
		click(a, R.id.login_email_login_bt);
		assertEquals(View.GONE, a.findViewById(R.id.login_pohne_area_code).getVisibility());
		type(a, R.id.login_phone, "viewer");
		ListView suffixes = a.findViewById(R.id.login_email_lv);
		assertEquals(View.VISIBLE, suffixes.getVisibility());
		assertEquals("viewer@gmail.com", ((SearchTagResponse) suffixes.getAdapter().getItem(0)).Name);
		assertEquals("viewer@163.com", ((SearchTagResponse) suffixes.getAdapter().getItem(1)).Name);
		logIn(a, "viewer@findfairs.example", "viewer123");
		assertTrue(a.isFinishing());
		assertEquals("1004", UserInfo.getUserID(a));
		assertEquals("viewer@findfairs.example", UserInfo.getUserEmail(a));
	}

	@Test
	public void keepsTheTypedEmailWhenComingBack() {
		// A controller is built instead of calling open() so the test can drive the lifecycle
		// itself; the typed address must survive pause, stop, restart, start and resume.
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
		LoginActivity a = c.get();
		click(a, R.id.login_email_login_bt);
		type(a, R.id.login_phone, "viewer@findfairs.example");
		c.pause().stop().restart().start().resume();
		assertEquals("viewer@findfairs.example", text(a, R.id.login_phone));
	}

	@Test
	public void picksCountryCodeForThePhone() {
		LoginActivity a = open();
		click(a, R.id.login_pohne_area_code);
		PhoneCountryCodeActivity codes = next(a, PhoneCountryCodeActivity.class);
		Screens.clickRow(codes.findViewById(R.id.phone_country_code_lv), "挪威");
		back(a, codes);
		assertEquals("+47", text(a, R.id.login_pohne_area_code));
		// the Norwegian number of a disabled account: the server knows it by code and number
		logIn(a, "410 00 005", "disabled123");
		assertEquals(a.getString(R.string.error_account_not_enabled), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetsForgottenPasswordByPhoneOrEmail() {
		LoginActivity a = open();
		// Option 1 is the phone reset. A successful send finishes FindPasswordActivity, and its
		// send_ok toast is then checked.
		FindPasswordActivity byPhone = forgot(a, 1);
		type(byPhone, R.id.et_phone, "13800000001");
		click(byPhone, R.id.et_send);
		TestServer.waitFor(byPhone::isFinishing);
		assertEquals(a.getString(R.string.send_ok), ShadowToast.getTextOfLatestToast());
		// After the reset, the server accepts reset1001 as the password of this account, which
		// shows the reset went through.
		logIn(a, "13800000001", "reset1001");
		assertTrue(a.isFinishing());
		assertEquals("1001", UserInfo.getUserID(a));

		LoginActivity b = open();
		FindPasswordActivity byEmail = forgot(b, 0);
		type(byEmail, R.id.et_email, "contact@findfairs.example");
		click(byEmail, R.id.et_send);
		TestServer.waitFor(byEmail::isFinishing);
		// The address goes into the same login_phone field as a phone number, so the screen has to
		// be in e-mail mode before logIn.
		click(b, R.id.login_email_login_bt);
		logIn(b, "contact@findfairs.example", "reset1003");
		assertEquals("1003", UserInfo.getUserID(b));
	}

	@Test
	public void loginMistakesShowTheirMessages() {
		LoginActivity a = open();
		type(a, R.id.login_phone, "");
		click(a, R.id.login_phone_login_bt);
		assertEquals(a.getString(R.string.err_phone_empty), ((EditText) a.findViewById(R.id.login_phone)).getError().toString());
		logIn(a, "138abc", "visitor123");
		assertEquals(a.getString(R.string.err_phone_format), ShadowToast.getTextOfLatestToast());
		logIn(a, "13800000001", "wrongpass");
		assertEquals(a.getString(R.string.error_account_password_wrong), ShadowToast.getTextOfLatestToast());
		// A number with no account gets the same message as a wrong password, and neither attempt
		// finishes the activity.
		logIn(a, "13899999999", "visitor123");
		assertEquals(a.getString(R.string.error_account_password_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		click(a, R.id.login_email_login_bt);
		logIn(a, "visitor@findfairs", "visitor123");
		assertEquals(a.getString(R.string.err_eamil_format_valid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetMistakesShowTheirMessages() {
		LoginActivity a = open();
		FindPasswordActivity byPhone = forgot(a, 1);
		type(byPhone, R.id.et_phone, "12ab");
		click(byPhone, R.id.et_send);
		assertEquals(a.getString(R.string.err_phone_format), ((EditText) byPhone.findViewById(R.id.et_phone)).getError().toString());
		type(byPhone, R.id.et_phone, "13912345678");
		click(byPhone, R.id.et_send);
		// A refused request leaves FindPasswordActivity open, so the wait is for the send button
		// to be enabled rather than for the screen to finish.
		TestServer.waitFor(() -> byPhone.findViewById(R.id.et_send).isEnabled());
		assertEquals(a.getString(R.string.domestic_mobile_phone_number_unbound_account), ShadowToast.getTextOfLatestToast());
		FindPasswordActivity byEmail = forgot(a, 0);
		type(byEmail, R.id.et_email, "nobody@findfairs.example");
		click(byEmail, R.id.et_send);
		TestServer.waitFor(() -> byEmail.findViewById(R.id.et_send).isEnabled());
		assertEquals(a.getString(R.string.account_not_exists), ShadowToast.getTextOfLatestToast());
		assertFalse(byEmail.isFinishing());
	}
}
