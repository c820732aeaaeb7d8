/*
 * Displays a push message's web page inside the app and offers a link to the in-app screen the
 * same push targets. getIntent packs the URL, title and serializable function entry into extras.
 * onCreate reads them back and adds a scheme when needed, then initViews sets up the WebView and
 * loads the page. Links clicked in the page stay in this WebView, and the back key walks its
 * history first. The goto text view routes on the function entry's FunctionBlock, using the same
 * branches as the list in PushShowActivity minus its web-page case.
 */
package com.brinelio.findfairs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.PushDetailResponse;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.utils.ViewUtils;

import io.rong.imkit.RongIM;

public class PushWebViewActivity extends BaseActivity {
    private WebView push_webview;
    private TextView push_webview_goto_tv;
    /**
     * Starts empty and is replaced in onCreate with the intent's URL, possibly with a scheme
     * added.
     */
    private String url = "";
    private String title;
    /**
     * Set only in onCreate from the intent extra and read only by the goto click listener.
     */
    private PushDetailResponse.FuncktionList function = null;
    public static final String INTENT_URL = "INTENT_URL";
    public static final String INTENT_TITLE = "INTENT_TITLE";
    public static final String INTENT_FUNCTION = "INTENT_FUNCTION";

    /**
     * These mirror the FunctionBlock values that PushShowActivity routes on.
     */
    final String PUSH_TYPE_MAIN = "findfairs";
    final String PUSH_TYPE_BOOTH = "booth";
    final String PUSH_TYPE_PRODUCT = "product";
    final String PUSH_TYPE_FAIRSHOME = "fairshome";
    final String PUSH_TYPE_MESSAGE = "message";
    final String PUSH_TYPE_EVENT = "event";
    final String PUSH_TYPE_TRANSRECORDS = "transRecords";
    final String PUSH_TYPE_FAIRHOMEEXHIBITORS = "exhibitorsprefecture";
    final String PUSH_TYPE_CARD = "businesscard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_webview);
        url = getIntent().getStringExtra(INTENT_URL);
        //直接加载地址时 没有http://的话  需要加上
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://" + url;
        }
        title = getIntent().getStringExtra(INTENT_TITLE);
        // The cast must match the FuncktionList that getIntent stores as a Serializable extra.
        function = (PushDetailResponse.FuncktionList) getIntent().getSerializableExtra(INTENT_FUNCTION);
        setTitle(title);
        showLeftButton(R.drawable.common_back);
        // initViews must come after url is set, because it loads url straight away.
        initViews();

    }

    @Override
    public void doLeftButtonAction(View v) {
        super.doLeftButtonAction(v);
        ViewUtils.finish(this);
    }

    @Override
    public void doRightButtonAction(View v) {
        super.doRightButtonAction(v);
        // The right button closes the screen, the same as the left one.
        ViewUtils.finish(this);
    }

    public static Intent getIntent(Context context, String url, String title, PushDetailResponse.FuncktionList function) {
        Intent intent = new Intent();
        intent.setClass(context, PushWebViewActivity.class);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(INTENT_TITLE, title);
        // The function entry travels as a Serializable extra, which onCreate reads back with
        // getSerializableExtra.
        intent.putExtra(INTENT_FUNCTION, function);
        return intent;
    }

    @Override
    protected void initViews() {
        super.initViews();
        push_webview = (WebView) findViewById(R.id.push_webview);
        push_webview_goto_tv = (TextView) findViewById(R.id.push_webview_goto_tv);
        push_webview_goto_tv.setOnClickListener(OnPushClick);
        showLoadingDialog();
        //支持javascript  
        push_webview.getSettings().setJavaScriptEnabled(true);
        //禁止访问本地文件  
        push_webview.getSettings().setAllowFileAccess(false);
        //设置出现缩放工具  
        push_webview.getSettings().setBuiltInZoomControls(true);
        push_webview.loadUrl(url);
        removeLoadingDialog();
        // From here on, links clicked inside the page are handled by HelloWebViewClient.
        push_webview.setWebViewClient(new HelloWebViewClient());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A click on the taxi_back view closes the screen.
            case R.id.taxi_back:
                ViewUtils.finish(this);
                break;
            default:
                break;
        }
    }

    //监控浏览器的返回键  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the page has history, back steps through it; at the first page the key goes to the
        // superclass handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && push_webview.canGoBack()) {
            //返回上一页面  
            push_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //WebViewClient主要帮助WebView处理各种通知、请求事件的。Override shouldOverrideUrlLoading()让点击的url还是在webview里面显示, 而不是调到外部的浏览器。  
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL into the same view and returning true marks the navigation as
            // handled here.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Tests the FunctionBlock of the entry passed in by the caller, in order, and the first match
     * wins; card and message compare ignoring case, the rest exactly. If no block matches, the
     * click does nothing.
     */
    View.OnClickListener OnPushClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (PUSH_TYPE_MAIN.equals(function.FunctionBlock)) { //跳转到主页
                ViewUtils.startActivity(PushWebViewActivity.this, MainActivity.getIntent(PushWebViewActivity.this));
            } else if (PUSH_TYPE_FAIRSHOME.equals(function.FunctionBlock)) { //跳转到展会主页

                String expoID = function.ExpoID;
                ViewUtils.startActivity(PushWebViewActivity.this, FairHomeActivity.getIntent(PushWebViewActivity.this, expoID, "18"));
            } else if (PUSH_TYPE_BOOTH.equals(function.FunctionBlock)) { //跳转到展位

                String boothID = function.boothid;
                String expoid = function.ExpoID;
                ViewUtils.startActivity(PushWebViewActivity.this, ExhibitorsHomeActivity.getIntent(PushWebViewActivity.this, boothID, expoid, "18"));
            } else if (PUSH_TYPE_FAIRHOMEEXHIBITORS.equals(function.FunctionBlock)) {
                String expoid = function.ExpoID;
                String boothid = function.boothid;
                ViewUtils.startActivity(PushWebViewActivity.this, ExhibitPrefectureActivity.getIntent(PushWebViewActivity.this, expoid, boothid, ""));
            } else if (PUSH_TYPE_PRODUCT.equals(function.FunctionBlock)) { //跳转到产品
                String productid = function.ProductID;
                String expoid = function.ExpoID;
                ViewUtils.startActivity(PushWebViewActivity.this, ProductHomeActivity.getIntent(PushWebViewActivity.this, productid, expoid, "18"));
            } else if (PUSH_TYPE_EVENT.equals(function.FunctionBlock)) { //跳转到活动
                String EventID = function.EventID;//活动列表的ID
                String ExpoID = function.ExpoID;//商展ID
                boolean isBoothEvents = function.IsBoothEvents;//判断是否是展位或者展会的活动
                // An EventID of "0" opens the expo's event page; any other ID opens the event view
                // with the booth flag.
                if (EventID.equals("0")) {
                    ViewUtils.startActivity(PushWebViewActivity.this, FairHomeEventsActivity.getIntent(PushWebViewActivity.this, ExpoID));
                } else {
                    ViewUtils.startActivity(PushWebViewActivity.this, EventsListModeActivity.getIntent(PushWebViewActivity.this, EventID, ExpoID, isBoothEvents));
                }
            } else if (PUSH_TYPE_TRANSRECORDS.equals(function.FunctionBlock)) { //跳转到交易记录

                ViewUtils.startActivity(PushWebViewActivity.this, TransactionRecordsActivity.getIntent(PushWebViewActivity.this));
            } else if (PUSH_TYPE_CARD.equalsIgnoreCase(function.FunctionBlock)) { //跳转到名片
                ViewUtils.startActivity(PushWebViewActivity.this, CardActivity.class);
            } else if (PUSH_TYPE_MESSAGE.equalsIgnoreCase(function.FunctionBlock)) { //跳转到私聊界面
                String userid = function.UID;
                String username = function.UserName;
                // The chat starts only when a RongIM instance exists.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(PushWebViewActivity.this, userid, username);
                }
            }
        }
    };
}
