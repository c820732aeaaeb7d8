/*
 * A Robolectric test of one sender's notice list and of where its rows lead, against the local
 * server. An exhibitor signs in and receives one push, then the message screen lists the senders
 * with an unread badge. Tapping the sender opens PushShowActivity and clears the badge. The test
 * then checks that each notice opens the screen named by its FunctionBlock, fair home or exhibit
 * area, with that screen's ids as extras.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import cn.jpush.android.api.JPushInterface;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushShowActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** All notices of one sender, oldest first, and each notice's link by its FunctionBlock. */
	@Test
	public void readsAllNoticesOfOneSender() {
		Context app = RuntimeEnvironment.getApplication();
		SignIn.as("exhibitor@findfairs.example", "exhibit123");
		// One unread push from sender 2001, carrying the exhibit-area FunctionBlock.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"FunctionBlock\":\"exhibitorsprefecture\",\"Uid\":\"2001\"}"));
		TestServer.settle(50);
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
				new Intent(app, MessageActivity.class)).setup().get();
		ListView senders = (ListView) messages.findViewById(R.id.favor_list_one);
		// Two sender rows are expected, and row 0 is the sender that just pushed.
		TestServer.waitFor(() -> senders.getAdapter() != null && senders.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, senders.getAdapter().getView(0, null, senders).findViewById(R.id.push_header_unread_message_tv).getVisibility());
		senders.performItemClick(senders, 0, 0);
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(PushShowActivity.class.getName(), open.getComponent().getClassName());
		// A fresh row for the same sender shows the badge hidden, so opening the sender marks its
		// notices read.
		assertEquals(View.GONE, senders.getAdapter().getView(0, null, senders).findViewById(R.id.push_header_unread_message_tv).getVisibility());

		PushShowActivity activity = Robolectric.buildActivity(PushShowActivity.class, open).setup().get();
		ListView notices = (ListView) activity.findViewById(R.id.push_show_lv);
		// Three notices, oldest first. Plain notices use the model_one layout and titled ones use
		// model_three, so the views read differ per row.
		TestServer.waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 3);
		View welcome = notices.getAdapter().getView(0, null, notices);
		assertEquals("欢迎参加中国国际消费电子博览会！", text(welcome, R.id.push_show_model_one_info_tv));
		View guide = notices.getAdapter().getView(1, null, notices);
		assertEquals("展会指南", text(guide, R.id.push_show_model_three_title_tv));
		assertEquals("交通、餐饮与活动一览", text(guide, R.id.push_show_model_three_describe_tv));
		View booth = notices.getAdapter().getView(2, null, notices);
		assertEquals("您的展位1A01已开放观众匹配。", text(booth, R.id.push_show_model_one_info_tv));

		// The welcome notice links to the fair home and passes the fair's id as EXPOID.
		welcome.findViewById(R.id.push_show_model_one_rl).performClick();
		Intent fair = shadowOf(activity).getNextStartedActivity();
		assertEquals(FairHomeActivity.class.getName(), fair.getComponent().getClassName());
		assertEquals("2001", fair.getStringExtra(FairHomeActivity.EXPOID));
		// The booth notice links to the exhibit area and passes both the fair id and the booth id.
		booth.findViewById(R.id.push_show_model_one_rl).performClick();
		Intent area = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExhibitPrefectureActivity.class.getName(), area.getComponent().getClassName());
		assertEquals("2001", area.getStringExtra(ExhibitPrefectureActivity.INTENT_EXHIBIT_EXPOID));
		assertEquals("5001", area.getStringExtra(ExhibitPrefectureActivity.INTENT_EXHIBI_BOOTHID));
		// a pull-down finds no older notice; a tap on the first row still opens its fair
		activity.onHeaderRefresh(null);
		TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// A null view is enough, because opening a row depends only on its position.
		notices.performItemClick(null, 0, 0);
		assertEquals("2001", shadowOf(activity).getNextStartedActivity().getStringExtra(FairHomeActivity.EXPOID));
	}
}
