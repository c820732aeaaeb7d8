/*
 * Drives the fair home screen under Robolectric against the local TestServer, which the class
 * starts once before all tests and stops after them. Each test opens the screen through open,
 * which waits for the server's answer, then clicks views and reads the intent the shadow activity
 * recorded as started. cards reads one text per card of the hot list, and scan runs a full QR
 * round trip: the scan button starts the capture screen for a result, the test writes a PNG of a
 * generated code where the capture screen asked the camera to save, and the result goes back to
 * the home. Tests share the server's data and the login set by OrderHelper.login, so each test
 * first sets the user it needs.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A fair's home page, its role button and the QR scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FairHomeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The fair home as the fair lists open it. */
	static FairHomeActivity open(String expoId) {
		// Uses the screen's own getIntent with the fair id and the fixed value "9"; setup runs the
		// activity through create, start and resume.
		FairHomeActivity a = Robolectric.buildActivity(FairHomeActivity.class,
				FairHomeActivity.getIntent(RuntimeEnvironment.getApplication(), expoId, "9")).setup().get();
		// The home loads asynchronously, so this wait for a non-null response keeps every
		// assertion after the server's answer.
		TestServer.waitFor(() -> a.response != null);
		return a;
	}

	/** The texts of one view of each card in the hot list. */
	private static List<String> cards(Activity a, int id) {
		// Each child of fairhome_hot_ll is one card: exhibitor cards or exhibit cards, depending
		// on the tab shown.
		ViewGroup hot = (ViewGroup) a.findViewById(R.id.fairhome_hot_ll);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < hot.getChildCount(); i++) {
			TextView t = (TextView) hot.getChildAt(i).findViewById(id);
			// Cards without the asked-for view are skipped, so asking for the exhibit product name
			// while exhibitor cards are shown gives an empty list.
			if (t != null) {
				l.add(t.getText().toString());
			}
		}
		return l;
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity removes the intent it returns from the shadow's queue. Each call
		// therefore gives the next screen started since the previous call, or null if nothing was
		// started.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void homePageShowsTheFairItsBannerAndHotExhibitorsAndExhibits() {
		FairHomeActivity a = open("2001");
		assertEquals("中国国际消费电子博览会", text(a, R.id.fairhome_exponame));
		assertEquals(Arrays.asList("深圳星光电子有限公司", "杭州云帆科技有限公司", "广州绿源新能源有限公司", "东京电机株式会社"),
				cards(a, R.id.fairhome_exhibitor_companyname));
		assertEquals("Booth: 1A02", cards(a, R.id.fairhome_exhibitor_hallname).get(1));
		((ViewGroup) a.findViewById(R.id.fairhome_hot_ll)).getChildAt(1).performClick();
		// Clicking child 1 must open the exhibitor home with that card's booth, 5002, in home_bid.
		Intent booth = next(a);
		assertEquals(ExhibitorsHomeActivity.class.getName(), booth.getComponent().getClassName());
		assertEquals("5002", booth.getStringExtra("home_bid"));

		a.findViewById(R.id.fairhome_hot_exhibit).performClick();
		// The exhibit tab reloads the hot list from the server. Until the seven exhibit cards are
		// built, cards finds no product names, so the wait cannot end early.
		TestServer.waitFor(() -> cards(a, R.id.fairhome_exhibit_productname).size() == 7);
		assertEquals(Arrays.asList("云帆扫地机器人", "星光智能音箱", "星光无线耳机"),
				cards(a, R.id.fairhome_exhibit_productname).subList(0, 3));
		((ViewGroup) a.findViewById(R.id.fairhome_hot_ll)).getChildAt(1).performClick();
		// Child 1 is now the second exhibit card, so its click carries that product's id.
		assertEquals("7001", next(a).getStringExtra("productId"));

		// the banner's three pages: a product, an exhibitor, the events
		ViewPager banner = (ViewPager) a.findViewById(R.id.my_view_pager);
		// Goes to page 1 without animation. The loop then clicks every child the pager has created
		// and records what each one opens.
		banner.setCurrentItem(1, false);
		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).performClick();
			Intent n = next(a);
			// Each opened screen is keyed by short class name plus both extras, so a product page
			// shows null for home_bid and an exhibitor page shows null for productId. A set is
			// used because the order of the pager's children is not checked.
			opened.add(n.getComponent().getShortClassName() + " " + n.getStringExtra("productId") + " " + n.getStringExtra("home_bid"));
		}
		assertEquals(new HashSet<String>(Arrays.asList(".activity.ProductHomeActivity 7003 null",
				".activity.ExhibitorsHomeActivity null 5001", ".activity.FairHomeEventsActivity null null")), opened);
	}

	@Test
	public void pullToRefreshShowsTheNewRoleAndTheCacheShowsOffline() throws Exception {
		FairHomeActivity a = open("2001");
		// Opened before any login, the role button reads Register.
		assertEquals("Register", text(a, R.id.fairhome_register_tv));
		OrderHelper.login("1002");
		// Calls the pull-to-refresh handler directly with a null view, reloading the home for the
		// user now logged in.
		a.onHeaderRefresh(null);
		// RoleID becomes 5001 only once the reloaded answer for user 1002 is in; the button text
		// is checked after that.
		TestServer.waitFor(() -> a.RoleID == 5001);
		assertEquals("Exhibitor area", text(a, R.id.fairhome_register_tv));

		// With the server down, a newly built home reports the network error, yet still shows the
		// fair and its four exhibitor cards from what earlier loads cached.
		TestServer.stop();
		try {
			FairHomeActivity offline = Robolectric.buildActivity(FairHomeActivity.class,
					FairHomeActivity.getIntent(RuntimeEnvironment.getApplication(), "2001", "9")).setup().get();
			TestServer.waitFor(() -> "Network error, please check your connection".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("中国国际消费电子博览会", text(offline, R.id.fairhome_exponame));
			assertEquals(4, cards(offline, R.id.fairhome_exhibitor_companyname).size());
		} finally {
			// Restarting in finally keeps the other tests of the class working even when an
			// assertion above fails.
			TestServer.start();
		}
	}

	@Test
	public void theRoleButtonLeadsEachUserToTheirArea() {
		// Each row holds a user id, the role button text expected for that user, and the activity
		// class the button must open.
		String[][] users = { { "1001", "Register", FairHomeBecomeActivity.class.getName() },
				{ "1002", "Exhibitor area", ExhibitPrefectureActivity.class.getName() },
				{ "1004", "Visitor area", RecommendTricketActivity.class.getName() } };
		for (String[] u : users) {
			OrderHelper.login(u[0]);
			FairHomeActivity a = open("2001");
			// the cached home of the user before shows first, until the server's answer for this one
			TestServer.waitFor(() -> u[1].equals(text(a, R.id.fairhome_register_tv)));
			a.findViewById(R.id.fairhome_register_ll).performClick();
			Intent area = next(a);
			assertEquals(u[2], area.getComponent().getClassName());
			// Only the exhibitor's area gets a booth id to check, 5001.
			if (u[0].equals("1002")) {
				assertEquals("5001", area.getStringExtra(ExhibitPrefectureActivity.INTENT_EXHIBI_BOOTHID));
			}
		}
	}

	@Test
	public void endedFairsNoMapAndScanningLoggedOutSayWhy() {
		// Fair 2003 has ended and has no map. Each toast is asserted right after its click, so
		// these answers come without a server round trip.
		FairHomeActivity ended = open("2003");
		ended.findViewById(R.id.fairhome_register_ll).performClick();
		assertEquals("This fair has ended", ShadowToast.getTextOfLatestToast());
		ended.findViewById(R.id.fairhome_find_navi_ll).performClick();
		assertEquals("The map of this fair is not ready yet", ShadowToast.getTextOfLatestToast());
		ended.findViewById(R.id.fairhome_scan).performClick();
		assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(ended).getComponent().getClassName());
	}

	/** Scans text with the fair home's scan button: the camera takes a picture of its QR code. */
	private static Intent scan(FairHomeActivity a, String text) throws Exception {
		a.findViewById(R.id.fairhome_scan).performClick();
		// The scan button must start the capture screen for a result. The next line checks that
		// the same intent was also queued as a plain start, and takes it off that queue so the
		// final next returns only what the scan led to.
		ShadowActivity.IntentForResult toCapture = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(toCapture.intent, next(a));
		CaptureActivity cap = Robolectric.buildActivity(CaptureActivity.class, toCapture.intent).setup().get();
		// The capture screen starts the camera with an output Uri, and the test writes the picture
		// to that file itself.
		Intent camera = shadowOf(cap).getNextStartedActivity();
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			// A 600-pixel QR bitmap of the text, saved as PNG at quality 100.
			Utils.Create2DCode(text, 600).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// RESULT_OK for the camera intent makes the capture screen read the file just written.
		shadowOf(cap).receiveResult(camera, Activity.RESULT_OK, null);
		// Screens.back returns the capture screen's result to the home, which then starts whatever
		// the scanned text leads to, if anything.
		Screens.back(a, cap);
		return next(a);
	}

	@Test
	public void scanningABoothCodeShowsTheCardOfItsContact() throws Exception {
		OrderHelper.login("1002");
		FairHomeActivity a = open("2001");
		// A booth code naming user 1003, booth 5002 and fair 2001 must open the card screen.
		Intent card = scan(a, "http://www.fairapp.example/m/booth?uid=1003&bid=5002&eid=2001&role=1");
		assertEquals(ZxingCardActivity.class.getName(), card.getComponent().getClassName());
		ZxingCardActivity c = Robolectric.buildActivity(ZxingCardActivity.class, card).setup().get();
		// The card layout becomes visible only after the contact's data has loaded.
		TestServer.waitFor(() -> c.findViewById(R.id.zxingcard_relativelayout).getVisibility() == View.VISIBLE);
		assertEquals("王强", text(c, R.id.zxingcard_name));
		assertEquals("杭州云帆科技有限公司", text(c, R.id.zxingcard_companyname));
		assertEquals("Visit the booth", text(c, R.id.zxingcard_btn_booth));
	}

	@Test
	public void aChatCodeAUserIdAndAnyOtherCode() throws Exception {
		OrderHelper.login("1002");
		FairHomeActivity a = open("2001");
		Intent chat = scan(a, "message?UID=1003&UserName=Wang");
		// A message code becomes a conversation deep link built from its UID and UserName values.
		assertEquals("rong://com.brinelio.findfairs/conversation/private?targetId=1003&title=Wang", chat.getData().toString());
		// A bare number is taken as a user id and also opens the card screen, but its button then
		// reads OK instead of Visit the booth.
		Intent card = scan(a, "1004");
		assertEquals(ZxingCardActivity.class.getName(), card.getComponent().getClassName());
		ZxingCardActivity c = Robolectric.buildActivity(ZxingCardActivity.class, card).setup().get();
		TestServer.waitFor(() -> c.findViewById(R.id.zxingcard_relativelayout).getVisibility() == View.VISIBLE);
		assertEquals("OK", text(c, R.id.zxingcard_btn_booth));
		// Any other text starts nothing, so next returns null, and a toast gives the reason.
		assertEquals(null, scan(a, "https://example.com/hello"));
		assertEquals("This QR code is not a valid card", ShadowToast.getTextOfLatestToast());
	}
}
