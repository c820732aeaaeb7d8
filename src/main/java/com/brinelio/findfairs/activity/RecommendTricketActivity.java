/*
 * Shows a visitor page: server-supplied recommended booth products in a list, with the user's name
 * and a 2D code of the user ID in its header, plus a draggable, pulsing floating button in its own
 * window. InitView reads the intent extras and starts the list request, and also a push request
 * when interestproduct is set. onTaskFinished fills the adapter and creates the button if none
 * exists. mFloatLayout, mWindowManager and objectAnimator are shared by the exit paths, which
 * remove the overlay and cancel the animation before leaving. onStop hides the button and onResume
 * shows it again or rebuilds it.
 */
package com.brinelio.findfairs.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.RecommendExhibitAdapter;
import com.brinelio.findfairs.analysis.RecommendExhibitResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.BaseActivity;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.dialog.RecommendExhibitDialog;
import com.brinelio.findfairs.utils.AnimatorUtils;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.utils.DisplayUtils;
import mobile.framework.utils.utils.StringUtils;
import mobile.framework.utils.utils.Utils;

/**
 * Implementing OnSaveProfile lets a RecommendExhibitDialog close this screen through onSaveData.
 */
public class RecommendTricketActivity extends BaseActivity implements
		RecommendExhibitDialog.OnSaveProfile {

	/**
	 * Intent extra keys: getIntent writes them and InitView reads them back, so both sides must
	 * use these same constants.
	 */
	private static String INTENT_EXPOID = "intent_expoid";
	public String expoID;
	private static String INTENT_INTERESTPRODUCT = "interestproduct";
	private String interestproduct;
	private static String INTENT_TYPE = "INTENT_TYPE";
	/**
	 * Overwritten in InitView, which falls back to 1 when the extra is missing.
	 */
	public int type = 1;

	private static String INTENT_ISTYPEB = "isTypeB";
	/**
	 * InitView also falls back to true when the extra is missing.
	 */
	private boolean isTypeB = true;// 默认是true

	private TextView recommend_name_tv;
	private TextView recommend_user_role_tv;
	private ImageView recommend_code_iv;

	private LinearLayout mFloatLayout;
	private ImageButton mFloatView;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;

	/**
	 * Starts empty so InitView can bind a list before the reply arrives; onTaskFinished replaces
	 * the whole object.
	 */
	private RecommendExhibitResponse recommendResponse = new RecommendExhibitResponse();
	private RecommendExhibitAdapter adapter = new RecommendExhibitAdapter(this);
	private ListView listview;
	private ObjectAnimator objectAnimator;
	private static final String INVITE_MESSAGE = "INVITE_MESSAGE";
	private String invitemessage;

	private static final int IMAGE_HALFWIDTH = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_exhibit_listview);

		setTitle(getString(R.string.title_professional_audience));
		showLeftButton(R.drawable.common_back);
		showRightTextview(R.string.more_invite_friends);
		InitView();
	}

	/**
	 * Adds the button as a separate TYPE_APPLICATION window; FLAG_NOT_FOCUSABLE keeps key events
	 * such as Back going to the activity. Call it only while mFloatLayout is null, since each call
	 * adds another overlay window.
	 */
	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = getWindowManager();
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;

		// Positions from the top-left because of the gravity above; if dip2px scales by a density
		// of 3, a 1080x1920 screen gives x = 1080 - 120 = 960 and y = 1920 - 240 = 1680, near the
		// bottom-right corner.
		wmParams.x = mScreenWidth - DisplayUtils.dip2px(this, 40);
		wmParams.y = dm.heightPixels - DisplayUtils.dip2px(this, 80);
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mFloatLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.alert_window_menu, null);

		mWindowManager.addView(mFloatLayout, wmParams);
		mFloatView = (ImageButton) mFloatLayout
				.findViewById(R.id.alert_window_imagebtn);

		mFloatView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Centres the layout on the finger using raw screen coordinates minus half its
				// size, with y lifted a further 40 px.
				wmParams.x = (int) event.getRawX() - mFloatLayout.getWidth()
						/ 2;

				wmParams.y = (int) event.getRawY() - mFloatLayout.getHeight()
						/ 2 - 40;
				// 刷新
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				// Returning false leaves the touch unconsumed, so the click listener below still
				// fires on a tap.
				return false;
			}
		});
		mFloatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.startActivity(RecommendTricketActivity.this,
						HongBaoListActivity.getIntent(
								RecommendTricketActivity.this, expoID, 2,
								invitemessage, isTypeB));
				// Dropping the reference makes onResume build a fresh button when the user comes
				// back.
				mWindowManager.removeView(mFloatLayout);
				mFloatLayout = null;
			}
		});
		// With 10000 restarts the shake keeps running while the screen is open, until an exit
		// path, onStop or onDestroy cancels it.
		objectAnimator = AnimatorUtils.tada(mFloatView); 
		objectAnimator.setRepeatCount(10000);
		objectAnimator.setRepeatMode(ValueAnimator.RESTART);
		objectAnimator.start(); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Whichever of onResume and onTaskFinished runs first creates the button; the other finds
		// mFloatLayout set and does not add a second one.
		if (mFloatLayout == null) {
			createFloatView();
		} else {
			mFloatView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param isTypeB
	 *            是否需要通知及拉取消息
	 */
	public static Intent getIntent(Context context, String expoid,
			String interestproduct, String invitemessage, int type,
			boolean isTypeB) {
		// The extras written here are the only input InitView reads; a missing string extra
		// becomes null there.
		Intent intent = new Intent();
		intent.setClass(context, RecommendTricketActivity.class);
		intent.putExtra(INTENT_EXPOID, expoid);
		intent.putExtra(INTENT_INTERESTPRODUCT, interestproduct);
		intent.putExtra(INVITE_MESSAGE, invitemessage);
		intent.putExtra(INTENT_TYPE, type);
		intent.putExtra(INTENT_ISTYPEB, isTypeB);
		return intent;
	}

	public void InitView() {
		isTypeB = getIntent().getBooleanExtra(INTENT_ISTYPEB, true);
		invitemessage = getIntent().getStringExtra(INVITE_MESSAGE);
		type = getIntent().getIntExtra(INTENT_TYPE, 1);
		expoID = getIntent().getStringExtra(INTENT_EXPOID);
		interestproduct = getIntent().getStringExtra(INTENT_INTERESTPRODUCT);
		// Runs after expoID is read because the request sends it as eid.
		getDate();
		listview = (ListView) findViewById(R.id.lv_recommend_product);
		// 填充头布局并显示用户二维码
		View headerView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.include_viewer_recommend_ticket, null);
		recommend_code_iv = (ImageView) headerView
				.findViewById(R.id.recommend_code_iv);
		recommend_name_tv = (TextView) headerView
				.findViewById(R.id.recommend_name_tv);
		recommend_user_role_tv = (TextView) headerView
				.findViewById(R.id.recommend_user_role_tv);
		recommend_name_tv.setText(UserInfo.getUserName(this));

		recommend_user_role_tv.setText(getString(R.string.favor_visitors));
		// Encodes the user ID as a 2D code bitmap for the header.
		Bitmap bitmap = Utils.Create2DCode(UserInfo.getUserID(this), 600);
		recommend_code_iv.setImageBitmap(bitmap);
		// The header takes list position 0, so every data row sits one position later than its
		// index in itemList.
		listview.addHeaderView(headerView);

		// Guarantees the adapter never receives a null list before the first reply.
		if (recommendResponse.itemList == null) {
			recommendResponse.itemList = new ArrayList<>();
		}
		adapter.setData(recommendResponse.itemList);
		listview.setAdapter(adapter);

		// The match-push request is sent only with a non-empty interestproduct; its reply, task
		// 113, reaches the default branch of onTaskFinished and is ignored.
		if (!StringUtils.isEmpty(interestproduct)) {
			getJpushNotifi();
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 头布局占第0位
				if (position < 1) {
					return;
				}
				ViewUtils
						.startActivity(
								RecommendTricketActivity.this,
								ProductHomeActivity.getIntent(
										RecommendTricketActivity.this,
										recommendResponse.itemList
												.get(position - 1).BoothProductID,
										expoID, "32"));
				// Removes the overlay before leaving so it does not stay on top of the next
				// screen, and clears the reference so onResume rebuilds it.
				if (mFloatLayout != null) {
					mWindowManager.removeView(mFloatLayout);
					objectAnimator.cancel();
					mFloatLayout = null;
				}
			}
		});
	}

	@Override
	public void doLeftButtonAction(View view) {
		super.doLeftButtonAction(view);
		// When an overlay exists it is removed and its animation stopped before the activity
		// finishes.
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
			objectAnimator.cancel();
			finish();
		} else {
			ViewUtils.finish(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A non-null animator means createFloatView has run, so the button exists and can be
		// hidden until onResume shows it again.
		if (objectAnimator != null) {
			objectAnimator.cancel();
			mFloatView.setVisibility(View.GONE);
		}

	}

	@Override
	public void doRightButtonAction(View view) {
		super.doRightButtonAction(view);
		ViewUtils.startActivity(this,
				InviteActivity.getIntent(this, expoID, invitemessage));
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
			objectAnimator.cancel();
			mFloatLayout = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (objectAnimator != null) {
			objectAnimator.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Shows the loading dialog and sends a GET with user ID, culture, expo ID and the
	 * application's ehid; the reply comes back to onTaskFinished under task ID 67.
	 */
	private void getDate() {
		MyApplication application = (MyApplication) getApplication();
		showLoadingDialog();
		ParamsType tpye = new ParamsType();
		tpye.setApiLevel(4);
		tpye.setHttpMethod("GET");
		tpye.setHttpUrl("fairs/viewerprefecture.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(this));
		map.put("culture", AppConfig.CULTURE);
		map.put("eid", expoID);
		map.put("ehid", application.getDataehid());
		tpye.setMap(map);
		runBaseTask(tpye, 67, this);
	}

	/**
	 * Sends the user's ID and name, the expo ID and interestproduct; the reply comes back under
	 * task ID 113.
	 */
	private void getJpushNotifi() {
		// 发送匹配推送
		ParamsType tpye = new ParamsType();
		tpye.setApiLevel(4);
		tpye.setHttpMethod("GET");
		tpye.setHttpUrl("fairs/matchedsendpush.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(this));
		map.put("name", UserInfo.getUserName(this));
		map.put("eid", expoID);
		map.put("interestproduct", interestproduct);
		tpye.setMap(map);
		runBaseTask(tpye, 113, this);
	}

	@Override
	public void onTaskFinished(Object what, int taskID) {
		super.onTaskFinished(what, taskID);
		// The loading dialog is removed for every task, including 113, which never showed one.
		removeLoadingDialog();
		String result = what.toString();
		switch (taskID) {
		case 67: {
			// On an error reply the adapter keeps its previous list; on success it is given the
			// new list and rebound.
			recommendResponse = RecommendExhibitResponse
					.getObjectFromResult(result);
			if (!recommendResponse.HasError()) {
				adapter.setData(recommendResponse.itemList);
				listview.setAdapter(adapter);

				if (mFloatLayout == null) {
					createFloatView();
				}
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveData(String data) {
		// Only this exact message from the dialog closes the screen; any other value is ignored.
		if (data.equals("可以关闭")) {
			if (mFloatLayout != null) {
				mWindowManager.removeView(mFloatLayout);
				objectAnimator.cancel();
				finish();
			} else {
				finish();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back takes the same cleanup as the other exit paths before finishing through
			// ViewUtils.
			if (mFloatLayout != null) {
				mWindowManager.removeView(mFloatLayout);
				objectAnimator.cancel();
				mFloatLayout = null;
			}
			ViewUtils.finish(this);
			break;
		default:
			break;
		}
		return false;
	}

}
