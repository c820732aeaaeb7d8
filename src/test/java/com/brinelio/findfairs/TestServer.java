package com.brinelio.findfairs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinelio.findfairs.bean.AppConfig;

import java.io.IOException;

import fairsserver.FairsServer;

/** Test helper: the stand-in fairs server on the port the build sets, and waiting for the app's requests. */
public final class TestServer {

	private static FairsServer server;

	public static FairsServer start() throws IOException {
		// Each test class starts from the app's default culture and no cached user: MainActivity
		// switches the static culture to the device's, and the user cache is static too.
		AppConfig.CULTURE = "zh-cn";
		AppConfig.clearUserResponseCache();
		server = FairsServer.start(Integer.getInteger("findfairs.server.port", 18765));
		return server;
	}

	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** What waitFor waits for; it may ask the server, so it may throw. */
	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Idles the main looper until done holds; the app's requests run on background threads. */
	public static void waitFor(Condition done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (done.holds()) {
					return;
				}
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Lets the screen's pending requests finish: idles the main looper for the given time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
