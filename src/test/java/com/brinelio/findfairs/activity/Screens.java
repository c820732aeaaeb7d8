package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinelio.findfairs.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test helper: runs screens the way the app joins them, and finds what they show. */
final class Screens {

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that from started (for a result or not), now running. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		Intent intent = r != null ? r.intent : shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	/** Hands the finished screen's result back to from, as Android does. */
	static void back(Activity from, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		TestServer.waitFor(() -> true);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		TestServer.waitFor(() -> true);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks the shown view whose text is text, or the nearest clickable parent of it. */
	static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull("not shown: " + text, v);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		TestServer.waitFor(() -> true);
	}

	/** Taps the row of the list that shows text, scrolled to or not. */
	static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, text) != null) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				TestServer.waitFor(() -> true);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static View find(View root, String text) {
		for (TextView t : texts(root)) {
			if (t.getText().toString().equals(text)) {
				return t;
			}
		}
		return null;
	}

	/** The texts of the shown TextViews under root, in order. */
	static List<TextView> texts(View root) {
		List<TextView> l = new ArrayList<>();
		collect(root, l);
		return l;
	}

	private static void collect(View v, List<TextView> into) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			into.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The view with this id in the last window added over the activity that holds it, or null. */
	static View floating(Activity a, int id) {
		View found = null;
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
			if (window.findViewById(id) != null) {
				found = window.findViewById(id);
			}
		}
		return found;
	}
}
