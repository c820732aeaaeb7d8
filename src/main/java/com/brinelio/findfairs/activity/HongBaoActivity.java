/*
 * Shows a web page in a WebView with JavaScript and DOM storage on; its address and a
 * PreferentialID flag arrive as intent extras built by getIntent. The activity itself is
 * registered as the JavaScript object android. While the user navigates, the client keeps that
 * object only for pages on the same host as the starting link. When such a page finishes loading
 * and PreferentialID is not 1, the page's Insert function is called with the user's phone number.
 * The back key first walks the WebView history before leaving the screen.
 */
package com.brinelio.findfairs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.BaseNoTitleActivity;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.ViewUtils;

/**
 * 红包的网页
 */
public class HongBaoActivity extends BaseNoTitleActivity {

	private WebView hongbao_home_webview;
	private TextView hongbao_home_back;
	private String link;
	private String phone;
	private static final String LINK = "LINK";
	private static final String PREFERENTIALID = "PREFERENTIALID";
	/**
	 * Read from the intent in init, defaulting to 0 when the extra is missing. The value 1 turns
	 * off the phone insertion in onPageFinished, and any other value leaves it on.
	 */
	private int PreferentialID = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao_home);
		init();
	}

	/**
	 * Pairs with init, which reads the same two keys back.
	 */
	public static Intent getIntent(Context context, String link,
			int PreferentialID) {
		Intent intent = new Intent(context, HongBaoActivity.class);
		intent.putExtra(LINK, link);
		intent.putExtra(PREFERENTIALID, PreferentialID);
		return intent;
	}

	@SuppressLint("JavascriptInterface")
	private void init() {
		showLoadingDialog();
		link = getIntent().getStringExtra(LINK);
		PreferentialID = getIntent().getIntExtra(PREFERENTIALID, 0);
		phone = UserInfo.getUserPhone(this);
		// A leading 86 is cut from the stored phone, so 8613812345678 is passed to the page as
		// 13812345678; other numbers pass through unchanged.
		if (phone.startsWith("86")) {
			phone = phone.substring(2, phone.length());
		}
		hongbao_home_back = (TextView) findViewById(R.id.hongbao_home_back);
		hongbao_home_webview = (WebView) findViewById(R.id.hongbao_home_webview);
		hongbao_home_webview.getSettings().setJavaScriptEnabled(true);
		hongbao_home_webview.requestFocus();
		WebSettings webSettings = hongbao_home_webview.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings
				.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		webSettings.setDomStorageEnabled(true);
		hongbao_home_webview.requestFocus();
		hongbao_home_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		hongbao_home_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.finish(HongBaoActivity.this);
			}

		});
		// Registered before the first load, so the starting page already has the android object.
		hongbao_home_webview.addJavascriptInterface(this, "android");
		Log.i("exmaker", "exmaker--aaa-" + link);

		hongbao_home_webview.loadUrl(link);
		removeLoadingDialog();
		hongbao_home_webview.setWebViewClient(new HelloWebViewClient());
	}

	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			// links of the app's own scheme are swallowed, all others load in place
			if (!uri.getScheme().equals("findfairs")
					|| !uri.getHost().equals("findFairs")) {
				// Before each followed link loads, the android object is added for pages on the
				// link's host and removed elsewhere. Returning true means the WebView loads a URL
				// only through the loadUrl call here.
				if (isLinkHost(url)) {
					view.addJavascriptInterface(HongBaoActivity.this, "android");
				} else {
					view.removeJavascriptInterface("android");
				}
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (PreferentialID != 1 && isLinkHost(url)) {
				// The phone is inserted unquoted, so 13812345678 becomes
				// javascript:Insert(13812345678) and the page receives it as a number.
				String loadUrl = "javascript:Insert(" + phone + ")";
				hongbao_home_webview.loadUrl(loadUrl);
				Log.i("exmaker", "exmaker---" + loadUrl + "///" + PreferentialID);
			}

		}

	}

	/**
	 * Compares hosts without regard to letter case; a null link or a link without a host yields
	 * false.
	 */
	private boolean isLinkHost(String url) {
		String linkHost = link == null ? null : Uri.parse(link).getHost();
		String urlHost = url == null ? null : Uri.parse(url).getHost();
		return linkHost != null && linkHost.equalsIgnoreCase(urlHost);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the WebView has history; once it has none, the base class handles
		// the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& hongbao_home_webview.canGoBack()) {
			hongbao_home_webview.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
