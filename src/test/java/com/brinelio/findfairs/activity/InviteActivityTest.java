/*
 * Tests inviting friends from the phone's contacts: an in-memory address book provider feeds the
 * invite screen opened from the More menu, checked contacts get an SMS, and the server's count of
 * accepted invitations rises. Each test registers a fresh provider before adding rows, then opens
 * the screen through MoreActivity. The invited helper reads the count back from the red-packet
 * offers so the test can compare it before and after sending.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Invite friends from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

	/** The phone's address book under Robolectric: the rows a test puts in. */
	public static class Contacts extends ContentProvider {
		/**
		 * Rows live in the provider instance, so a newly registered provider starts empty.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<ContentValues> sorted = new ArrayList<ContentValues>(rows);
			sorted.sort(Comparator.comparing((ContentValues v) -> v.getAsString(Phone.DISPLAY_NAME)));
			MatrixCursor c = new MatrixCursor(projection);
			for (ContentValues v : sorted) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					row[i] = v.get(projection[i]);
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// A copy is stored, so later changes to the caller's values do not alter the row.
			rows.add(new ContentValues(values));
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/**
	 * The insert goes through the app's content resolver to Phone.CONTENT_URI, which reaches
	 * Contacts once it is registered under ContactsContract.AUTHORITY.
	 */
	private static void addContact(String name, String phone) {
		ContentValues v = new ContentValues();
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, phone);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	/** The invite screen as the More menu opens it. */
	private static InviteActivity open(MoreActivity more) {
		// The intent the More menu starts is the one the invite screen is built from.
		more.findViewById(R.id.more_invite_friend_rl).performClick();
		return Robolectric.buildActivity(InviteActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
	}

	/** The red-packet offers' count of accepted invitations, as the server gives it to the red-packet list. */
	private static int invited(String uid) throws Exception {
		// The count is read from IsOpen of the first offer for fair 2001.
		JSONArray offers = new JSONObject(OrderHelper.get("preferential/getpreferential.aspx?eid=2001&culture=zh-cn&uid=" + uid))
				.getJSONArray("ExpoPreferential");
		return offers.getJSONObject(0).getInt("IsOpen");
	}

	@Test
	public void checkedContactsGetTheInvitationAndCountForTheRedPackets() throws Exception {
		OrderHelper.login("1004");
		// The provider must be registered before contacts are added, or the inserts would not
		// reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// The three numbers are written with spaces, with dashes and plain.
		addContact("Zhao Lei", "139 0000 0011");
		addContact("Bai Yu", "139-0000-0012");
		addContact("Qian Hao", "13900000013");
		InviteActivity a = open(MoreActivityTest.more("2001"));
		ListView list = (ListView) a.findViewById(R.id.listview_contacts);
		List<String> names = new ArrayList<String>();
		List<CheckBox> checks = new ArrayList<CheckBox>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.contacts_list_item_name)).getText().toString());
			checks.add((CheckBox) row.findViewById(R.id.contacts_list_item_check));
		}
		// Rows show in the provider's name order.
		assertEquals(Arrays.asList("Bai Yu", "Qian Hao", "Zhao Lei"), names);
		// Positions 0 and 2 are Bai Yu and Zhao Lei.
		checks.get(0).performClick();
		checks.get(2).performClick();
		assertEquals("Selected: 2 people", a.activity_invite_start.getText().toString());
		// Three before sending.
		assertEquals(3, invited("1004"));

		a.activity_invite_btn.performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		// Separators are stripped and numbers are joined by semicolons in list order: Bai Yu's,
		// then Zhao Lei's.
		assertEquals("smsto:13900000012;13900000011", sms.getData().toString());
		assertEquals("我在FindFairs预登记了中国国际消费电子博览会，一起来看展吧！", sms.getStringExtra("sms_body"));
		// The screen finishes once submission is done, after the SMS has been started.
		TestServer.waitFor(a::isFinishing);
		assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// From 3 to 5, one for each of the two checked contacts.
		assertEquals(5, invited("1004"));
	}

	@Test
	public void noContactsOrNoneCheckedSayWhy() {
		OrderHelper.login("1002");
		// Registered but empty, so the screen reads no contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		InviteActivity a = open(MoreActivityTest.more("2001"));
		assertEquals("No contacts could be read", ShadowToast.getTextOfLatestToast());
		a.activity_invite_btn.performClick();
		// Sending with nothing checked only shows a toast, and the screen stays open.
		assertEquals("Please select contacts", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
	}
}
