/*
 * Base screen for other activities, providing a custom title bar, network-aware content, toasts, a
 * loading dialog and tracked background tasks. onCreate requests the custom title feature, stores
 * the screen size in static fields and registers the activity with MyApplication. initTitle must
 * run before the title helpers, which do nothing while their views are null. Tasks started through
 * runBaseTask are cancelled in onDestroy once the activity is finishing. Title taps reach
 * doLeftButtonAction and doRightButtonAction, which subclasses override.
 */
package com.brinelio.findfairs.bean;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.dialog.LoadingDialog;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;
import com.brinelio.findfairs.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import mobile.framework.utils.common.ExecutorAsyncTask;
import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.common.TaskListener;
import mobile.framework.utils.utils.NetworkUtil;
import mobile.framework.utils.utils.StringUtils;
import mobile.framework.utils.utils.ToolUtil;

public class BaseActivity extends FragmentActivity implements TaskListener,
		View.OnClickListener {

	/**
	 * Holds every task started by runBaseTask. onDestroy sets it to null, after which runBaseTask
	 * still runs tasks but no longer records them.
	 */
	private ArrayList<ExecutorAsyncTask> mTaskArrayList = new ArrayList<ExecutorAsyncTask>();
	private ImageView leftButton = null;
	private ImageView rightButton = null;
	private TextView title = null;
	/**
	 * These are static, so each activity's onCreate overwrites them for all code that reads them.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HIGHT = 0;
	public final int FLIP_DISTANCE = 50;
	public final static String SYSTEM_EXIT = "com.chu.exit";
	public int DIALOG_PLEASE_WAIT = 1000;

	private LoadingDialog dialog;
	private TextView title_left_tv = null;
	private TextView title_right_tv = null;
	private ImageView title_right_unread_iv = null;
	private RelativeLayout title_right_rl = null;
	private RelativeLayout title_left_rl = null;

	/**
	 * 初始化基本属性
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is set, so this has to happen in
		// onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		Display display = getWindowManager().getDefaultDisplay();
		SCREEN_WIDTH = display.getWidth();
		SCREEN_HIGHT = display.getHeight();
		MyApplication.getInstance().addActivity(this);

	}

	public void hideButtons() {
		hideLeftButton();
		hideRightButton();
	}

	/**
	 * Shows the offline layout instead of layoutResID when there is no network. hideButtons only
	 * affects title views that initTitle has already found.
	 */
	public void setContentView(Activity activity, int layoutResID) {
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			hideButtons();
			activity.setContentView(R.layout.net_not_available);
		} else {
			activity.setContentView(layoutResID);
		}
	}

	protected void initViews() {
	}

	/**
	 * 启动异步任务，并记录下来以便退出时取消
	 * 
	 * @param type
	 * @param taskID
	 * @param taskListener
	 */
	public void runBaseTask(ParamsType type, int taskID,
			TaskListener taskListener) {

		ExecutorAsyncTask executorAsyncTask = new ExecutorAsyncTask(
				taskListener, taskID);
		if (mTaskArrayList != null) {
			mTaskArrayList.add(executorAsyncTask);
		}
		// The task is recorded before execute, so onDestroy can cancel it even while it is still
		// running.
		executorAsyncTask.execute(type);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void showNoNetView(Activity activity) {
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			// The net_not_available layout must contain content_frame as a LinearLayout. Tapping
			// it calls onNoNetworkRetry, which subclasses override to reload.
			activity.setContentView(R.layout.net_not_available);
			// The lookup uses this activity's views, not those of the activity argument.
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.content_frame);
			linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onNoNetworkRetry();
				}
			});
		}
	}

	public void onNoNetworkRetry() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key clears the shared displayed-image set and finishes through ViewUtils.
		// Returning true marks the key as consumed, so the default back handling does not also
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (AnimateFirstDisplayListener.displayedImages != null
					&& AnimateFirstDisplayListener.displayedImages.size() > 0)
				AnimateFirstDisplayListener.displayedImages.clear();
			ViewUtils.finish(this);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void unbindDrawables(View view) {
		ToolUtil.unbindDrawables(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tasks are cancelled only when the activity is really finishing, not when it is destroyed
		// for a configuration change.
		if (this.isFinishing()) {
			for (ExecutorAsyncTask task : mTaskArrayList) {
				task.cancel(true);
			}
			mTaskArrayList.clear();
			mTaskArrayList = null;
		}
		// Releases drawables under the root_view view on every destroy, whether or not the
		// activity is finishing.
		unbindDrawables(this.findViewById(R.id.root_view));
	}

	@Override
	public void onTaskStart() {
	}

	@Override
	public void onTaskUpdate(Integer[] values) {
	}

	@Override
	public void onTaskFinished(Object object, int taskID) {
	}

	public void showToast(Activity activity, int resourcesID, int duration) {
		Toast.makeText(activity, getStringText(resourcesID), duration).show();
	}

	public void showToast(Activity activity, int resourcesID) {
		showToast(activity, resourcesID, Toast.LENGTH_LONG);
	}

	public void showToast(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	public void showLoadingDialog() {
		// Each call builds a new dialog and overwrites the field, so removeLoadingDialog removes
		// only the most recent one.
		dialog = new LoadingDialog(this, R.style.CustomProgressDialog);
		dialog.show();
	}

	public void showLoadingDialog(String loadingText) {
		dialog = new LoadingDialog(this, R.style.CustomProgressDialog,
				loadingText);
		dialog.show();
	}

	public void removeLoadingDialog() {
		if (dialog != null) {
			dialog.removeDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two title containers wired up in initTitle are handled; clicks from any other
		// view sent here are ignored.
		switch (v.getId()) {
		case R.id.title_left_rl:
			doLeftButtonAction(v);
			break;
		case R.id.title_right_rl:
			doRightButtonAction(v);
			break;
		}
	}

	public void doLeftButtonAction(View v) {
	};

	public void doRightButtonAction(View v) {

	}

	/**
	 * 初始化titlelayout
	 * 
	 * @param str
	 */
	public void initTitle(String str) {
		// Installing title_layout depends on the FEATURE_CUSTOM_TITLE request made in onCreate.
		// The views are looked up afterwards so that the title bar's ids can be found.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_layout);
		title_left_rl = (RelativeLayout) findViewById(R.id.title_left_rl);
		title_right_rl = (RelativeLayout) findViewById(R.id.title_right_rl);
		title_left_tv = (TextView) findViewById(R.id.title_left_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_unread_iv = (ImageView) findViewById(R.id.title_right_unread_iv);
		title = (TextView) findViewById(R.id.title);
		if (title_left_rl != null) {
			title_left_rl.setOnClickListener(this);
		}
		if (title_right_rl != null) {
			title_right_rl.setOnClickListener(this);
		}
		if (title != null) {
			// An empty title hides the title view instead of showing a blank one.
			if (StringUtils.isEmpty(str)) {
				title.setVisibility(View.GONE);
			} else {
				title.setVisibility(View.VISIBLE);
				title.setText(str);
			}
		}
	}

	/**
	 * 设置Title
	 * 
	 * @param str
	 */
	public void setTitle(String str) {
		// The first call builds the title bar through initTitle, which already sets the text; the
		// line below then sets it again.
		if (title == null) {
			initTitle(str);
		}
		title.setText(str);
	}

	/**
	 * 设置左边按钮的背景图片
	 * 
	 * @param resID
	 */
	public void showLeftButton(int resID) {
		// The button image and the left text share the same title_left_tv view, so the two calls
		// replace each other.
		if (title_left_tv != null) {
			title_left_tv.setVisibility(View.VISIBLE);
			title_left_tv.setBackgroundResource(resID);
		}
	}

	/**
	 * 设置右边按钮的背景图片
	 * 
	 * @param resID
	 */
	public void showRightButton(int resID) {
		if (title_right_tv != null) {
			title_right_tv.setVisibility(View.VISIBLE);
			title_right_tv.setBackgroundResource(resID);
		}
	}

	public void showunreaddot() {
		if (title_right_unread_iv != null)
			title_right_unread_iv.setVisibility(View.VISIBLE);
	}

	public void hideunreaddot() {
		if (title_right_unread_iv != null)
			title_right_unread_iv.setVisibility(View.GONE);
	}

	public void showRightTextview(int resID) {
		if (title_right_tv != null) {
			title_right_tv.setVisibility(View.VISIBLE);
			title_right_tv.setText(getStringText(resID));
		}
	}

	public void showLeftTextview(int resID) {
		if (title_left_tv != null) {
			title_left_tv.setVisibility(View.VISIBLE);
			title_left_tv.setText(getStringText(resID));
		}

	}

	/**
	 * 隐藏左边的textview
	 */
	public void hideLeftTextView() {
		if (title_left_tv != null) {
			title_left_tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏右边textview
	 */
	public void hideRightTextView() {
		if (title_right_tv != null) {
			title_right_tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏左边的按钮
	 */
	public void hideLeftButton() {
		if (title_left_tv != null) {
			// INVISIBLE keeps the view's space in the title bar. hideLeftTextView uses GONE on the
			// same view, which frees that space.
			title_left_tv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 隐藏右边按钮
	 */
	public void hideRightButton() {
		if (title_right_tv != null) {
			title_right_tv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取String
	 * 
	 * @param stringID
	 * @return
	 */
	public String getStringText(int stringID) {
		// An unknown id makes getString throw Resources.NotFoundException.
		return getResources().getString(stringID);
	}

	/**
	 * 判斷是否登錄
	 * 
	 * @param activity
	 * @return
	 */
	public boolean isLogin(Activity activity) {
		return UserInfo.getLoginState(activity);
	}

	/**
	 * 檢測SD卡，沒有返回false
	 * 
	 * @return
	 */
	public boolean ExistSDCard() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

}
