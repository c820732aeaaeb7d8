/*
 * Tests the fair's red-packet list for different users and roles: which offers show, which open
 * the offer page at once, and which first ask for pre-registration or invitations. The open helper
 * signs in, builds the list with a role and waits for rows or a toast; tap clicks a row and
 * returns the started intent or null; dialogMessage reads the latest alert. In every list here,
 * positions 0, 1 and 2 open offers 1, 2 and 3 and position 3 opens offer 0. Gates answer by
 * dialog, and their buttons start activities for a result.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.bean.UserInfo;

import mobile.framework.utils.utils.PreferenceUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A fair's red packets and offers, and opening or claiming one. */
@RunWith(RobolectricTestRunner.class)
public class HongBaoListActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The list as the fair home's red-packet tile opens it for uid with the role the fair home holds. */
	private static HongBaoListActivity open(String uid, String expoId, int role) {
		// Signs in before the screen is built, so the offer request carries this user.
		OrderHelper.login(uid);
		// The role is passed in the intent as the fair home would pass it; the last two arguments
		// are the same for every test.
		HongBaoListActivity activity = Robolectric.buildActivity(HongBaoListActivity.class, HongBaoListActivity.getIntent(
				RuntimeEnvironment.getApplication(), expoId, role, "Come to the fair", true)).setup().get();
		ListView list = activity.findViewById(R.id.hongbao_list);
		// Waiting for rows or a toast lets this return on the error paths too, which the last test
		// relies on.
		TestServer.waitFor(() -> list.getAdapter().getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	private static View row(HongBaoListActivity activity, int position) {
		ListView list = activity.findViewById(R.id.hongbao_list);
		return list.getAdapter().getView(position, null, list);
	}

	private static Intent tap(HongBaoListActivity activity, int position) {
		ListView list = activity.findViewById(R.id.hongbao_list);
		// The row view built for that position is passed as the clicked view.
		list.performItemClick(row(activity, position), position, position);
		// Null when the click started nothing, for example when it showed a dialog.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void listsTheOffersForAVisitorAndAnExhibitor() {
		HongBaoListActivity visitor = open("1004", "2001", 2);
		assertEquals(4, ((ListView) visitor.findViewById(R.id.hongbao_list)).getAdapter().getCount());
		View first = row(visitor, 0), third = row(visitor, 2);
		assertEquals("观众预登记礼包", text(first, R.id.hongbao_item_title));
		assertEquals("¥50", text(first, R.id.hongbao_item_price));
		assertEquals("中国电子商会", text(first, R.id.hongbao_item_companyname));
		assertEquals("星光耳机优惠券", text(third, R.id.hongbao_item_title));
		assertEquals("¥100", text(third, R.id.hongbao_item_price));
		assertEquals("深圳星光电子有限公司", text(third, R.id.hongbao_item_companyname));
		// the exhibitor area's floating ball opens the same list with role 1
		HongBaoListActivity exhibitor = open("1002", "2001", 1);
		assertEquals(4, ((ListView) exhibitor.findViewById(R.id.hongbao_list)).getAdapter().getCount());
		assertEquals("展会餐饮券", text(row(exhibitor, 3), R.id.hongbao_item_title));
	}

	@Test
	public void claimsTheInviteOfferOnItsWebPage() throws Exception {
		// the viewer's profile as login stores it
		UserInfo.setUserInfoConfig(RuntimeEnvironment.getApplication(),
				UserResponse.getObjectFromJson(OrderHelper.get("account/getuser.aspx?culture=zh-cn&uid=1004")));
		// the viewer has three accepted invitations, as many as the invite offer needs
		Intent web = tap(open("1004", "2001", 2), 1);
		assertEquals(HongBaoActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(2, web.getIntExtra("PREFERENTIALID", 0));
		String link = web.getStringExtra("LINK");
		// The link ends with the fair id and then the offer id.
		assertTrue(link, link.endsWith("/h5/preferential/2001/2"));
		HongBaoActivity page = Robolectric.buildActivity(HongBaoActivity.class, web).setup().get();
		WebView webView = page.findViewById(R.id.hongbao_home_webview);
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());
		// the page has loaded: the phone goes into the offer's own page
		shadowOf(webView).getWebViewClient().onPageFinished(webView, link);
		// After loading, the client calls the page's Insert function with the viewer's phone
		// number.
		assertEquals("javascript:Insert(13800000004)", shadowOf(webView).getLastLoadedUrl());
		String html;
		// The page is fetched directly from the test server to check that it really defines
		// Insert.
		try (java.io.InputStream in = new java.net.URL(link).openStream()) {
			html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
		assertTrue(html, html.contains("邀请好友红包") && html.contains("function Insert"));
		page.findViewById(R.id.hongbao_home_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void eachGateOfferNeedsItsRoleOrInvitations() {
		// not registered for the fair: offers 1 and 3 ask for pre-registration first
		HongBaoListActivity visitor = open("1001", "2001", 0);
		tap(visitor, 0);
		assertEquals("Please pre-register for this fair to get the red packet", dialogMessage());
		// The positive button starts registration for a result rather than opening the offer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult become = shadowOf(visitor).getNextStartedActivityForResult();
		assertEquals(FairHomeBecomeActivity.class.getName(), become.intent.getComponent().getClassName());
		// Request code 1 marks the return from registration.
		assertEquals(1, become.requestCode);
		tap(visitor, 2);
		assertEquals("Please pre-register for this fair before inviting friends", dialogMessage());
		// any other offer opens for everybody
		assertEquals(0, tap(visitor, 3).getIntExtra("PREFERENTIALID", -1));
		// coming back registered, the role is read again and offer 1 opens
		PreferenceUtils.savePreference(visitor, "USERROLE", 2);
		shadowOf(visitor).receiveResult(become.intent, Activity.RESULT_OK, null);
		assertEquals(1, tap(visitor, 0).getIntExtra("PREFERENTIALID", -1));
		// an exhibitor without accepted invitations is sent to invite friends for offer 2
		HongBaoListActivity exhibitor = open("1002", "2001", 1);
		// Null because the gate shows a dialog instead of opening the page.
		assertEquals(null, tap(exhibitor, 1));
		assertEquals("Invite 3 more friends to open it", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult invite = shadowOf(exhibitor).getNextStartedActivityForResult();
		assertEquals(InviteActivity.class.getName(), invite.intent.getComponent().getClassName());
		// Request code 2 marks the return from inviting friends.
		assertEquals(2, invite.requestCode);
		// Position 2, offer 3, is not gated for an exhibitor.
		assertEquals(3, tap(exhibitor, 2).getIntExtra("PREFERENTIALID", -1));
	}

	@Test
	public void aFairWithoutOffersOrAnUnknownFair() {
		// Fair 2002 has no offers, so only a toast appears.
		open("1001", "2002", 0);
		assertEquals("No red packets yet", ShadowToast.getTextOfLatestToast());
		// open waits for any toast, so without the reset it would return at once on the old one.
		ShadowToast.reset();
		// An unknown fair id reaches the error path and shows the network error.
		open("1001", "9999", 0);
		assertEquals("Network error, please check your connection", ShadowToast.getTextOfLatestToast());
	}
}
