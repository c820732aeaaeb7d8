/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask), a billing service that
 * can't be had here. It never takes money: every payment answers UNPAID. Only test code may
 * set PayTask.paid = true to simulate a completed payment; nothing in the app sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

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
		return paid ? STATUS_PAID : STATUS_UNPAID;
	}
}
