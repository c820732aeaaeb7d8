/*
 * Exercises MainActivity under Robolectric against the test server. It checks the home list loaded
 * from the server, the forced-update dialog, and the push alias, chat token and unread dot set up
 * for a logged-in user. It also checks what the back key does on leaving. The server runs for the
 * whole class, and the in-memory user cache is cleared before each test. TestServer.waitFor and
 * settle hold assertions back until asynchronous results have arrived.
 */
package com.brinelio.findfairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.analysis.HomeDataResponse;
import com.brinelio.findfairs.analysis.HomeListResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.service.MessageService;
import com.brinelio.findfairs.utils.OfflineStorage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import mobile.framework.utils.utils.PreferenceUtils;
import mobile.framework.utils.utils.Utils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen, the version check, the push and chat identity, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@Before
	public void forgetUser() {
		// Clearing the cached user response before each test keeps a login made by one test from
		// reaching the next.
		AppConfig.clearUserResponseCache();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Starts at getHeaderViewsCount() because the adapter counts header rows as positions too;
		// with one header, the fair rows are positions 1 and up.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			names.add(((HomeListResponse) list.getAdapter().getItem(i)).Name);
		}
		return names;
	}

	@Test
	public void homeShowsTheServersFairsAndOpensThem() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.app_home_lv);
		TestServer.waitFor(() -> list.getAdapter() != null);
		// The list is read only after the home-data cache file exists and a further settle. It
		// must then hold at least two rows and differ from the bundled raw home_data_cache, which
		// shows its rows came from the server.
		TestServer.waitFor(() -> OfflineStorage.existsCacheFile(AppConfig.HOME_DATA_CACHE));
		TestServer.settle(1500);
		List<String> fromServer = names(list);
		List<String> bundled = new ArrayList<String>();
		for (HomeListResponse row : HomeDataResponse.getObjectFromJson(Utils.rawToString(R.raw.home_data_cache)).homeList) {
			bundled.add(row.Name);
		}
		assertTrue(fromServer.size() >= 2);
		assertFalse(fromServer.equals(bundled));

		// getItem(2) and performItemClick use the same position, headers included, so the row read
		// here is the one clicked; its ExpoID must arrive as the expoid extra of the
		// FairHomeActivity intent.
		HomeListResponse second = (HomeListResponse) list.getAdapter().getItem(2);
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent fair = shadowOf(main).getNextStartedActivity();
		assertEquals(FairHomeActivity.class.getName(), fair.getComponent().getClassName());
		assertEquals(second.ExpoID, fair.getStringExtra("expoid"));

		main.findViewById(R.id.app_home_header_rl).performClick();
		assertEquals(FindFairsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.title_left_rl).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.title_right_rl).performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Declining a forced update closes the app; with no newer version published, no dialog shows. */
	@Test
	public void decliningAForcedUpdateClosesTheApp() throws Exception {
		Path seed = Files.createTempFile("seed", ".json");
		// Copies the seed with its version entry changed from 95 with no forced update to 97 with
		// a forced update. String.replace leaves the text unchanged unless that exact two-line
		// snippet, newline included, is in seed.json.
		Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/fairsserver/seed.json")), StandardCharsets.UTF_8)
				.replace("\"appVersion\": 95,\n\"appUpdate\": false,", "\"appVersion\": 97,\n\"appUpdate\": true,").getBytes(StandardCharsets.UTF_8));
		TestServer.stop();
		System.setProperty("fairsserver.seed", seed.toString());
		try {
			TestServer.start();
			Robolectric.buildActivity(MainActivity.class).setup();
			TestServer.settle(2000);
			// The first MainActivity runs without the umeng.update.version property and must show
			// no dialog. Only the second, started after the property is set to 97, is expected to
			// show one.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			System.setProperty("umeng.update.version", "97");
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// Declining with the negative button must finish MainActivity, since the seeded update
			// is forced.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			TestServer.waitFor(() -> main.isFinishing());
		} finally {
			// Both properties are cleared before the server is stopped and started again. This
			// leaves it running for the remaining tests and for the class's AfterClass stop.
			System.clearProperty("umeng.update.version");
			System.clearProperty("fairsserver.seed");
			TestServer.stop();
			TestServer.start();
		}
	}

	@Test
	public void loggedInUserGetsPushAliasChatTokenAndUnreadDot() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RoleAreaHelper.login("1004");
		// A one-element array lets the anonymous callback set a flag that the waitFor lambda can
		// read, since both may capture only effectively final locals.
		final boolean[] connected = { false };
		RongIM.connect("token-1002", new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
			}

			@Override
			public void onSuccess(String userId) {
				connected[0] = true;
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
		TestServer.waitFor(() -> connected[0]);
		// User 1002 sends one text to 1004 before MainActivity starts for the logged-in 1004.
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "1004", TextMessage.obtain("hello"));
		TestServer.settle(200);
		RongIM.getInstance().disconnect();

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Waiting for any non-empty alias first and asserting its value afterwards makes a wrong
		// alias fail on the assertion instead of leaving the wait unsatisfied.
		TestServer.waitFor(() -> !"".equals(context.getSharedPreferences("jpush", 0).getString("alias", "")));
		assertEquals("1004", context.getSharedPreferences("jpush", 0).getString("alias", ""));
		TestServer.waitFor(() -> "token-1004".equals(PreferenceUtils.loadStringPreference(context, "UBAI_FINDFAIRS_TOKEN", "")));
		// 1004 connected: the message from 1002 counts as unread
		TestServer.waitFor(() -> RongIM.getInstance().getRongIMClient().getTotalUnreadCount() == 1);
		View dot = controller.get().findViewById(R.id.title_right_unread_iv);
		// After the unread count reaches 1, the activity is paused and resumed, and the dot must
		// then become visible.
		controller.pause().resume();
		TestServer.waitFor(() -> dot.getVisibility() == View.VISIBLE);
		// while the dot shows, a tap at the left button's place still opens Me
		shadowOf(Looper.getMainLooper()).idle();
		View left = controller.get().findViewById(R.id.title_left_rl);
		int[] at = new int[2];
		left.getLocationInWindow(at);
		// The tap goes to the centre of the left button in window coordinates. For a button at (0,
		// 50) that is 100 wide and 40 high, x is 50 and y is 70. It is dispatched through the
		// decor view, so whatever view lies on top at that point receives it, as a real touch
		// would.
		float x = at[0] + left.getWidth() / 2f, y = at[1] + left.getHeight() / 2f;
		View decor = controller.get().getWindow().getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MeActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backClearsTheUserCacheAndStopsTheMessageService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RoleAreaHelper.login("1002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(AppConfig.getUserResponse() != null);
		AppConfig.clearDiskUserResponseCache();
		SecurityManager previous = System.getSecurityManager();
		// This SecurityManager allows every permission but turns an exit call into a
		// SecurityException, so the back key's exit returns control to the test; the previous
		// manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		boolean exited = false;
		try {
			main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		} catch (SecurityException e) {
			// exited becomes true only through this catch, so the assertion below proves the back
			// key reached an exit call.
			exited = true;
		} finally {
			System.setSecurityManager(previous);
		}
		assertTrue(exited);
		assertTrue(main.isFinishing());
		// After leaving, MessageService must have been stopped and the user response cleared.
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(AppConfig.getUserResponse());
	}
}
