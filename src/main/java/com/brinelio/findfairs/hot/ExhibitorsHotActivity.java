/*
 * Runs the exhibitor side of a hotspot push. On creation it turns the device into a Wi-Fi hotspot
 * named WIFI_SSID_PREFIX plus the user id, then starts a HotSession on HotConnectTask.PORT
 * carrying the booth, fair and expo ids and the push text. The push text comes from a saved
 * preference or, if none was saved, from a culture-specific resource filled with the company name.
 * WifiHotManager reports scans and connections back through the Listener callbacks, and saving new
 * text updates both the preference and the running session. exitHot and onDestroy stop the session
 * and tear down the hotspot, and the static visible flag is cleared while this screen hosts.
 */
package com.brinelio.findfairs.hot;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.dialog.MessageDialog;
import com.brinelio.findfairs.utils.ViewUtils;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;

import mobile.framework.utils.utils.ImageUtil;
import mobile.framework.utils.utils.PreferenceUtils;

import java.util.List;

public class ExhibitorsHotActivity extends BaseActivity implements WifiHotManager.Listener,PushListener.Listener,MessageDialog.Listener {
	private static String TAG = ExhibitorsHotActivity.class.getSimpleName();
	/**
	 * Hotspot names start with this prefix; HotPushAlarm's receiver matches scan results against
	 * it.
	 */
	public static final String WIFI_SSID_PREFIX = "Ubai-";
	public static final String EXTRA_BOOTH_ID = "INTENT_BOOTHID";
	private static String EXTRA_BUY_STATE = "BUYSTATE";
	private static String EXTRA_PRICE = "PRICE";
	private static String EXTRA_PRODUCT_ID = "productId";
	private static String EXTRA_FAIR_NAME = "fair_name";
	private static String EXTRA_EXPO_ID = "expoid";
	
	public static final String EXTRA_PUSH_CONTENT = "pushContent";
	public static final String EXTRA_COUNT = "count";
	
	private ImageView backButton, cardButton, backgroundAnimation;
	private Button sendButton;
	private ImageLoader imageLoader;

	private WifiHotManager wifiHotManager;

	private String wifiSsid;
	String boothId;
	String fairName;
	String buyState;
	String price;
	String productId;
	
	String pushContent;
	
	Handler uiHandler;
	HotSession hotSession;
	
	private List<ScanResult> scanResults;
	
	private String expoId;
	
	private RelativeLayout receiveLayout;
	private ImageView receiveHead;
	private TextView receiveName;
	TextView receiveWifi;
	
	PushListener pushListener;
	
	/**
	 * paymentId is stored under EXTRA_PRODUCT_ID and read back into productId by readIntentExtras.
	 */
	public static Intent newIntent(Context packageContext, String boothId, String buyState, String price, String paymentId, String fairName, String count, String expoId) {
		Intent intent = new Intent(packageContext, ExhibitorsHotActivity.class);
		intent.putExtra(EXTRA_BOOTH_ID, boothId);
		intent.putExtra(EXTRA_BUY_STATE, buyState);
		intent.putExtra(EXTRA_PRICE, price);
		intent.putExtra(EXTRA_PRODUCT_ID, paymentId);
		intent.putExtra(EXTRA_FAIR_NAME, fairName);
		intent.putExtra(EXTRA_COUNT, count);
		intent.putExtra(EXTRA_EXPO_ID, expoId);
		return intent;
	}

	/**
	 * Shared across the process: it starts true, onCreate clears it and exitHot sets it again, and
	 * HotPushReceiver scans for other hotspots only while it is true.
	 */
	public static boolean visible = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_exhibitors);
		ExhibitorsHotActivity.visible = false;
		setTitle(getString(R.string.exhibitors_hot_push));
		
		readIntentExtras();
		initHandler();
		initViews();
	

		wifiHotManager = new WifiHotManager(this, this);
		// The SSID is fixed per user; for example, user id 42 gives "Ubai-42".
		wifiSsid = WIFI_SSID_PREFIX + UserInfo.getUserID(this);
		wifiHotManager.openWifiHot(wifiSsid);
		// Must come after initViews, because the session is handed pushContent, which initViews
		// fills.
		startHotSession();
	}

	
	private void readIntentExtras() {
		boothId = getIntent().getStringExtra(EXTRA_BOOTH_ID);
		fairName = getIntent().getStringExtra(EXTRA_FAIR_NAME);
		
		buyState = getIntent().getStringExtra(EXTRA_BUY_STATE);
		price = getIntent().getStringExtra(EXTRA_PRICE);
		productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
		expoId =  getIntent().getStringExtra(EXTRA_EXPO_ID);
		
	}
	
	@Override
	public void doLeftButtonAction(View view) {
		super.doLeftButtonAction(view);
		exitHot();
	}

	protected void initViews() {
		
		imageLoader = ImageLoader.getInstance();
		
		receiveLayout = (RelativeLayout)findViewById(R.id.receiveLayout);
		receiveHead = (ImageView)findViewById(R.id.receiveHead);
		
		receiveName = (TextView)findViewById(R.id.receiveName);
		receiveName.setText(getResources().getString(R.string.hot_username, UserInfo.getUserName(this)));
		receiveWifi = (TextView)findViewById(R.id.receiveWifi);
		
		receiveLayout.setVisibility(View.VISIBLE);
		
		sendButton = (Button) findViewById(R.id.hot_send_btn);
		sendButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.hot_back);
		backButton.setOnClickListener(this);
		cardButton = (ImageView) findViewById(R.id.hot_card);
		cardButton.setOnClickListener(this);

		backgroundAnimation = (ImageView) findViewById(R.id.background_animation);
		// The background animation runs at constant speed through LinearInterpolator until exitHot
		// clears it.
		Animation operatingAnim = AnimationUtils.loadAnimation(ExhibitorsHotActivity.this, R.anim.hot_background);
		operatingAnim.setInterpolator(new LinearInterpolator());
		backgroundAnimation.startAnimation(operatingAnim); 
		
		imageLoader.displayImage(UserInfo.getUserAvatar(this), receiveHead,ImageUtil.getDisplayOptions(R.drawable.hot_head_normal), new AnimateFirstDisplayListener());
		// An empty string, which is also what comes back when the key is absent, means no custom
		// text was saved, so the default resource text is used.
		String desc = PreferenceUtils.loadStringPreference(this,EXTRA_PUSH_CONTENT,"");
		if("".equals(desc)){
			// Only the culture "zh-cn" uses the Chinese company name; every other culture uses the
			// English one.
			if("zh-cn".equals(AppConfig.CULTURE)){//中文
				pushContent = getResources().getString(R.string.hot_content,UserInfo.getCompanyNameCN(this));
			}else{//英文
				pushContent = getResources().getString(R.string.hot_content,UserInfo.getCompanyNameEN(this));
			}
		}else{
			pushContent = desc;
		}
		
		// A view keeps only its last OnClickListener, so these replace the listeners set earlier
		// in this method and handle the clicks.
		sendButton.setOnClickListener(new SendClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		cardButton.setOnClickListener(new CardClickListener(this));
	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// After exitHot has cleared hotSession, this block is skipped and the hotspot teardown is
		// not run a second time.
		if (hotSession != null) {
			hotSession.stop();
			hotSession.close();
			hotSession = null;
			wifiHotManager.closeWifiHot();
			wifiHotManager.unregisterConnectReceiver();
			wifiHotManager.release();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first press exits; held-key repeats are ignored. Returning true consumes
			// every back event, so the default finish never runs and exitHot does the closing.
			if (msg.getRepeatCount() == 0) {
				exitHot();
			}
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}
	
	final void exitHot() {
		
		// The session is stopped and closed before the hotspot is shut, then cleared so onDestroy
		// skips its own teardown.
		if (hotSession != null) {
			hotSession.stop();
			hotSession.close();
			hotSession = null;
			
			wifiHotManager.release();
		}
		wifiHotManager.closeWifiHot();
		wifiHotManager.unregisterConnectReceiver();
		wifiHotManager.release();
		
		backgroundAnimation.clearAnimation();
		
		// Setting the flag back lets HotPushReceiver resume scanning once this screen is gone.
		ExhibitorsHotActivity.visible = true;
		ViewUtils.finish(this);
	}
	
	/**
	 * 热点连接扫描回调函数
	 */
	@Override
	public void onScanResults(List<ScanResult> scanResults) {
		// Kept for onWifiOperation, which passes these results to connectToHot; the field is null
		// until the first scan is reported.
		this.scanResults=scanResults;
	}
	
	/**
	 * 热点连接回调函数
	 */
	@Override
	public boolean onWifiConnected(boolean isConnectSuccess, WifiInfo wifiInfo) {
		Log.i(TAG, "into 热点连接回调函数");
		// Whatever isConnectSuccess says, auto-connect is switched off and the receiver
		// unregistered, so no further connection callbacks arrive before handleConnected runs.
		wifiHotManager.setAutoConnect(false);
		wifiHotManager.unregisterConnectReceiver();
		wifiHotManager.handleConnected();
		return false;
	}
	
	/**
	 * 	wifi操作
	 */
	@Override
	public void onWifiOperation(WifiHotManager.OpretionsType opretionsType, String des) {
		// 连接
		if(opretionsType == WifiHotManager.OpretionsType.CONNECT){
			wifiHotManager.connectToHot(des, scanResults,WeixinConstants.password);
		}else if(opretionsType == WifiHotManager.OpretionsType.SCAN){
			wifiHotManager.scanWifiHot();
		}
		
	}
	
	private void startHotSession() {
		// The session reports back through a HotSessionCallback built around this activity.
		hotSession = new HotSession(boothId, fairName, expoId,HotConnectTask.PORT, new HotSessionCallback(this));
		hotSession.setPushContent(pushContent);
		hotSession.start();
	}

	private void initHandler() {
		uiHandler = new UiHandler(this);
	}

	@Override
	public void onPushReceived(PushMessage message) {
		Log.i("ubai----","ubai::------回调------收到客户端回传的消息-------》"+message.getContent());
		Toast.makeText(this, "------回调------收到客户端回传的消息-------》", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onMessageReceived(Message message) {
		Log.i("ubai----","ubai::------回调------收到消息-------》"+message.getContent());
		Toast.makeText(this, "------回调------收到客户端回传的消息-------》", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPushContentSaved(String content) {
		// Persisting the text lets the next launch pick it up in initViews, and the running
		// session is updated so clients get the new text at once.
		PreferenceUtils.savePreference(this, ExhibitorsHotActivity.EXTRA_PUSH_CONTENT, content);
		//保存推送内容
		this.hotSession.setPushContent(content);
		this.pushContent = content;
		
		
		this.hotSession.setPushContent(pushContent);
		
		Toast.makeText(this, R.string.hot_save_success, Toast.LENGTH_LONG).show();
	}

}
