/*
 * Opens the launcher screen, or the Activity class named by the start.screen property, in
 * Robolectric against the local test server. It then prints each visible non-empty text and
 * renders the window to target/start.png. The server is started first and stopped in finally, so
 * it is stopped even when setup or drawing throws.
 */
package com.brinelio.findfairs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinelio.findfairs.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the stand-in fairs server and the launcher activity in Robolectric; prints the
 * text on the screen and writes target/start.png. -Dstart.screen=<class> starts another screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestServer.start();
		try {
			Class<? extends Activity> screen = Class.forName(System.getProperty("start.screen",
					MainActivity.class.getName())).asSubclass(Activity.class);
			// setup() takes the activity through create, start and resume. settle then idles the
			// main looper for 3000ms so the results of the screen's requests reach its views.
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			TestServer.settle(3000);
			View root = activity.getWindow().getDecorView();
			System.out.println("== " + screen.getName());
			print(root);
			// Width and height are at least 1, because createBitmap rejects zero sizes.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== wrote target/start.png");
		} finally {
			TestServer.stop();
		}
	}

	private static void print(View view) {
		// Views that are not VISIBLE are skipped together with their whole subtree; texts print in
		// depth-first order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
