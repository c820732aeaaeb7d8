/*
 * Exercises the business-card list against a test server that starts once for the whole class and
 * is shared by both tests. The `open` helper logs a user in and builds the activity from a plain
 * intent. It then returns once the list has rows or the empty-state layout shows. One test seeds a
 * card exchange through a server request, then checks the rows, the call path through a confirm
 * dialog, and the chat intent. The other test checks the screen for a user who holds no cards.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My exchanged business cards; calling and chatting from a card. */
@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** Me → "cards" opens the list with a plain intent. */
	private static CardActivity open(String uid) {
		OrderHelper.login(uid);
		CardActivity activity = Robolectric.buildActivity(CardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CardActivity.class)).setup().get();
		ListView list = activity.findViewById(R.id.card_list);
		// The condition accepts either outcome of the load, a filled list or the visible empty
		// layout, so the same helper serves the account that has no cards.
		TestServer.waitFor(() -> list.getAdapter().getCount() > 0 || activity.findViewById(R.id.card_no_message_rlayout).isShown());
		return activity;
	}

	@Test
	public void listsMyCardsAndCallsOrChats() throws Exception {
		// the viewer scans the visitor's code; the visitor already holds the contact's card
		OrderHelper.get("businesscard/qrcodescanning.aspx?culture=zh-cn&to=1001&uid=1004&eid=2001&bid=0&type=2");
		CardActivity activity = open("1001");
		ListView list = activity.findViewById(R.id.card_list);
		assertEquals(2, list.getAdapter().getCount());
		// Passing a null convertView makes the adapter build a fresh row for each position, so the
		// checked views never depend on recycling.
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("陈静", text(first, R.id.card_exchanged_name));
		assertEquals("采购部-采购", text(first, R.id.card_exchanged_department));
		assertEquals("Company: 广州家电连锁", text(first, R.id.card_exchanged_companyName));
		assertEquals("E-mail: viewer@findfairs.example", text(first, R.id.card_exchanged_email));
		assertEquals("Phone: 8613800000004", text(first, R.id.card_exchanged_mobile));
		assertEquals("王强", text(second, R.id.card_exchanged_name));
		assertEquals("研发部-工程师", text(second, R.id.card_exchanged_department));
		// call the contact, after confirming the number
		second.findViewById(R.id.card_exchanged_call_phone).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The dialog asks about the contact's own number with a trailing "?", and no call intent
		// is started until its commit button is clicked.
		assertEquals("8613800000003?", text(confirm.getWindow().getDecorView(), R.id.common_title_choice_gary_msg));
		confirm.findViewById(R.id.common_title_choice_gary_commit).performClick();
		// Reading the next started activity takes it off the queue, so the read further down sees
		// the chat intent rather than this call.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:8613800000003", call.getDataString());
		// chat with the viewer
		first.findViewById(R.id.card_exchanged_message).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		// The chat target and title travel as query parameters of the intent's data URI, not as
		// extras.
		assertEquals("1004", chat.getData().getQueryParameter("targetId"));
		assertEquals("陈静", chat.getData().getQueryParameter("title"));
	}

	@Test
	public void noCardsYet() {
		CardActivity activity = open("1002");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.card_no_message_rlayout).getVisibility());
		// With no cards, the refresh control is hidden as well as the empty layout shown.
		assertEquals(View.GONE, activity.findViewById(R.id.card_refresh).getVisibility());
	}
}
