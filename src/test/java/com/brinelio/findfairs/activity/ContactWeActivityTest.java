/*
 * Checks that the contact-us screen shows the service number, starts a call to it and finishes on
 * back; no test server is needed here.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brinelio.findfairs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calling customer service from the contact-us screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactWeActivityTest {

	@Test
	public void callsCustomerServiceAndCloses() {
		ContactWeActivity activity = Robolectric.buildActivity(ContactWeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ContactWeActivity.class)).setup().get();
		assertEquals("4000000000", ((TextView) activity.findViewById(R.id.contact_call_phone)).getText().toString());
		activity.findViewById(R.id.contact_we_callphone).performClick();
		// The button starts ACTION_CALL directly with a tel: URI built from the number shown on
		// screen.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		activity.findViewById(R.id.contact_we_back).performClick();
		// Back only finishes the activity; no result is checked here.
		assertTrue(activity.isFinishing());
	}
}
