/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask), a billing service that
 * can't be had here. It never takes money: every payment answers UNPAID. Only test code may
 * set PayTask.paid = true to simulate a completed payment; nothing in the app sets it. A
 * completed payment is reported, as Alipay does, to the merchant's notify_url from the order info.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	/** Result status of a completed payment. */
	public static final String STATUS_PAID = "9000";
	/** Result status of a payment that did not complete. */
	public static final String STATUS_UNPAID = "6001";

	/** Billing switch: false (unpaid) by default; only tests may set it to true. */
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * Runs one payment for orderInfo and returns its result status: STATUS_PAID only while the
	 * switch is on, otherwise STATUS_UNPAID. Like the service it stands in for, it may block,
	 * so callers run it off the main thread.
	 */
	public String pay(String orderInfo, boolean showPayLoading) {
		if (!paid) {
			return STATUS_UNPAID;
		}
		String notifyUrl = field(orderInfo, "notify_url");
		if (notifyUrl != null) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl + "?trade_status=TRADE_SUCCESS&out_trade_no="
						+ URLEncoder.encode(String.valueOf(field(orderInfo, "out_trade_no")), "UTF-8")).openConnection();
				c.getResponseCode();
				c.disconnect();
			} catch (Exception e) {
				// the merchant's server not reached: the payment itself stands
			}
		}
		return STATUS_PAID;
	}

	/** The value of key="value" in the order info, or null. */
	private static String field(String orderInfo, String key) {
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : null;
	}
}
