/*
 * Checks behaviour that several screens share, each by building a real activity with Robolectric.
 * Cutting the network before building a screen checks which layout it gets, pressing Back checks
 * that shown images are forgotten and the screen finishes, MyApplication.exit checks that it
 * finishes screens built earlier in the same test, and the country code list checks that its rows
 * are sorted by letter. The tests share no state except static fields such as the displayed-image
 * set.
 */
package com.brinelio.findfairs.bean;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.ChangePwdActivity;
import com.brinelio.findfairs.activity.LoginActivity;
import com.brinelio.findfairs.activity.PhoneCountryCodeActivity;
import com.brinelio.findfairs.activity.TicketSuccessActivity;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;
import com.brinelio.findfairs.utils.SortModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What every screen rests on: the no-network page, Back, closing all screens, the country list's letters. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

	@Test
	public void withoutNetworkAScreenShowsTheNoNetworkPage() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the screen sees no connection; it must be set before the
		// activity is built so its creation already sees it.
		shadowOf(manager).setActiveNetworkInfo(null);
		TicketSuccessActivity screen = Robolectric.buildActivity(TicketSuccessActivity.class,
				TicketSuccessActivity.getIntent(RuntimeEnvironment.getApplication(), "FF0001")).setup().get();
		assertNotNull(screen.findViewById(R.id.content_frame));
		// The content frame is present and the root view is absent, so the no-network page has
		// taken the place of the screen's own layout.
		assertNull(screen.findViewById(R.id.root_view));
	}

	@Test
	public void backClearsShownImagesAndClosesTheScreen() {
		ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// The image set is static and shared across screens; an entry is added so the test can see
		// Back empty it.
		AnimateFirstDisplayListener.displayedImages.add("http://127.0.0.1/img/a.png");
		// onKeyDown must return true, meaning the Back key was handled by the screen itself.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(AnimateFirstDisplayListener.displayedImages.isEmpty());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void exitClosesEveryOpenScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// exit is called on the application instance, not on a screen, and must finish both
		// activities built above.
		MyApplication.getInstance().exit();
		assertTrue(login.isFinishing());
		assertTrue(change.isFinishing());
	}

	@Test
	public void countryListIsInLetterOrder() {
		PhoneCountryCodeActivity screen = Robolectric.buildActivity(PhoneCountryCodeActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.phone_country_code_lv);
		List<String> rows = new ArrayList<String>();
		// Starting from "A" makes the first row pass any single letter, while every later row must
		// be at or after the previous one, so the whole list is non-decreasing.
		String last = "A";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			SortModel row = (SortModel) list.getAdapter().getItem(i);
			// every country and region has its letter, none falls to "#", and the letters run A to Z
			assertTrue(row.getName(), row.getSortLetters().matches("[A-Z]") && row.getSortLetters().compareTo(last) >= 0);
			last = row.getSortLetters();
			rows.add(row.getSortLetters() + " " + row.getName());
		}
		// These spot checks pin the letter given to particular entries, so a change in how letters
		// are derived is caught by name and not only by order.
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("B 秘鲁", "F 斐济", "F 梵蒂冈", "N 挪威", "N 瑙鲁", "Z 中国")));
	}
}
