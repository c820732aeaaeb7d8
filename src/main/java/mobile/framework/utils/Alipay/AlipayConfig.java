/*
 * Builds an Alipay order string from the constructor's fields and runs PayTask.pay on a new
 * thread, because that call blocks until the payment ends. The status is posted back to the main
 * looper. There, a paid status calls the AlipaySuccess callback with the order number and buy
 * type, and any other status shows a failure toast.
 */
package mobile.framework.utils.Alipay;

import java.util.Locale;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brinelio.findfairs.R;

import mobile.framework.utils.common.ServerConfig;

/**
 * 支付宝支付：buy() 在后台线程调用支付服务，支付成功后在主线程回调 alipaysuccess，
 * 未支付时提示支付失败
 */
public class AlipayConfig {

	/**
	 * 支付成功回调
	 */
	public interface AlipaySuccess {
		void alipaysuccess(String ordernum, String buytype);
	}

	private final Activity activity;
	private final double price;
	private final String subject;
	private final String body;
	private final String orderNumber;
	private final String buyType;
	/**
	 * Optional; without it, a successful payment produces no signal.
	 */
	private AlipaySuccess callback;

	public AlipayConfig(Activity activity, double price, String subject, String body,
			String orderNumber, String buyType) {
		this.activity = activity;
		this.price = price;
		this.subject = subject;
		this.body = body;
		this.orderNumber = orderNumber;
		this.buyType = buyType;
	}

	/**
	 * The callback is read on the main thread only when the result posts, so it must be set before
	 * then.
	 */
	public void setCallback(AlipaySuccess callback) {
		this.callback = callback;
	}

	/**
	 * 支付结果的服务器异步通知地址：支付宝在付款完成后通知服务器，服务器据此把订单标为已付
	 */
	private static final String NOTIFY_URL = ServerConfig.BASE_SERVERURL_API4 + "payment/alipaynotify.aspx";

	/**
	 * 订单信息：订单号、商品名称、描述、金额（元，两位小数）、通知地址
	 */
	private String getOrderInfo() {
		// The price is formatted with Locale.ENGLISH so the decimal separator is always a dot; for
		// example, 12.5 becomes "12.50".
		return "out_trade_no=\"" + orderNumber + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + String.format(Locale.ENGLISH, "%.2f", price) + "\"&notify_url=\"" + NOTIFY_URL + "\"";
	}

	public void buy() {
		final String orderInfo = getOrderInfo();
		// A handler bound to the main looper, so the toast and the callback run on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String status = new PayTask(activity).pay(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPayResult(status);
					}
				});
			}
		}).start();
	}

	private void onPayResult(String status) {
		// The constant comes first, so a null status falls into the failure branch instead of
		// throwing.
		if (PayTask.STATUS_PAID.equals(status)) {
			if (callback != null) {
				callback.alipaysuccess(orderNumber, buyType);
			}
		} else {
			// Any status other than paid shows this toast.
			Toast.makeText(activity, R.string.alipay_payment_failure, Toast.LENGTH_SHORT).show();
		}
	}
}
