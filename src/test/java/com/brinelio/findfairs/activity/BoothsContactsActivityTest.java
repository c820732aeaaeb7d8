/*
 * Robolectric tests of the booth contacts screen against the local server, whose data startServer
 * seeds once for the whole class. open builds the screen and waits until the list adapter arrives
 * or a toast appears. logIn types credentials into the login screen and waits for it to finish.
 * row inflates a fresh row from the current adapter. The three tests share the seeded bindings and
 * registration, because the server runs for the whole class.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.bean.AppConfig;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A booth's contact people, with the gates on calling, chatting and sending my card. */
@RunWith(RobolectricTestRunner.class)
public class BoothsContactsActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
		// Another exhibitor account claims booth 5003 (fair 2001), beside its seeded contact 1003.
		OrderHelper.get("fairs/bindcompany.aspx?eid=2001&uid=1001&bid=5003&sid=S5003");
		// Fair 2002 has not started: 1003 claims booth 5101 and visitor 1004 registers.
		OrderHelper.get("fairs/bindcompany.aspx?eid=2002&uid=1003&bid=5101&sid=S5101");
		OrderHelper.get("fairs/registerviewer.aspx?expoid=2002&uid=1004&name=%E9%99%88%E9%9D%99&email=viewer@findfairs.example&mobile=8613800000004");
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** As the exhibitor and product pages open it. */
	private static BoothsContactsActivity open(String bid, String expoId) {
		// Clears earlier toasts so the wait below reacts only to this screen.
		ShadowToast.reset();
		Intent intent = BoothsContactsActivity.getIntent(RuntimeEnvironment.getApplication(), bid, expoId);
		BoothsContactsActivity activity = Robolectric.buildActivity(BoothsContactsActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.booths_contacts_list);
		// Either outcome ends the wait: a list for a booth with contacts, or a toast for a booth
		// without any.
		TestServer.waitFor(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	/** Logs in through the login screen with a phone number and password. */
	private static void logIn(Intent loginIntent, String phone, String password) {
		// Clears the cached user so the login reads it fresh.
		AppConfig.clearUserResponseCache();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		((TextView) login.findViewById(R.id.login_phone)).setText(phone);
		((TextView) login.findViewById(R.id.login_phone_password)).setText(password);
		login.findViewById(R.id.login_phone_login_bt).performClick();
		// The login screen finishing marks a successful login.
		TestServer.waitFor(login::isFinishing);
	}

	private static View row(BoothsContactsActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.booths_contacts_list);
		// getView with a null convertView inflates a new row on every call, so a row read after a
		// reload shows the new data.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void contactBoothStaffAfterLoggingIn() {
		BoothsContactsActivity activity = open("5003", "2001");
		assertEquals(2, ((ListView) activity.findViewById(R.id.booths_contacts_list)).getAdapter().getCount());
		assertEquals("王强", text(row(activity, 0), R.id.booths_contacts_name));
		assertEquals("张伟", text(row(activity, 1), R.id.booths_contacts_name));

		// Logged out, a message asks for the login first; the list then reloads for the visitor of fair 2001.
		row(activity, 0).findViewById(R.id.booths_contacts_message).performClick();
		// A message tap while logged out shows the prompt and starts the login screen; the test
		// reuses that screen's intent.
		assertEquals(activity.getString(R.string.login_prompt), ShadowToast.getTextOfLatestToast());
		Intent loginIntent = shadowOf(activity).getNextStartedActivity();
		logIn(loginIntent, "13800000004", "viewer123");
		// Sending RESULT_OK back triggers the reload, and the wait on isjoin covers it.
		shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, null);
		TestServer.waitFor(() -> activity.isjoin);

		View first = row(activity, 0);
		assertEquals("contact@findfairs.example", text(first, R.id.booths_contacts_email));
		first.findViewById(R.id.booths_contacts_call).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:8613800000003", call.getDataString());
		// Only the part after the first dash of the tag text is compared.
		assertEquals("研发部", text(first, R.id.booths_contact_tagname).split("-")[1]);

		row(activity, 1).findViewById(R.id.booths_contacts_message).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		// The second row's chat points at account 1001, which startServer bound to booth 5003.
		assertEquals("1001", chat.getData().getQueryParameter("targetId"));
	}

	/** Before the fair opens, a registered visitor exchanges cards instead of calling. */
	@Test
	public void sendMyCardBeforeTheFairStarts() {
		BoothsContactsActivity activity = open("5101", "2002");
		row(activity, 0).findViewById(R.id.booths_contacts_message).performClick();
		Intent loginIntent = shadowOf(activity).getNextStartedActivity();
		logIn(loginIntent, "13800000004", "viewer123");
		shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, null);
		TestServer.waitFor(() -> activity.isjoin);
		// For fair 2002, StartNo must be true; the call button then opens the card dialog instead
		// of dialing.
		assertTrue(activity.StartNo);

		row(activity, 0).findViewById(R.id.booths_contacts_call).performClick();
		Dialog card = ShadowDialog.getLatestDialog();
		assertEquals("王强", ((TextView) card.findViewById(R.id.contacts_cardchange_right_name_tv)).getText().toString());
		assertEquals("陈静", ((TextView) card.findViewById(R.id.contacts_cardchange_left_name_tv)).getText().toString());
		card.findViewById(R.id.contacts_cardchange_commit_tv).performClick();
		// Sending is asynchronous, so the test waits for the success toast.
		TestServer.waitFor(() -> activity.getString(R.string.send_ok).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Not registered for the fair: calling asks to register; a booth with no staff says so. */
	@Test
	public void gatesAndEmptyBooth() {
		BoothsContactsActivity activity = open("5003", "2001");
		row(activity, 0).findViewById(R.id.booths_contacts_call).performClick();
		assertEquals(activity.getString(R.string.please_registerion), ShadowToast.getTextOfLatestToast());
		// Refusing the call starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		BoothsContactsActivity empty = open("5004", "2001");
		assertEquals(empty.getString(R.string.booths_no_contacts), ShadowToast.getTextOfLatestToast());
		// A booth with no staff leaves the list without an adapter.
		assertNull(((ListView) empty.findViewById(R.id.booths_contacts_list)).getAdapter());
	}
}
