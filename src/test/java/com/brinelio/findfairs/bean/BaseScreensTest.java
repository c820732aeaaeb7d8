package com.brinelio.findfairs.bean;

import static org.junit.Assert.assertEquals;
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
		shadowOf(manager).setActiveNetworkInfo(null);
		TicketSuccessActivity screen = Robolectric.buildActivity(TicketSuccessActivity.class,
				TicketSuccessActivity.getIntent(RuntimeEnvironment.getApplication(), "FF0001")).setup().get();
		assertNotNull(screen.findViewById(R.id.content_frame));
		assertNull(screen.findViewById(R.id.root_view));
	}

	@Test
	public void backClearsShownImagesAndClosesTheScreen() {
		ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		AnimateFirstDisplayListener.displayedImages.add("http://127.0.0.1/img/a.png");
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(AnimateFirstDisplayListener.displayedImages.isEmpty());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void exitClosesEveryOpenScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		MyApplication.getInstance().exit();
		assertTrue(login.isFinishing());
		assertTrue(change.isFinishing());
	}

	@Test
	public void countryListIsInLetterOrder() {
		PhoneCountryCodeActivity screen = Robolectric.buildActivity(PhoneCountryCodeActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.phone_country_code_lv);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			SortModel row = (SortModel) list.getAdapter().getItem(i);
			rows.add(row.getSortLetters() + " " + row.getName());
		}
		assertEquals("[D 德国, F 法国, H 韩国, M 美国, R 日本, X 香港, Y 英国, Z 中国]", rows.toString());
	}
}
