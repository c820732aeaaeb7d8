/*
 * Base fragment that inflates the layout named by getLayoutID, passes the view to initViews, and
 * tracks every background task started through runBaseTask so onDestroy can cancel them together.
 * setRetainInstance keeps one instance across activity recreation, so the task list built in
 * onCreate lives until the fragment is really destroyed. The loading dialog, toast and list
 * helpers work through getActivity, so they need the fragment to be attached. The TaskListener and
 * click callbacks are empty, for subclasses to override.
 */
package com.brinelio.findfairs.bean;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.activity.LoginActivity;
import com.brinelio.findfairs.dialog.LoadingDialog;
import com.brinelio.findfairs.utils.ViewUtils;

import java.util.ArrayList;

import mobile.framework.utils.common.ExecutorAsyncTask;
import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.common.TaskListener;
import mobile.framework.utils.utils.NetworkUtil;
import mobile.framework.utils.utils.StorageUtil;
import mobile.framework.utils.utils.ToolUtil;

public class BaseFragment extends Fragment implements TaskListener, View.OnClickListener {
	private static final String TAG = BaseFragment.class.getSimpleName();
	protected static final int DIALOG_PLEASE_WAIT = 1000;
	private static final int TOAST_SHOW_TIME = Toast.LENGTH_LONG;
	private ArrayList<ExecutorAsyncTask> mTaskArrayList;

	private LoadingDialog dialog;
	private boolean isLoad = false;

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment is not destroyed and recreated on configuration changes, so onCreate
		// and onDestroy, and with them the creation and cancelling of the task list, happen once
		// per fragment.
		setRetainInstance(true);
		init();

	}

	/**
	 * A task is registered only while the list exists, that is between onCreate and onDestroy;
	 * after onDestroy the task is still started but is not tracked.
	 */
	public void runBaseTask(ParamsType type, int taskID, TaskListener taskListener) {
		ExecutorAsyncTask asyncTask = new ExecutorAsyncTask(taskListener, taskID);
		if (mTaskArrayList != null) {
			mTaskArrayList.add(asyncTask);
		}
		asyncTask.execute(type);
	}

	private View fragmentView;

	// 在Fragment中创建视图
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself; the
		// view is kept in a field so onDestroy can find root_view in it.
		fragmentView = inflater.inflate(getLayoutID(), container, false);
		initViews(fragmentView);
		return fragmentView;
	}

	protected void initViews(View fragmentView) {

	}

	public int getLayoutID() {
		return 0;
	}

	// 初始化
	private void init() {
		mTaskArrayList = new ArrayList<ExecutorAsyncTask>();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt work already running; nulling the list afterwards makes later
		// runBaseTask calls skip registration.
		for (ExecutorAsyncTask task : mTaskArrayList) {
			task.cancel(true);
		}
		mTaskArrayList.clear();
		mTaskArrayList = null;
		unbindDrawables(fragmentView.findViewById(R.id.root_view));
	}

	private void unbindDrawables(View view) {
		ToolUtil.unbindDrawables(view);
	}

	/**
	 * 创建一个加载动画
	 */
	public void showLoadingDialog() {
		// Each call replaces the stored dialog, so removeLoadingDialog only removes the most
		// recent one.
		dialog = new LoadingDialog(getActivity(), R.style.CustomProgressDialog);
		dialog.show();
	}

	public void showLoadingDialog(String loadingText) {
		dialog = new LoadingDialog(getActivity(), R.style.CustomProgressDialog, loadingText);
		dialog.show();
	}

	public void removeLoadingDialog() {
		if (dialog != null)
			dialog.removeDialog();
	}

	protected void showToast(String msg, int time) {
		Toast.makeText(getActivity(), msg, time).show();
	}

	public void showToast(String msg) {
		showToast(msg, TOAST_SHOW_TIME);
	}

	@Override
	public void onTaskFinished(Object object, int taskID) {
	}

	@Override
	public void onTaskStart() {
	}

	@Override
	public void onTaskUpdate(Integer[] values) {
	}

	/**
	 * Scans from the end and removes only the last element that is a View, then refreshes the
	 * list; for [item, item, view] it drops index 2 and stops. The list's adapter must be a
	 * BaseAdapter.
	 */
	protected void removeLoadingView(ArrayList<Object> arrayList, ListView listView) {
		int size = arrayList.size();
		for (int i = size - 1; i >= 0; i--) {
			Object object = arrayList.get(i);
			if (object instanceof View) {
				arrayList.remove(i);
				BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	// 滚动到listview最下面
	protected void scrollToEnd(ListView listView) {
		if (listView != null) {
			// The last row is at position count - 1.
			int count = listView.getAdapter().getCount();
			listView.setSelection(count - 1);
		}
	}

	/**
	 * 检查网路连接是否可用
	 * 
	 * @return
	 */
	protected boolean isNetworkAvailable() {
		return NetworkUtil.isNetworkAvailable(getActivity());
	}

	/**
	 * 判断SD卡是否正常
	 * 
	 * @return
	 */
	protected boolean isSDCardAvailable() {
		return StorageUtil.isSDCardAvailable();
	}

	// 从服务器获取当前服务器的设置
	protected void getServerConfigFromServer() {

	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Opens the login screen only when UserInfo reports that no user is logged in.
	 */
	public void judgeLoginState(Activity context){
		if (!UserInfo.getLoginState(context)) {
			ViewUtils.startActivity(context, LoginActivity.getIntent(context));
		}
	}
}
