/*
 * A Robolectric test of a template notice opened in a web view, against the local server. It opens
 * the notice list for sender 2001 directly and taps the second, titled row. From the intent that
 * tap started it builds PushWebViewActivity, checks the title and the loaded URL, and fetches that
 * URL over HTTP to read the page text. The test then follows the go link to the events screen and
 * checks that Back closes the screen.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushWebViewActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** A template notice opens its page in the web view; "go" follows its FunctionBlock. */
	@Test
	public void opensRichNoticeAndItsLink() throws Exception {
		// Opened straight from getIntent with the sender id, without a sign-in or a push.
		PushShowActivity notices = Robolectric.buildActivity(PushShowActivity.class,
				PushShowActivity.getIntent(RuntimeEnvironment.getApplication(), "2001")).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.push_show_lv);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Row 1 is the titled template notice, and a tap on its model_three row starts the web
		// view screen.
		list.getAdapter().getView(1, null, list).findViewById(R.id.push_show_model_three_rl).performClick();
		Intent open = shadowOf(notices).getNextStartedActivity();

		PushWebViewActivity activity = Robolectric.buildActivity(PushWebViewActivity.class, open).setup().get();
		assertEquals("展会指南", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		// The shadowed web view records the URL it loaded instead of rendering it, so the page is
		// read over HTTP below.
		String url = shadowOf((WebView) activity.findViewById(R.id.push_webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/h5/notice/2"));
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("交通、餐饮与活动一览"));
		}

		// The go link follows the notice's FunctionBlock to the fair's events screen and passes
		// the fair id as INTENT_EXPOID.
		activity.findViewById(R.id.push_webview_goto_tv).performClick();
		Intent events = shadowOf(activity).getNextStartedActivity();
		assertEquals(FairHomeEventsActivity.class.getName(), events.getComponent().getClassName());
		assertEquals("2001", events.getStringExtra("INTENT_EXPOID"));
		// Back, with no page to go back to, closes the screen
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
