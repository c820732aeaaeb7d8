/*
 * Sends JPush broadcasts to the app's own receiver and checks two things: the unread count kept in
 * OfflineStorage under FairsPushReceiver.UNREADCOUNT, with the dot on MainActivity, and the screen
 * an opened push starts. push() sends one broadcast and then lets it settle, so each assertion
 * sees the receiver's effect. The first test clears RongIM conversations first so only the pushes
 * decide the dot; the second walks the FunctionBlock values in turn, reading each started intent
 * off the application's queue.
 */
package com.brinelio.findfairs.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.activity.ChatWithHistoryActivity;
import com.brinelio.findfairs.activity.ExhibitorsHomeActivity;
import com.brinelio.findfairs.activity.FairHomeActivity;
import com.brinelio.findfairs.activity.FairHomeEventsActivity;
import com.brinelio.findfairs.activity.MainActivity;
import com.brinelio.findfairs.activity.MessageActivity;
import com.brinelio.findfairs.activity.ReportListActivity;
import com.brinelio.findfairs.activity.SignIn;
import com.brinelio.findfairs.utils.OfflineStorage;

import cn.jpush.android.api.JPushInterface;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FairsPushReceiverTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** Received pushes light the unread dot; opening one clears its sender's count and opens its screen. */
	@Test
	public void receivedPushCountsAndOpensItsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// Signing in as the viewer account comes first because the RongIM conversation list and
		// the unread count belong to the signed-in user.
		SignIn.as("viewer@findfairs.example", "viewer123");
		// chats that earlier tests left unread for this user would keep the dot on
		for (Conversation chat : RongIM.getInstance().getRongIMClient().getConversationList()) {
			RongIMClientWrapper.readConversation(chat.getConversationType(), chat.getTargetId());
		}
		// The same booth payload is used for the received push and the opened push, so both come
		// from sender 2001.
		String booth = "{\"FunctionBlock\":\"booth\",\"Uid\":\"2001\",\"ExpoID\":\"2001\",\"BoothID\":\"5001\"}";
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, booth);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"FunctionBlock\":\"fairshome\",\"Uid\":\"2001\",\"ExpoID\":\"2001\"}");
		// The controller is kept, not just the activity, so the test can pause and resume
		// MainActivity later.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View dot = main.get().findViewById(R.id.title_right_unread_iv);
		TestServer.waitFor(() -> dot.getVisibility() == View.VISIBLE);

		// Opening the booth push starts the exhibitor home with the booth id, the expo id and
		// comefrom 21 as extras.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, booth);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ExhibitorsHomeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("5001", opened.getStringExtra("home_bid"));
		assertEquals("2001", opened.getStringExtra("home_expoid"));
		assertEquals("21", opened.getStringExtra("comefrom"));
		// Both received pushes came from Uid 2001, so clearing that sender's count leaves the
		// stored list empty.
		assertTrue(((List<?>) OfflineStorage.readSimpleOfflineData(FairsPushReceiver.UNREADCOUNT)).isEmpty());
		// Pausing and resuming makes MainActivity run its resume path again, which is when the dot
		// is expected to hide.
		main.pause().resume();
		TestServer.waitFor(() -> dot.getVisibility() == View.GONE);
	}

	/** Each FunctionBlock of an opened push names its screen; a push without the sender's Uid counts nothing. */
	@Test
	public void openedPushGoesWhereItsFunctionBlockSays() {
		Application app = RuntimeEnvironment.getApplication();
		// An evaluate block opens the fair home; ExpoID is a JSON number here and still arrives as
		// the string extra "2001".
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"FunctionBlock\":\"evaluate\",\"Uid\":\"2001\",\"ExpoID\":2001}");
		Intent fair = shadowOf(app).getNextStartedActivity();
		assertEquals(FairHomeActivity.class.getName(), fair.getComponent().getClassName());
		assertEquals("2001", fair.getStringExtra(FairHomeActivity.EXPOID));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"FunctionBlock\":\"event\",\"Uid\":\"2001\",\"ExpoID\":\"2001\",\"EventID\":\"0\"}");
		assertEquals(FairHomeEventsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A report block opens the report list, with the expo id under the lower-case key expoid.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"FunctionBlock\":\"report\",\"Uid\":\"2001\",\"ExpoID\":\"2001\",\"UserRole\":\"2\",\"FairName\":\"CE\"}");
		Intent reports = shadowOf(app).getNextStartedActivity();
		assertEquals(ReportListActivity.class.getName(), reports.getComponent().getClassName());
		assertEquals("2001", reports.getStringExtra("expoid"));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"FunctionBlock\":\"systemmessage\",\"Uid\":\"2001\"}");
		assertEquals(MessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A message block starts a chat intent identified by its data URI, not a component, so the
		// class is found through the package manager below.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"FunctionBlock\":\"message\",\"Uid\":\"1003\",\"UID\":\"1003\",\"UserName\":\"王强\"}");
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatWithHistoryActivity.class.getName(), chat.resolveActivity(app.getPackageManager()).getClassName());
		// The chat target is the UID from the payload, carried as the targetId query parameter.
		assertEquals("1003", chat.getData().getQueryParameter("targetId"));

		// This received push has no Uid, and nothing is then stored under UNREADCOUNT.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"FunctionBlock\":\"findfairs\"}");
		assertNull(OfflineStorage.readSimpleOfflineData(FairsPushReceiver.UNREADCOUNT));
	}

	private static void push(String action, String extra) {
		Application app = RuntimeEnvironment.getApplication();
		// Setting the package limits delivery to this app's receivers; the JSON payload goes in
		// JPushInterface.EXTRA_EXTRA, the extra the receiver reads.
		app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra).setPackage(app.getPackageName()));
		// A 50 ms settle after each broadcast lets the receiver finish before the caller reads
		// started activities or stored counts.
		TestServer.settle(50);
	}
}
