/*
 * Tests the exhibitor area screen, which lists the visitors whose registered interests match a
 * booth and lets the exhibitor chat with them or pay to unlock the locked ones. Before the tests,
 * four more visitors are registered for fair 2001 through the server's registration URL, so the
 * matched lists have known lengths. Each test logs in a booth's user, opens the screen, and waits
 * for the list, the no-match text or a toast. Free rows use the chat color and start a chat link;
 * locked rows use another color and offer a paid unlock, whose outcome is read back from the
 * server's payment status.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The exhibitor area with the visitors matched to the booth, and paying to unlock all of them. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitPrefectureActivityTest {

	/**
	 * The extra visitors are registered once, right after the server starts; every test's expected
	 * list length counts on them.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
		// visitors pre-registered for fair 2001, beside the seeded 陈静 (Smart Home, Audio)
		register("赵磊", "zhao.lei@qq.com", "8613900000021", "音频设备");
		register("孙丽", "sun.li@qq.com", "8613900000022", "智能家居");
		register("钱进", "qian.jin@qq.com", "8613900000023", "无人机");
		register("周敏", "zhou.min@qq.com", "8613900000024", "智能家居,音频设备");
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/**
	 * Sends the registration as a GET. Name and interests hold non-ASCII text and a comma, so they
	 * are URL-encoded; e-mail and mobile go in as they are.
	 */
	private static void register(String name, String email, String mobile, String interests) throws Exception {
		OrderHelper.get("fairs/registerviewer.aspx?expoid=2001&uid=0&culture=zh-cn&comefrom=android&name=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
				+ "&email=" + email + "&mobile=" + mobile + "&interestproduct=" + URLEncoder.encode(interests, StandardCharsets.UTF_8));
	}

	/** The exhibitor area as the fair's role button opens it for the booth's exhibitor, once its list is in. */
	private static ExhibitPrefectureActivity open(String boothId) {
		// Builds the screen for fair 2001 with the given booth and a fixed invitation text.
		ExhibitPrefectureActivity activity = Robolectric.buildActivity(ExhibitPrefectureActivity.class, ExhibitPrefectureActivity.getIntent(
				RuntimeEnvironment.getApplication(), "2001", boothId, "Meet us at the fair")).setup().get();
		ListView list = activity.findViewById(R.id.exhibit_listview);
		// Visitor rows start at position 1, so a count above one means visitors arrived. The
		// no-match text or any toast also ends the wait, so failing cases return as well.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1
				|| activity.findViewById(R.id.exhibitor_prefecture_not_match).getVisibility() == View.VISIBLE || ShadowToast.shownToastCount() > 0);
		return activity;
	}

	/**
	 * Renders the row at that position fresh from the adapter and returns its name view.
	 */
	private static TextView name(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.prefectrue_item_acator_user_tv);
	}

	@Test
	public void showsTheVisitorsMatchedToMyBooth() throws Exception {
		// User 1002 is the exhibitor at booth 5001.
		RoleAreaHelper.login("1002");
		ExhibitPrefectureActivity activity = open("5001");
		assertEquals("李娜", text(activity, R.id.user_name));
		assertEquals("销售部-经理", text(activity, R.id.user_poster));
		assertEquals("深圳星光电子有限公司", text(activity, R.id.user_company));
		// Smart Home or Audio: four of the five visitors; the first two are free to contact
		ListView list = activity.findViewById(R.id.exhibit_listview);
		// Four matched visitors after position 0 make five items in all.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("陈静", name(list, 1).getText().toString());
		assertEquals("周敏", name(list, 4).getText().toString());
		// Position 2 is still free and drawn in the chat color; position 3 is past the free ones
		// and drawn in the locked color.
		assertEquals(activity.getResources().getColor(R.color.home_btn_blue), name(list, 2).getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.exhibitor_name), name(list, 3).getCurrentTextColor());
		// Clicking a free visitor starts an intent whose URI has the rong scheme and the visitor's
		// name as its title query.
		list.performItemClick(null, 2, 2);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals("rong", chat.getData().getScheme());
		assertEquals("赵磊", chat.getData().getQueryParameter("title"));
		// the red-packet ball opens the exhibitor's red packets
		View ball = Screens.floating(activity, R.id.alert_window_imagebtn);
		assertNotNull(ball);
		// The ball opens the red-packet list with userrole 1, the role this screen passes for an
		// exhibitor.
		ball.performClick();
		Intent packets = shadowOf(activity).getNextStartedActivity();
		assertEquals(HongBaoListActivity.class.getName(), packets.getComponent().getClassName());
		assertEquals(1, packets.getIntExtra("userrole", 0));
		activity.findViewById(R.id.relayout_mybooth).performClick();
		Intent booth = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExhibitorsHomeActivity.class.getName(), booth.getComponent().getClassName());
		// The booth shortcut opens the exhibitor home with comefrom 30.
		assertEquals("30", booth.getStringExtra("comefrom"));
		activity.findViewById(R.id.relayout_report).performClick();
		assertEquals(ReportListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The title's right button opens the invite screen.
		activity.findViewById(R.id.title_right_rl).performClick();
		assertEquals(InviteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Reads the area info straight from the server and counts PaymentStatus 2 in the first payment
	 * entry as paid, so it checks the server and not the screen.
	 */
	private static boolean paid(String uid, String bid) throws Exception {
		return new JSONObject(OrderHelper.get("fairs/getexhibitionareainfo.aspx?culture=zh-cn&eid=2001&pageindex=1&pagecount=10&uid=" + uid + "&bid=" + bid))
				.getJSONArray("PaymentInfo").getJSONObject(0).getInt("PaymentStatus") == 2;
	}

	/** Taps a locked visitor and takes the offer to buy. */
	private static void buyAll(ExhibitPrefectureActivity activity, ListView list) {
		// Position 3 is locked, so the click shows a choice dialog instead of a chat; its commit
		// button starts the purchase.
		list.performItemClick(null, 3, 3);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("Only the first visitors are free. See all matching visitors for 30 yuan?",
				((TextView) offer.findViewById(R.id.common_choice_msg)).getText().toString());
		offer.findViewById(R.id.common_choice_commit).performClick();
	}

	@Test
	public void payingUnlocksAllMatchedVisitors() throws Exception {
		// User 1003 is at booth 5002, which matches three visitors, so the list holds four items.
		RoleAreaHelper.login("1003");
		ExhibitPrefectureActivity activity = open("5002");
		ListView list = activity.findViewById(R.id.exhibit_listview);
		// Smart Home: 陈静, 孙丽 and 周敏; the third is locked
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(activity.getResources().getColor(R.color.exhibitor_name), name(list, 3).getCurrentTextColor());
		// the billing stand-in answers unpaid: the list stays as it was
		buyAll(activity, list);
		TestServer.waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, paid("1003", "5002"));
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// The static flag makes the next payment succeed; the finally block sets it back so later
		// tests start with unpaid payments again.
		PayTask.paid = true;
		try {
			buyAll(activity, list);
			// Waits on the server first, then on the screen reloading with the same four items and
			// the locked row now in the chat color.
			TestServer.waitFor(() -> paid("1003", "5002"));
			// the list reloads from page 1 with every visitor open to chat
			TestServer.waitFor(() -> list.getAdapter().getCount() == 4
					&& name(list, 3).getCurrentTextColor() == activity.getResources().getColor(R.color.home_btn_blue));
		} finally {
			PayTask.paid = false;
		}
		// The row that was locked now starts a chat.
		list.performItemClick(null, 3, 3);
		assertEquals("周敏", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("title"));
	}

	@Test
	public void noMatchOrAWrongBoothShowTheCodesMessages() throws Exception {
		// User 1001 is at booth 5003, whose product area no visitor chose.
		RoleAreaHelper.login("1001");
		// New Energy: nobody registered for it
		ExhibitPrefectureActivity activity = open("5003");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.exhibitor_prefecture_not_match).getVisibility());
		assertEquals("Nothing found", text(activity, R.id.exhibitor_prefecture_not_match));
		// a booth of another fair
		open("5101");
		assertEquals("Network error, please check your connection", ShadowToast.getTextOfLatestToast());
	}
}
