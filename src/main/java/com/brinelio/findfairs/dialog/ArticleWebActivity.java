/*
 * Shows one web page inside a WebView, taking the address from the launching intent's "url" extra
 * and finishing at once when the intent carries no extras. onCreate configures the WebView, then
 * installs two clients: a chrome client that mirrors load progress into a percentage label, and a
 * view client that keeps link navigation inside the same view and unblocks network images once a
 * page finishes. The stored address is shared by the first load and by reload, which posts
 * loadSelectedWeb to the UI thread. Pause and resume are forwarded to the WebView, and onDestroy
 * stops and destroys it.
 */
package com.brinelio.findfairs.dialog;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.utils.UIUtils;
import com.brinelio.findfairs.utils.ViewUtils;

public class ArticleWebActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTextProgress;
	private WebView mWebView;
	private int mSelectedIndex = 0;

	protected String errorHtml = "";
	private String mUrl ="";

	@TargetApi(11)
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_articleweb);
		initTitle(getString(R.string.register_terms_conditions));
		showRightButton(R.drawable.common_delete_red_fork);
		mTextProgress = (TextView) findViewById(R.id.text_progress);
		mWebView = (WebView) findViewById(R.id.web_view);
		
		mWebView.getSettings().setBuiltInZoomControls(false);
		if (UIUtils.hasHoneycomb()) {
			mWebView.getSettings().setDisplayZoomControls(false);
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Network images stay blocked while the page loads; onPageFinished clears this flag, so
		// images are fetched only after the rest of the page is done.
		mWebView.getSettings().setBlockNetworkImage(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(this, "scNewsWeb");
		}

		// 8 * 1024 * 1024 = 8,388,608 bytes of application cache, stored under the app's private
		// "cache" directory.
		mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		mWebView.getSettings().setAppCachePath(getDir("cache", 0).getPath());

		mWebView.getSettings().setAppCacheEnabled(true);

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				// At 100 the label is hidden, but its text is still updated below, so a later
				// re-show starts from "100%" until the next progress call.
				if (progress == 100) {
					mTextProgress.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
				mTextProgress.setText(String.valueOf(progress) + "%");
				super.onProgressChanged(view, progress);
			}
		});

		WebViewClient wvc = new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				mWebView.setVisibility(View.VISIBLE);
				mTextProgress.setVisibility(View.GONE);
				view.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			// Loading the URL in this same view and returning true keeps every followed link
			// inside this WebView instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

		};
		mWebView.setWebViewClient(wvc);
		
		// Only the presence of extras is checked, so a bundle without "url" still reaches setUrl,
		// which then stores the null that getStringExtra returns.
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			this.setUrl(this.getIntent().getStringExtra("url"));
			mTextProgress.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(this.mUrl);
		} else {
			this.finish();
		}
	}

	/**
	 * Posts the load through runOnUiThread, so it also works when called off the main thread,
	 * where WebView methods may not be used.
	 */
	public void reload() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadSelectedWeb();
			}
		});
	}

	public void doRightButtonAction(View v) {
		super.doRightButtonAction(v);
		ViewUtils.finish(this);
	}
	
	@Override
	protected void onDestroy() {
		// Any pending load is stopped and the view hidden before destroy, and the base class
		// teardown runs last.
		mWebView.stopLoading();
		mWebView.setVisibility(View.GONE);
		mWebView.destroy();
		super.onDestroy();
	}
	// 加载webview数据
	private void loadSelectedWeb() {
		mTextProgress.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.loadUrl(getUrl());
	}
	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	/**
	 * Forwarding pause and resume lets the WebView suspend and restart its own processing together
	 * with the activity.
	 */
	protected void onResume() {
		mWebView.onResume();
		super.onResume();
	}
	protected void onPause() {
		mWebView.onPause();
		super.onPause();
	}
}
