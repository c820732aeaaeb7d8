/*
 * Base activity with no title bar that records the screen size into static fields, registers
 * itself with MyApplication, and reports resume and pause to the Umeng MobclickAgent. Background
 * tasks started with runBaseTask are kept in a list and cancelled in onDestroy when the activity
 * is finishing. The back key clears AnimateFirstDisplayListener's shared image set and closes
 * through ViewUtils.finish. The remaining helpers wrap Toast, the loading dialog and network
 * checks.
 */
package com.brinelio.findfairs.bean;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import mobile.framework.utils.utils.ToolUtil;

public class BaseNoTitleActivity extends FragmentActivity implements TaskListener, View.OnClickListener {
	/**
	 * Static and overwritten by every onCreate, so these hold the size seen by the most recently
	 * created activity.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HIGHT = 0;
	public static final String SYSTEM_EXIT = "com.chu.exit";
	// 服务切换方向手势距离
	public final int FLIP_DISTANCE = 50;
	public int DIALOG_PLEASE_WAIT = 1000;
	private ArrayList<ExecutorAsyncTask> mTaskArrayList = new ArrayList<ExecutorAsyncTask>();
	private LoadingDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so subclasses have to call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager wm = this.getWindowManager();

		SCREEN_WIDTH = wm.getDefaultDisplay().getWidth();
		SCREEN_HIGHT = wm.getDefaultDisplay().getHeight();
		MyApplication.getInstance().addActivity(this);
	}

	/**
	 * 设置新的Activity
	 * 
	 * @param layoutResID
	 */
	public void setContentView(Activity activity, int layoutResID) {
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			activity.setContentView(R.layout.net_not_available);
		} else {
			activity.setContentView(layoutResID);
		}
	}

	
	protected void initViews() {
	}

	
	public void runBaseTask(ParamsType type, int taskID, TaskListener taskListener) {
		ExecutorAsyncTask asyncTask = new ExecutorAsyncTask(taskListener, taskID);
		if (mTaskArrayList != null) {
			mTaskArrayList.add(asyncTask);
		}
		asyncTask.execute(type);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Changes nothing when the network is available.
	 */
	public void showNoNetView(Activity activity) {
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			activity.setContentView(R.layout.net_not_available);
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		// Back is consumed (returns true) and always finishes this activity; every other key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeyDown = true;
			if (AnimateFirstDisplayListener.displayedImages != null
					&& AnimateFirstDisplayListener.displayedImages.size() > 0) {
				AnimateFirstDisplayListener.displayedImages.clear();
			}
			ViewUtils.finish(this);
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	private void unbindDrawables(View view) {
		ToolUtil.unbindDrawables(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tasks are cancelled only when the activity is finishing, not when it is destroyed for
		// recreation; root_view drawables are unbound in either case.
		if (isFinishing()) {
			for (ExecutorAsyncTask task : mTaskArrayList) {
				task.cancel(true);
			}
			mTaskArrayList.clear();
			mTaskArrayList = null;
		}
		unbindDrawables(findViewById(R.id.root_view));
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

	// //////////////////////////////////////////////////////////////////////////////////////
	// Toast
	// //////////////////////////////////////////////////////////////////////////////////////
	public void showToast(Activity activity, int resourcesID, int duration) {
		// Resolves the resource id through getStringText; the overload without a duration uses
		// Toast.LENGTH_LONG.
		Toast.makeText(activity, getStringText(resourcesID), duration).show();
	}

	public void showToast(Activity activity, int resourcesID) {
		showToast(activity, resourcesID, Toast.LENGTH_LONG);
	}

	public void showToast(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 创建一个加载动画
	 */
	public void showLoadingDialog() {
		// Replaces the stored dialog each time, so removeLoadingDialog affects only the latest
		// one.
		dialog = new LoadingDialog(this,R.style.CustomProgressDialog);
		dialog.show();
	}
	public void showLoadingDialog(String loadingText) {
		dialog = new LoadingDialog(this, R.style.CustomProgressDialog,loadingText);
		dialog.show();
	}
	

	public void removeLoadingDialog() {
		if (dialog != null)
			dialog.removeDialog();
	}

	/*
	 * 根据字符串ID获取字符串
	 */
	public String getStringText(int stringID) {
		return getResources().getString(stringID);
	}

	@Override
	public void onClick(View v) {
	}

	public boolean isLogin(Activity activity) {
		return UserInfo.getLoginState(activity);
	}

	/** 判断SDCard是否存在 **/
	public boolean ExistSDCard() {
		boolean existSDCard = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			existSDCard = true;
		} else {
			existSDCard = false;
		}
		return existSDCard;
	}


}
