/*
 * Shows ImageDialog over a bare activity with a picture served by the test server, reads the same
 * picture directly as a reference, and waits until the dialog's ImageView holds a bitmap whose
 * pixel at (10, 10) has a near colour; a tap on the layout then must dismiss it. Native graphics
 * mode is on so BitmapFactory decodes real pixels.
 */
package com.brinelio.findfairs.dialog;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import java.io.InputStream;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDialogTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The dialog shows the picture of its URL full screen; a tap closes it. */
	@Test
	public void showsPictureAndClosesOnTap() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://127.0.0.1:" + System.getProperty("findfairs.server.port") + "/img/booth-5001.png";
		// The dialog gets only the URL and loads the picture itself.
		ImageDialog dialog = new ImageDialog(activity, R.style.dialog, url);
		dialog.show();
		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		int served;
		try (InputStream in = new URL(url).openStream()) {
			// The served PNG is decoded straight from the server to get a reference pixel,
			// independent of the dialog's image loader.
			served = BitmapFactory.decodeStream(in).getPixel(10, 10);
		}
		// The drawable may be a placeholder at first, so the wait needs a BitmapDrawable and a
		// matching pixel.
		TestServer.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& near(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(10, 10), served));
		dialog.findViewById(R.id.qr_layout).performClick();
		assertFalse(dialog.isShowing());
	}

	/** The same colour, give or take the loader's 16-bit decoding. */
	private static boolean near(int a, int b) {
		// Each of red, green and blue must differ by less than 8, and alpha is ignored. Example:
		// red 200 against 205 differs by 5 and passes; 200 against 208 differs by 8 and fails.
		return Math.abs(Color.red(a) - Color.red(b)) < 8 && Math.abs(Color.green(a) - Color.green(b)) < 8
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 8;
	}
}
