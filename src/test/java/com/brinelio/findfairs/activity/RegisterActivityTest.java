/*
 * Drives registration through the app's real screen changes, using Screens helpers that start each
 * launched intent and hand each finished screen's result back. openFromLogin starts LoginActivity,
 * taps its title-right button and takes the RegisterActivity that this starts. fill completes the
 * form as a user would: typed fields, the company dialog, then three picker screens, each handed
 * back to RegisterActivity in turn. The tests check what the form then shows, a
 * register-then-login round trip, the terms screen, and the validation messages in the order
 * RegisterActivity raises them.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.bean.UserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register a new account (company dialog, pickers) and read the terms. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	private static RegisterActivity openFromLogin() {
		LoginActivity login = start(LoginActivity.class, LoginActivity.getIntent(RuntimeEnvironment.getApplication()));
		click(login, R.id.title_right_rl);
		// next fails unless the intent that was just started targets RegisterActivity, then builds
		// that screen from it.
		return next(login, RegisterActivity.class);
	}

	/** Fills the form as a user does, through the company dialog and the three pickers. */
	private static void fill(RegisterActivity a, String email) {
		type(a, R.id.rg_user, "ZhaoMin");
		type(a, R.id.rg_email, email);
		type(a, R.id.rg_phone, "139 0000 0009");
		click(a, R.id.rg_companyname);
		// The dialog that the click has just shown is the latest one, so its two name fields and
		// OK button can be reached directly.
		Dialog company = ShadowDialog.getLatestDialog();
		((EditText) company.findViewById(R.id.first_et)).setText("星海贸易");
		((EditText) company.findViewById(R.id.second_et)).setText("Xinghai Trading");
		company.findViewById(R.id.dialog_ok).performClick();

		click(a, R.id.rg_department);
		Activity dept = next(a, SelectSingleTagActivity.class);
		clickText(dept.getWindow().getDecorView(), "Manager");
		// back asserts that the picker has finished itself, then delivers its result code and
		// intent to the form, as Android would when the picker closes.
		back(a, dept);

		click(a, R.id.rg_industry);
		Activity industry = next(a, SelectProductActivity.class);
		// The industry options come from the server, so the clicks wait until one of them is on
		// screen.
		TestServer.waitFor(() -> Screens.find(industry.getWindow().getDecorView(), "音频设备") != null);
		clickText(industry.getWindow().getDecorView(), "智能家居");
		clickText(industry.getWindow().getDecorView(), "音频设备");
		// The multi-select industry picker confirms through its title-right button, while the area
		// picker below saves through select_single_save.
		click(industry, R.id.title_right_rl);
		back(a, industry);

		click(a, R.id.rg_company_area);
		Activity area = next(a, SelectNativeTagActivity.class);
		clickText(area.getWindow().getDecorView(), "上海");
		clickText(area.getWindow().getDecorView(), "浙江");
		click(area, R.id.select_single_save);
		back(a, area);

		type(a, R.id.rg_password, "secret99");
		// The confirmation matches the password, so this filled form gets past the password
		// checks.
		type(a, R.id.rg_r_password, "secret99");
	}

	@Test
	public void registersAndLogsInWithTheSamePassword() {
		RegisterActivity a = openFromLogin();
		fill(a, "zhao@mail.example");
		// The form shows the two company names on separate lines, and the space typed in the
		// English name does not appear.
		assertEquals("星海贸易\nXinghaiTrading", text(a, R.id.rg_companyname));
		assertEquals("Management-Manager", text(a, R.id.rg_department));
		assertEquals("智能家居,音频设备", text(a, R.id.rg_industry));
		assertEquals("上海,浙江", text(a, R.id.rg_company_area));
		((CheckBox) a.findViewById(R.id.cb_i_agree)).setChecked(true);
		click(a, R.id.rg_check);
		// Registration replies in the background; the activity finishes only after a successful
		// reply, so the test waits for that.
		TestServer.waitFor(a::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The server assigns the new account the ID 1006.
		assertEquals("1006", UserInfo.getUserID(a));

		// log out, then log in by e-mail with the same password: the Me page shows what was given
		UserInfo.saveloginState(a, false);
		LoginActivity login = start(LoginActivity.class, LoginActivity.getIntent(a));
		// Switches the login screen to its e-mail form before the address and password are typed.
		click(login, R.id.login_email_login_bt);
		type(login, R.id.login_phone, "zhao@mail.example");
		type(login, R.id.login_phone_password, "secret99");
		click(login, R.id.login_phone_login_bt);
		TestServer.waitFor(login::isFinishing);
		MeActivity me = start(MeActivity.class, new Intent(a, MeActivity.class));
		// The Me page loads the profile in the background, so the test waits for the name before
		// reading the other fields.
		TestServer.waitFor(() -> text(me, R.id.usr_name).length() > 0);
		assertEquals("ZhaoMin", text(me, R.id.usr_name));
		assertEquals("管理-经理", text(me, R.id.usr_post));
		assertEquals("星海贸易", text(me, R.id.usr_company));
		assertEquals("zhao@mail.example", text(me, R.id.usr_email));
		// The phone number was typed with spaces and comes back without them.
		assertEquals("13900000009", text(me, R.id.usr_phone));
	}

	@Test
	public void readsTheTerms() {
		RegisterActivity a = openFromLogin();
		click(a, R.id.tv_cause);
		ClauseActivity terms = next(a, ClauseActivity.class);
		// The terms text is loaded after the screen opens, so the test waits until it is no longer
		// empty.
		TestServer.waitFor(() -> text(terms, R.id.clause_home_tv).length() > 0);
		assertEquals("FindFairs 用户注册协议\n\n注册即表示您同意我们按隐私政策保存您的资料，仅用于展会服务。", text(terms, R.id.clause_home_tv).trim());
		click(terms, R.id.title_right_rl);
		// The title-right button closes the terms screen.
		assertTrue(terms.isFinishing());
	}

	@Test
	public void registerMistakesShowTheirMessages() {
		RegisterActivity a = openFromLogin();
		// With nothing filled in, the first message is the one for the name.
		click(a, R.id.rg_check);
		assertEquals(a.getString(R.string.edit_name_not_null), ShadowToast.getTextOfLatestToast());
		// This e-mail is accepted by every local check, but the server refuses it at the end of
		// the test as already registered.
		fill(a, "visitor@findfairs.example");
		click(a, R.id.rg_check);
		assertEquals(a.getString(R.string.conditions_agreed_terms_to_continue_registration), ShadowToast.getTextOfLatestToast());
		((CheckBox) a.findViewById(R.id.cb_i_agree)).setChecked(true);
		type(a, R.id.rg_r_password, "secret98");
		click(a, R.id.rg_check);
		assertEquals(a.getString(R.string.password_confirmation_does_not_match), ShadowToast.getTextOfLatestToast());
		// A mismatch clears the password field as well as showing the toast.
		assertEquals("", text(a, R.id.rg_password));
		type(a, R.id.rg_password, "abc");
		type(a, R.id.rg_r_password, "abc");
		click(a, R.id.rg_check);
		// A password that is too short shows an error on the field instead of a toast.
		assertEquals(a.getString(R.string.tickets_signup_pwd_from_0_to_20), ((EditText) a.findViewById(R.id.rg_password)).getError().toString());
		type(a, R.id.rg_password, "secret99");
		type(a, R.id.rg_r_password, "secret99");
		// Clearing earlier toasts makes the wait below stop only on the toast raised by the
		// server's reply.
		ShadowToast.reset();
		click(a, R.id.rg_check);
		TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(a.getString(R.string.err_eamil_twice), ShadowToast.getTextOfLatestToast());
		// A refused registration leaves the form open.
		assertTrue(!a.isFinishing());
	}
}
