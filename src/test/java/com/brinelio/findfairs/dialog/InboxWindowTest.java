/*
 * Signs in uid 1001 by setting UserInfo directly, opens InboxWindow and follows one path through
 * it: the conversation list loads from the server, the contacts tab loads its own list, and going
 * back to history and opening the first conversation puts a ChatView into the talk layout where a
 * message is typed and sent. Each network-backed step is awaited through TestServer.waitFor before
 * the next one runs, since the lists fill after the screen is built.
 */
package com.brinelio.findfairs.dialog;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.bean.UserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The inbox window's conversations and contacts, and chatting from it. */
@RunWith(RobolectricTestRunner.class)
public class InboxWindowTest {
	@BeforeClass public static void start() throws Exception { TestServer.start(); }
	@AfterClass public static void stop() { TestServer.stop(); }

	@Test
	public void inboxContactsAndChat() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The login flag and user id are stored before the window is built, so it loads that
		// user's inbox on creation.
		UserInfo.saveloginState(ctx, true);
		UserInfo.setUserID(ctx, "1001");
		final InboxWindow w = Robolectric.buildActivity(InboxWindow.class).setup().get();
		TestServer.waitFor(() -> w.inboxList.size() > 0);
		assertEquals("王强", w.inboxList.get(0).UserName);
		assertEquals("您好，欢迎来1A02展位参观我们的扫地机器人。", w.inboxList.get(0).Text);
		ListView history = w.findViewById(R.id.history_list);
		// The history list has one row, matching the one conversation awaited above.
		assertEquals(1, history.getAdapter().getCount());
		w.findViewById(R.id.msg_switch_contact).performClick();
		TestServer.waitFor(() -> w.contactList.size() > 0);
		assertEquals("王强", w.contactList.get(0).ContactsName);
		w.findViewById(R.id.msg_switch_history).performClick();
		// The row view is taken from the adapter itself and clicked, which stands in for tapping
		// the first conversation.
		history.getAdapter().getView(0, null, history).performClick();
		ViewGroup talk = w.findViewById(R.id.talk_layout);
		// The chat view is located by position: its first child is the message list and its second
		// a bar holding the text field at index 0 and the send button at index 1.
		final ChatView chat = (ChatView) talk.getChildAt(0);
		final ListView records = (ListView) chat.getChildAt(0);
		TestServer.waitFor(() -> records.getAdapter().getCount() == 1);
		LinearLayout bar = (LinearLayout) chat.getChildAt(1);
		((EditText) bar.getChildAt(0)).setText("hello booth");
		((Button) bar.getChildAt(1)).performClick();
		// Sending adds to the one record loaded before, so the count goes from 1 to 2.
		TestServer.waitFor(() -> records.getAdapter().getCount() == 2);
		// The title shows the conversation partner, the same user as the first inbox row.
		assertEquals("王强", ((android.widget.TextView) w.findViewById(R.id.msg_title)).getText().toString());
	}
}
