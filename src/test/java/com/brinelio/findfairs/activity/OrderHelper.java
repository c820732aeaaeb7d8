package com.brinelio.findfairs.activity;

import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.brinelio.findfairs.TestServer;
import com.brinelio.findfairs.bean.UserInfo;

import mobile.framework.utils.Alipay.AlipayConfig;

import org.json.JSONArray;
import org.json.JSONObject;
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

	/** Orders a product for uid as payment/buy does and returns the order number. */
	static String buy(String uid, String pid, int count) throws Exception {
		return new JSONObject(get("payment/buy.aspx?uid=" + uid + "&pid=" + pid + "&count=" + count)).getJSONObject("result").getString("msg");
	}

	/** Pays an order through the app's Alipay call, with the billing stand-in switched to paid as only a test may. */
	static void pay(String onum, double price) {
		final boolean[] done = { false };
		AlipayConfig alipay = new AlipayConfig(null, price, "order", "order", onum, "test");
		alipay.setCallback((ordernum, buytype) -> done[0] = true);
		PayTask.paid = true;
		try {
			alipay.buy();
			TestServer.waitFor(() -> done[0]);
		} finally {
			PayTask.paid = false;
		}
	}

	/** uid's unpaid orders; the buy request runs beside the payment, so callers wait for them. */
	static JSONArray unpaid(String uid) throws Exception {
		return new JSONObject(get("payment/getform.aspx?uid=" + uid + "&ps=1&pageindex=1&pagecount=10&culture=zh-cn"))
				.getJSONArray("FormInfo");
	}

	/** The order with this number from uid's records (ps 0 all, 1 unpaid), or null. */
	static JSONObject order(String uid, String onum) throws Exception {
		JSONArray all = new JSONObject(get("payment/getform.aspx?uid=" + uid + "&ps=0&pageindex=1&pagecount=100&culture=zh-cn"))
				.getJSONArray("FormInfo");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("OrderNumber").equals(onum)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}
}
