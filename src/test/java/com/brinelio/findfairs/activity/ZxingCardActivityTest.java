/*
 * Exercises the card-exchange flow that starts from the fair home's scan button: fairHome() signs
 * in a user and opens fair 2001, scanned() hands a scanner result back to the fair home and builds
 * the ZxingCardActivity it starts, and each test then checks what the card screen shows and where
 * its buttons lead. The first test goes through the real CaptureActivity by writing a QR image
 * into the file the camera intent names; the second skips the camera and injects scan text
 * directly. Native graphics mode is set on the class so the QR bitmap is really drawn, compressed
 * and decoded.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import java.io.FileOutputStream;

import mobile.framework.utils.utils.Utils;
import mobile.framework.utils.zxing.CaptureActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Exchanging cards by scanning someone's code on the fair home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZxingCardActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The fair home of 2001 for uid, its scan button pressed: the scanner it starts. */
	private static FairHomeActivity fairHome(String uid) {
		// The same uid is the scanning user; the card exchange checked later is between this uid
		// and the one encoded in the scanned code.
		OrderHelper.login(uid);
		FairHomeActivity home = Robolectric.buildActivity(FairHomeActivity.class,
				FairHomeActivity.getIntent(RuntimeEnvironment.getApplication(), "2001", "9")).setup().get();
		// The click starts the scanner for a result; callers read it with
		// getNextStartedActivityForResult.
		home.findViewById(R.id.fairhome_scan).performClick();
		return home;
	}

	/** The scanner returns text to the fair home, which opens the card screen for it. */
	private static ZxingCardActivity scanned(FairHomeActivity home, IntentForResult scan, Intent result) {
		// Delivering RESULT_OK with the scanner's intent to the fair home runs its result
		// handling, which must start the card screen; the next assertion fails if it starts
		// anything else.
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, result);
		Intent card = shadowOf(home).getNextStartedActivity();
		assertEquals(ZxingCardActivity.class.getName(), card.getComponent().getClassName());
		// The card screen is built from the exact intent the fair home produced, so any extras it
		// added reach the screen as in the app.
		return Robolectric.buildActivity(ZxingCardActivity.class, card).setup().get();
	}

	@Test
	public void scanningAVisitorsCodeExchangesCards() throws Exception {
		FairHomeActivity home = fairHome("1002");
		// The scan request is read before building the capture screen because it carries the
		// component and extras CaptureActivity is started with.
		IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// the camera photographs the viewer's "my QR code" (her user id)
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// CaptureActivity asks the camera for a photo and passes a file Uri under
		// MediaStore.EXTRA_OUTPUT; the test plays the camera by writing an image to that path.
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			// A 600-pixel QR code encoding uid 1004 is saved as lossless PNG at quality 100, so
			// the scanner decodes the same text it would from a real photo.
			Utils.Create2DCode("1004", 600).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries no data intent because the photo itself is already in the output
		// file; CaptureActivity then decodes that file and sets its own result intent, which is
		// passed on below.
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
		ZxingCardActivity card = scanned(home, scan, shadowOf(capture).getResultIntent());
		// The card layout becomes visible only after the card has loaded, so the text checks wait
		// for it instead of reading empty views.
		TestServer.waitFor(() -> card.findViewById(R.id.zxingcard_relativelayout).getVisibility() == View.VISIBLE);
		assertEquals("陈静", text(card, R.id.zxingcard_name));
		assertEquals("采购部-采购", text(card, R.id.zxingcard_department));
		assertEquals("广州家电连锁", text(card, R.id.zxingcard_companyname));
		assertEquals("8613800000004", text(card, R.id.zxingcard_phone));
		assertEquals("viewer@findfairs.example", text(card, R.id.zxingcard_email));
		// For a scanned person the action button reads OK; for a booth code the second test
		// expects it to read Visit the booth, so its label tells the two cases apart.
		assertEquals("OK", text(card, R.id.zxingcard_btn_booth));
		// both now hold each other's card
		assertTrue(OrderHelper.get("businesscard/getcards.aspx?uid=1002&culture=zh-cn&pagecount=10&pageindex=1").contains("陈静"));
		assertTrue(OrderHelper.get("businesscard/getcards.aspx?uid=1004&culture=zh-cn&pagecount=10&pageindex=1").contains("李娜"));
		card.findViewById(R.id.go_cardlist).performClick();
		assertEquals(CardActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
		// On a person's card the action button just closes the screen, unlike the booth case where
		// it opens the exhibitor home.
		card.findViewById(R.id.zxingcard_btn_booth).performClick();
		assertTrue(card.isFinishing());
	}

	@Test
	public void aBoothCodeLeadsToTheBoothAndMyOwnCodeIsRefused() {
		FairHomeActivity home = fairHome("1001");
		IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		// No camera is used here: the booth URL is put straight into the result extra under
		// CaptureActivity.INTENT_RESULT_DATA, as the scanner would return it.
		ZxingCardActivity booth = scanned(home, scan, new Intent().putExtra(CaptureActivity.INTENT_RESULT_DATA,
				"http://www.fairapp.example/m/booth?uid=1003&bid=5002&role=1&eid=2001"));
		TestServer.waitFor(() -> booth.findViewById(R.id.zxingcard_relativelayout).getVisibility() == View.VISIBLE);
		assertEquals("王强", text(booth, R.id.zxingcard_name));
		assertEquals("Visit the booth", text(booth, R.id.zxingcard_btn_booth));
		booth.findViewById(R.id.zxingcard_btn_booth).performClick();
		Intent exhibitor = shadowOf(booth).getNextStartedActivity();
		assertEquals(ExhibitorsHomeActivity.class.getName(), exhibitor.getComponent().getClassName());
		// The booth id comes from the bid query parameter of the scanned URL, and comefrom 27
		// marks the card screen as the origin.
		assertEquals("5002", exhibitor.getStringExtra("home_bid"));
		assertEquals("27", exhibitor.getStringExtra("comefrom"));
		// scanning one's own code gives no card
		ShadowToast.reset();
		// The same scan request is reused, because receiveResult only needs the original request
		// intent to route the result back to the fair home.
		ZxingCardActivity own = scanned(home, scan, new Intent().putExtra(CaptureActivity.INTENT_RESULT_DATA, "1001"));
		// Two toasts are expected: the card screen reports an invalid card and then a failed send,
		// so waiting for a count of 2 means both have appeared.
		TestServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast("This QR code is not a valid card"));
		assertEquals("Sending your card failed", ShadowToast.getTextOfLatestToast());
		// The card layout stays hidden because no card was loaded.
		assertEquals(View.GONE, own.findViewById(R.id.zxingcard_relativelayout).getVisibility());
	}
}
