/*
 * Exercises the share window of exhibitor and product pages. open() builds a page and waits until
 * a TextView somewhere in its view tree shows the given name, which shows() finds by walking the
 * tree recursively. share() taps the title's share button, takes the latest popup window and taps
 * one of its rows. Each test then checks the activity that was started, or the toast, and advances
 * the main looper 300 ms before checking that the window has closed. A TestServer shared by the
 * class supplies the pages' data.
 */
package com.brinelio.findfairs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import java.time.Duration;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.activity.ExhibitorsHomeActivity;
import com.brinelio.findfairs.activity.ProductHomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

	/**
	 * A single server serves every test in the class.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** An exhibitor's page goes out by e-mail and a product's page by SMS, each with its link. */
	@Test
	public void sharesExhibitorByMailAndProductBySms() {
		Context app = RuntimeEnvironment.getApplication();
		// The mail is an ACTION_SENDTO with a mailto URI. Its text is the company name followed
		// directly by the link, with bid 5001 and eid 2001.
		Activity booth = open(ExhibitorsHomeActivity.getIntent(app, "5001", "2001", "9"), ExhibitorsHomeActivity.class, "深圳星光电子有限公司");
		PopupWindow popup = share(booth, R.id.share_email_ll);
		Intent mail = shadowOf(booth).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("深圳星光电子有限公司http://www.fairapp.example/m/booth?bid=5001&eid=2001",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		// the window closes once its exit animation has played
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(popup.isShowing());

		Activity product = open(ProductHomeActivity.getIntent(app, "7003", "2001", "9"), ProductHomeActivity.class, "云帆扫地机器人");
		share(product, R.id.share_sms_ll);
		Intent sms = shadowOf(product).getNextStartedActivity();
		assertEquals("smsto", sms.getData().getScheme());
		// bid 5002 is not in the product intent, so the link takes it from the page's loaded
		// product data.
		assertEquals("云帆扫地机器人http://www.fairapp.example/m/product?pid=7003&eid=2001&bid=5002",
				sms.getStringExtra("sms_body"));
	}

	/** Platforms that are not open say so; WeChat goes to the share stand-in, which can't reach it; cancel just closes. */
	@Test
	public void closedPlatformsAndCancel() {
		Context app = RuntimeEnvironment.getApplication();
		Activity booth = open(ExhibitorsHomeActivity.getIntent(app, "5002", "2001", "9"), ExhibitorsHomeActivity.class, "杭州云帆科技有限公司");
		// The Facebook row starts nothing and shows the common_no_open toast.
		share(booth, R.id.share_facebook_ll);
		assertEquals(app.getString(R.string.common_no_open), ShadowToast.getTextOfLatestToast());
		share(booth, R.id.share_wechat_ll);
		// The WeChat row starts no activity.
		assertNull(shadowOf(booth).getNextStartedActivity());
		PopupWindow popup = share(booth, R.id.share_cancal_tv);
		// the window closes once its exit animation has played
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(popup.isShowing());
		assertNull(shadowOf(booth).getNextStartedActivity());
	}

	/** Opens a page and waits until it shows name. */
	private static Activity open(Intent intent, Class<? extends Activity> screen, String name) {
		Activity page = Robolectric.buildActivity(screen, intent).setup().get();
		TestServer.waitFor(() -> shows(page.getWindow().getDecorView(), name));
		return page;
	}

	private static boolean shows(View view, String text) {
		// The search is depth-first and returns at the first TextView whose whole text equals the
		// name; leaves that are not TextViews give false.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the title's share button, then the given row of the share window. */
	private static PopupWindow share(Activity page, int row) {
		page.findViewById(R.id.title_right_rl).performClick();
		// The latest popup window is the one the tap has just shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(row).performClick();
		return popup;
	}
}
