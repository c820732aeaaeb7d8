/*
 * Tests the full-screen picture browser, reached from an image notice or opened with lists of
 * image URLs and captions. The first test follows the intent the notice list starts and waits for
 * the picture to finish loading. The second checks that paging shows each page's caption as a
 * toast and that an empty list shows an error and closes.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import java.util.ArrayList;
import java.util.Arrays;

import mobile.framework.utils.gesture_imageview.GestureImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * One server for the class, which serves the notices and the pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** An image notice opens its picture full screen. */
	@Test
	public void showsNoticePictureFullScreen() {
		// The notices of fair 2002, which has a single image notice.
		PushShowActivity notices = Robolectric.buildActivity(PushShowActivity.class,
				PushShowActivity.getIntent(RuntimeEnvironment.getApplication(), "2002")).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.push_show_lv);
		// The adapter is set only after the notices arrive, so both conditions are needed.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The click goes to the notice's picture area inside the row, not to the row itself.
		list.getAdapter().getView(0, null, list).findViewById(R.id.push_show_model_four_rl).performClick();
		Intent open = shadowOf(notices).getNextStartedActivity();
		// The URL list in the intent carries the notice's picture from the server.
		assertTrue(open.getStringArrayListExtra("INTENT_URL").get(0).endsWith("/img/notice-4.png"));

		// The notice list's own intent is used, so its extras are what the browser reads.
		ImageBrowserActivity activity = Robolectric.buildActivity(ImageBrowserActivity.class, open).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		assertEquals(1, pager.getAdapter().getCount());
		// Child 0 of the pager is the picture view for the one page.
		GestureImageView image = (GestureImageView) pager.getChildAt(0);
		// The progress bar disappearing shows the load is done, so the drawable check below is
		// meaningful.
		TestServer.waitFor(() -> activity.findViewById(R.id.image_progress_bar).getVisibility() == View.GONE);
		assertNotNull(image.getDrawable());
	}

	/** Several pictures each show their caption when paged to; an empty list says so and closes. */
	@Test
	public void captionsPerPageAndEmptyList() {
		Context app = RuntimeEnvironment.getApplication();
		// The port comes from the findfairs.server.port system property, so the pictures are
		// fetched from the local server.
		String img = "http://127.0.0.1:" + System.getProperty("findfairs.server.port") + "/img/";
		// URLs and captions are paired by index, two of each.
		ImageBrowserActivity two = Robolectric.buildActivity(ImageBrowserActivity.class, ImageBrowserActivity.getIntent(app,
				new ArrayList<>(Arrays.asList(img + "notice-1.png", img + "notice-2.png")),
				new ArrayList<>(Arrays.asList("Welcome", "Fair guide")))).setup().get();
		ViewPager pager = (ViewPager) two.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Moving to page 1 shows the second caption, "Fair guide", as a toast.
		pager.setCurrentItem(1);
		assertEquals("Fair guide", ShadowToast.getTextOfLatestToast());

		// With no URLs, the screen shows the error toast and finishes during setup.
		ImageBrowserActivity none = Robolectric.buildActivity(ImageBrowserActivity.class, ImageBrowserActivity.getIntent(app,
				new ArrayList<String>(), new ArrayList<String>())).setup().get();
		assertEquals(app.getString(R.string.error_no_available_pictures), ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}
}
