/*
 * Drives a private chat end to end while a test server runs for the class. A test signs in and
 * asks RongIM to start a chat with user 1003, then builds ChatWithHistoryActivity from the intent
 * that call queued. It types and sends text, sends the user's card and picks a picture through a
 * stubbed gallery provider. After each send it polls the server's message list for user 1003
 * through `lastMessageTo1003`. A second test only checks that the conversation fragment attaches
 * under a Turkish default locale. `find` walks the fragment's view tree because the chat widgets
 * are located by type and label, not by id.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatWithHistoryActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** A private chat: text, a picture and my card each go out and reach the app's server. */
	@Test
	public void sendsTextPictureAndCard() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SignIn.as("visitor@findfairs.example", "visitor123");
		RongIM.getInstance().startPrivateChat(app, "1003", "王强");
		// startPrivateChat does not hand back an activity, so the test takes the intent it left on
		// the application's started-activity queue and builds the screen from that.
		ChatWithHistoryActivity activity = Robolectric.buildActivity(ChatWithHistoryActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		assertEquals("王强", ((android.widget.TextView) activity.findViewById(R.id.title)).getText().toString());
		ViewGroup chat = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
		ListView messages = find(chat, ListView.class, null);
		// The count before sending lets the later checks look only at the three messages this test
		// adds.
		int before = messages.getAdapter().getCount();

		((EditText) find(chat, EditText.class, null)).setText("Hello, see you at 1A02");
		find(chat, Button.class, "Send").performClick();
		// The expected body is the typed text with every space removed, which is the form the
		// server's list reports it in.
		TestServer.waitFor(() -> lastMessageTo1003().equals("Hello,seeyouat1A02"));

		find(chat, Button.class, app.getString(R.string.chat_my_card)).performClick();
		// The card goes out as text that starts with the sender's name field and holds the company
		// field checked next.
		TestServer.waitFor(() -> lastMessageTo1003().startsWith("Name:张伟"));
		assertTrue(lastMessageTo1003().contains("Company:上海优选贸易有限公司"));

		// An 8×8 PNG in a temporary file stands behind the content URI returned below, once
		// MeActivityTest.Album's static path points at it under the "gallery.test" authority.
		File picture = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.setupContentProvider(MeActivityTest.Album.class, "gallery.test");
		MeActivityTest.Album.path = picture.getAbsolutePath();
		find(chat, Button.class, "Image").performClick();
		// The Image button starts a GET_CONTENT pick for a result; receiveResult then delivers the
		// content URI as if a gallery had returned it.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery.test/images/1")));
		TestServer.waitFor(() -> lastMessageTo1003().equals("[图片]"));
		// Three rows are expected: the text at `before`, the card at before + 1 and the picture at
		// before + 2. Each adapter item reads as "sender: content".
		TestServer.waitFor(() -> messages.getAdapter().getCount() == before + 3);
		assertEquals("1001: Hello, see you at 1A02", messages.getAdapter().getItem(before));
		assertEquals("1001: [image] content://gallery.test/images/1", messages.getAdapter().getItem(before + 2));
	}

	@Test
	public void opensPrivateChatWithTurkishLocale() {
		SignIn.as("visitor@findfairs.example", "visitor123");
		Locale locale = Locale.getDefault();
		// Turkish cases the letter i differently from English, so code that changes case with the
		// default locale can take another path. The previous default is restored in the finally
		// block so later tests are not affected.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "1003", "王强");
			ChatWithHistoryActivity activity = Robolectric.buildActivity(ChatWithHistoryActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.conversation));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** What 1003's message list on the server says of the latest message from 1001. */
	private static String lastMessageTo1003() throws Exception {
		String json = OrderHelper.get("message/getmessageinfo.aspx?uid=1003&culture=zh-cn");
		org.json.JSONArray rows = new org.json.JSONObject(json).getJSONArray("Message");
		for (int i = 0; i < rows.length(); i++) {
			if ("1001".equals(rows.getJSONObject(i).getString("UserID"))) {
				return rows.getJSONObject(i).getString("MessageBody");
			}
		}
		return "";
	}

	/**
	 * Searches depth first: the view itself wins if it has the type and, when text is given, the
	 * exact label. Otherwise the first match among the children in order is returned, and null if
	 * nothing matches. A non-null text casts the view to TextView, so the type must then be a
	 * TextView kind.
	 */
	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((android.widget.TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
