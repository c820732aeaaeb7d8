/*
 * Parses system-message lists from literal JSON with SystemMessageResponse.getObjectFromJson, then
 * calls doAction on each item with the application context and reads the intent it started from
 * the application shadow. Each getNextStartedActivity call takes the oldest started intent off
 * Robolectric's queue, so the action-then-read order pairs each message with its own screen. The
 * second test also builds MainActivity from the card intent to check that it forwards to the card
 * list.
 */
package com.brinelio.findfairs.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brinelio.findfairs.activity.CardActivity;
import com.brinelio.findfairs.activity.EvaluateFairActivity;
import com.brinelio.findfairs.activity.EvaluateFairActivityViewer;
import com.brinelio.findfairs.activity.FairHomeActivity;
import com.brinelio.findfairs.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageResponseTest {

	/** Each system message's deep link opens the screen its FunctionBlock names. */
	@Test
	public void systemMessagesOpenTheirScreens() {
		Application app = RuntimeEnvironment.getApplication();
		// JsonPatameter is itself a JSON document stored as a string, hence the double escaping;
		// FunctionBlock, ExpoID and UserRole are read from that inner document.
		SystemMessageResponse response = SystemMessageResponse.getObjectFromJson("{\"Result\":["
				+ "{\"Push\":\"Rate the fair\",\"CreateWhen\":\"2024-05-01\",\"JsonPatameter\":"
				+ "\"{\\\"FunctionBlock\\\":\\\"survey\\\",\\\"ExpoID\\\":2001,\\\"FairName\\\":\\\"CE\\\",\\\"UserRole\\\":1}\"},"
				+ "{\"Push\":\"Rate the fair\",\"CreateWhen\":\"2024-05-01\",\"JsonPatameter\":"
				+ "\"{\\\"FunctionBlock\\\":\\\"survey\\\",\\\"ExpoID\\\":2001,\\\"FairName\\\":\\\"CE\\\",\\\"UserRole\\\":2}\"},"
				+ "{\"Push\":\"Furniture fair opens\",\"CreateWhen\":\"2024-05-02\",\"JsonPatameter\":"
				+ "\"{\\\"FunctionBlock\\\":\\\"fairshome\\\",\\\"ExpoID\\\":2002}\"}]}");
		assertEquals(3, response.dataList.size());

		response.dataList.get(0).doAction(app);
		Intent exhibitor = shadowOf(app).getNextStartedActivity();
		// A survey with UserRole 1 opens EvaluateFairActivity; the numeric ExpoID 2001 comes out
		// as the string extra "2001".
		assertEquals(EvaluateFairActivity.class.getName(), exhibitor.getComponent().getClassName());
		assertEquals("2001", exhibitor.getStringExtra("INTENT_EXPOID"));
		response.dataList.get(1).doAction(app);
		Intent viewer = shadowOf(app).getNextStartedActivity();
		// The same survey with UserRole 2 opens EvaluateFairActivityViewer instead, and the role
		// travels as an int extra.
		assertEquals(EvaluateFairActivityViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, viewer.getIntExtra("INTENT_USERROLE", 0));
		response.dataList.get(2).doAction(app);
		Intent fair = shadowOf(app).getNextStartedActivity();
		assertEquals(FairHomeActivity.class.getName(), fair.getComponent().getClassName());
		// A fairshome block opens the fair home, its ExpoID under the key FairHomeActivity.EXPOID.
		assertEquals("2002", fair.getStringExtra(FairHomeActivity.EXPOID));
	}

	/** An error reply gives no list; an unreadable link opens the home screen; a card link opens the cards through home. */
	@Test
	public void errorsAndUnreadableLinks() {
		Application app = RuntimeEnvironment.getApplication();
		// An error envelope uses lower-case result instead of the Result array, and the list stays
		// null rather than empty.
		assertNull(SystemMessageResponse.getObjectFromJson("{\"result\":{\"code\":-1,\"msg\":\"no\"}}").dataList);
		SystemMessageResponse response = SystemMessageResponse.getObjectFromJson("{\"Result\":["
				+ "{\"Push\":\"?\",\"JsonPatameter\":\"not json\"},"
				+ "{\"Push\":\"Cards\",\"JsonPatameter\":\"{\\\"FunctionBlock\\\":\\\"BusinessCard\\\"}\"}]}");
		response.dataList.get(0).doAction(app);
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The fallback to MainActivity is started without FLAG_ACTIVITY_CLEAR_TOP.
		assertEquals(0, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		response.dataList.get(1).doAction(app);
		Intent cards = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), cards.getComponent().getClassName());
		// The card link does not name CardActivity directly; it opens MainActivity with the action
		// actionToCard, and MainActivity starts the card list when it is set up with that action.
		assertEquals("actionToCard", cards.getAction());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, cards).setup().get();
		assertEquals(CardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
