package com.brinelio.findfairs.activity;

import android.content.Context;

import com.brinelio.findfairs.bean.UserInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test helper for the ticket, order and report screens: logged-in state and asking the server over HTTP. */
final class OrderHelper {

	/** Logs uid in the way LoginActivity does on success. */
	static void login(String uid) {
		Context context = RuntimeEnvironment.getApplication();
		UserInfo.saveloginState(context, true);
		UserInfo.setUserID(context, uid);
	}

	/** GET api4/path?query from the stand-in server, as the app asks it. */
	static String get(String pathAndQuery) throws Exception {
		URL url = new URL("http://127.0.0.1:" + Integer.getInteger("findfairs.server.port") + "/api4/" + pathAndQuery);
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
