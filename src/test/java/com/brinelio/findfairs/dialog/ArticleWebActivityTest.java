/*
 * Builds ArticleWebActivity with a url extra pointing at the local server and checks the title
 * text, the URL the WebView last loaded and that the title-bar close button finishes the screen; a
 * second build with no extras must finish at once.
 */
package com.brinelio.findfairs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinelio.findfairs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleWebActivityTest {

	/** The page named by the "url" extra opens under the terms title; the close button ends it; no extras, no page. */
	@Test
	public void opensThePageOfItsUrlExtra() {
		// The port is read from the findfairs.server.port system property; the test never connects
		// to it, since it only compares the URL the WebView was asked to load.
		String url = "http://127.0.0.1:" + System.getProperty("findfairs.server.port") + "/h5/product/7001";
		ArticleWebActivity activity = Robolectric.buildActivity(ArticleWebActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ArticleWebActivity.class).putExtra("url", url)).setup().get();
		assertEquals(activity.getString(R.string.register_terms_conditions),
				((TextView) activity.findViewById(R.id.title)).getText().toString());
		// getLastLoadedUrl returns what loadUrl was given, so this compares against the exact
		// extra.
		assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
		activity.findViewById(R.id.title_right_rl).performClick();
		assertTrue(activity.isFinishing());

		assertTrue(Robolectric.buildActivity(ArticleWebActivity.class).setup().get().isFinishing());
	}
}
