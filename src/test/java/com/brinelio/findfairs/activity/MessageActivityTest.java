/*
 * Robolectric tests of the message screen and its chat-row adapter, each driven by the local
 * server that TestServer starts once for the class. The first test fills the server before the
 * screen opens: a second IM user sends two private messages, the visitor signs in, and two push
 * broadcasts arrive. The screen is then built and its list adapters are polled with
 * TestServer.waitFor until they finish loading. The logged-out test checks that the chat tab and a
 * chat opened through RongIM send the user to login. The last test feeds one ChatWithResponse to
 * the adapter directly and reads back the fields of the row.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.adapter.LetterStationAdapter;
import com.brinelio.findfairs.analysis.ChatWithResponse;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once, before any test, because every activity and IM call below reads from this
		// server.
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** Notices per sender with the unread pushes counted, and the chats from the IM. */
	@Test
	public void showsNoticeSendersAndChats() {
		Context app = RuntimeEnvironment.getApplication();
		// 1003 writes to 1001 twice from his own device
		RongIM.connect("token-1003", null);
		// Gives the server time to handle the connect before messages are sent over it.
		TestServer.settle(50);
		// Both messages go to conversation "1001". The second one sent is the last message that
		// the chat row shows further down, and the row's "(2)" counts both messages.
		RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, "1001",
				TextMessage.obtain("Hello from booth 1A02"), null, null, null);
		RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, "1001",
				TextMessage.obtain("Come and see the robot"), null, null, null);
		// Signs in after the messages are sent, so the signed-in account is the one whose notices
		// and chats the screen lists.
		SignIn.as("visitor@findfairs.example", "visitor123");
		// two pushes from the organiser of fair 2001 arrive
		for (int i = 0; i < 2; i++) {
			// Both pushes carry the same Uid, so they collapse into one sender row with an unread
			// count of 2. setPackage limits delivery to this app's own receivers.
			app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
					.putExtra(JPushInterface.EXTRA_EXTRA, "{\"FunctionBlock\":\"fairshome\",\"Uid\":\"2001\",\"ExpoID\":\"2001\"}")
					.setPackage(app.getPackageName()));
		}
		// Lets the receivers and the server record both pushes before the screen asks for them.
		TestServer.settle(100);

		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
				new Intent(app, MessageActivity.class)).setup().get();
		ListView notices = (ListView) activity.findViewById(R.id.favor_list_one);
		// The adapter is set and filled asynchronously, so the test polls until both sender rows
		// are present.
		TestServer.waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 2);
		// A null convertView makes the adapter inflate a fresh row. Row 0 uses the push_header_*
		// views and later rows use push_item_*, so the ids differ between positions.
		View first = notices.getAdapter().getView(0, null, notices);
		assertEquals("中国电子商会", text(first, R.id.push_header_name));
		assertEquals("展会指南", text(first, R.id.push_header_content));
		assertEquals("2", text(first, R.id.push_header_unread_message_tv));
		View second = notices.getAdapter().getView(1, null, notices);
		assertEquals("上海家具行业协会", text(second, R.id.push_item_name));
		// This sender has no unread pushes, so its badge is hidden. It is read directly because
		// text() would fail on a view that is not VISIBLE.
		assertEquals(View.GONE, second.findViewById(R.id.push_item_unread_message_tv).getVisibility());

		// the IM connection has dropped meanwhile: the chat tab connects again with the stored token
		RongIM.getInstance().disconnect();
		// Tapping the chat tab moves the pager to page 1, which must reconnect the IM before the
		// conversation list can fill.
		activity.findViewById(R.id.letter_station_chat_log).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.letter_station_viewpager);
		assertEquals(1, pager.getCurrentItem());
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which
		// finds page 1's fragment. The list is the first child of that fragment's root view.
		ListView chats = (ListView) ((ViewGroup) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.letter_station_viewpager + ":1").getView()).getChildAt(0);
		// Also waits for the item's text to start with the sender's name, so an item that has not
		// loaded yet is not asserted on.
		TestServer.waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1
				&& chats.getAdapter().getItem(0).toString().startsWith("王强"));
		// Item text is "name (message count)\nlast message". Two messages were sent, and the later
		// one appears after the newline.
		assertEquals("王强 (2)\nCome and see the robot", chats.getAdapter().getItem(0));
		chats.performItemClick(chats, 0, 0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		// The chat is opened by a URI whose targetId query parameter is the sender's id.
		// resolveActivity finds the handling class through the manifest.
		assertEquals("1003", chat.getData().getQueryParameter("targetId"));
		assertEquals(ChatWithHistoryActivity.class.getName(),
				chat.resolveActivity(app.getPackageManager()).getClassName());
	}

	/** Logged out: the notices ask for a login, and the chat tab and a chat opened from a link open the login screen. */
	@Test
	public void chatsNeedLogin() {
		// No SignIn call, so the screen starts in the logged-out state.
		Context app = RuntimeEnvironment.getApplication();
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
				new Intent(app, MessageActivity.class)).setup().get();
		TextView prompt = (TextView) activity.findViewById(R.id.contact_we_else_login);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertEquals(app.getString(R.string.login_for_more_news), prompt.getText().toString());
		activity.findViewById(R.id.letter_station_chat_log).performClick();
		// Login is started for a result with request code 188, and the pager stays on page 0.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(188, login.requestCode);
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.letter_station_viewpager)).getCurrentItem());

		// RongIM starts the chat from the application context, so the intent is taken from the
		// application's shadow rather than from the activity's.
		RongIM.getInstance().startPrivateChat(app, "1003", "王强");
		ChatWithHistoryActivity chat = Robolectric.buildActivity(ChatWithHistoryActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// The chat screen itself starts login with the same request code during setup.
		login = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(188, login.requestCode);
	}

	/**
	 * Fails on a hidden view instead of returning text that the user cannot see.
	 */
	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		assertTrue(view.getVisibility() == View.VISIBLE);
		return view.getText().toString();
	}

	/** A chat member's row shows the name, the time and the last message. */
	@Test
	public void chatRowsShowTheMembersNameTimeAndMessage() {
		Context app = RuntimeEnvironment.getApplication();
		ChatWithResponse member = new ChatWithResponse();
		member.Name = "李娜";
		member.CreateWhen = "2026-12-17 10:30";
		member.MessageBody = "Hello from booth 1A02";
		// TYPE_CHATS selects the chat-row layout that has the chat_tv_* views.
		LetterStationAdapter adapter = new LetterStationAdapter(app, LetterStationAdapter.TYPE_CHATS);
		adapter.setChatData(Collections.singletonList(member));
		// A throwaway ListView serves as the row's parent.
		View row = adapter.getView(0, null, new ListView(app));
		assertEquals("李娜", ((TextView) row.findViewById(R.id.chat_tv_name)).getText().toString());
		assertEquals("2026-12-17 10:30", ((TextView) row.findViewById(R.id.chat_tv_time)).getText().toString());
		assertEquals("Hello from booth 1A02", ((TextView) row.findViewById(R.id.chat_tv_content)).getText().toString());
	}
}
