/*
 * Draggable floating icon in a system-level window: it takes shared layout params from
 * MyApplication, sets their type to TYPE_PHONE, and moves its own window by updating them while
 * the finger moves. Each move reports ORDER_ALLOW or ORDER_LOSE, depending on whether the icon is
 * over a close zone near the bottom centre, then ORDER_SHOW. On release it snaps to the left or
 * right edge, reports ORDER_CLOSE, and ORDER_HIDE if the last move ended in the zone. A release
 * within 5 pixels of the press counts as a tap. A HideSwitchListener must be set before any drag,
 * since moves and releases call it unchecked.
 */
package com.brinelio.findfairs.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.MyApplication;

/**
 * 可拖拽View
 */
public class FloatView extends ImageView {

	private WindowManager.LayoutParams windowManagerParams;
	private WindowManager windowManager;

	private float mTouchY = 0;
	private float mTouchX = 0;
	private float x = 0;// 当前的移动位置
	private float y = 0;// 当前的移动位置
	private float mStartX;
	private float mStartY;

	private View.OnClickListener mClickListener;
	private ImageView imageView;// 替换图标的ImageView

	public static final int ORDER_SHOW = 1 ;//显示
	
	public static final int ORDER_CLOSE = 2 ;//关闭
	
	public static final int ORDER_ALLOW = 3 ;//允许
	
	public static final int ORDER_LOSE = 4 ;//禁止

	public static final int ORDER_HIDE = 5 ;
	
	private HideSwitchListener hideSwitchListener;//电子名片拖动结束后通知主activity切换控件的接口

	/**
	 * Captured once in the constructor and never refreshed by this class.
	 */
	private int windowWidth;
	private int windowHight;
	/**
	 * Holds the close-zone result of the most recent move, read on release.
	 */
	private boolean switchTouch = false;

	public FloatView(Context context, ImageView imageView) {
		super(context);
		// 设置imageView
		this.imageView = imageView;

		// 获取WindowManager
		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		
		windowWidth = windowManager.getDefaultDisplay().getWidth();
		windowHight = windowManager.getDefaultDisplay().getHeight();

		// 设置LayoutParams(全局变量）相关参数
		windowManagerParams = ((MyApplication) getContext()
				.getApplicationContext()).getWindowParams();

		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE; 

	}

	// 响应拖动事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect rect = new Rect();
		this.getWindowVisibleDisplayFrame(rect);
		// Raw coordinates are screen-relative; subtracting the top of the visible frame moves y
		// below the status bar, e.g. raw 500 with a 60-pixel bar gives 440.
		int statusBarHeight = rect.top;
		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取相对View的坐标，即以此View左上角为原点
			mTouchX = event.getX();
			mTouchY = event.getY();

			mStartX = x;
			mStartY = y;

			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			hideSwitchListener.hideSwitchOrder(ORDER_SHOW);
			break;

		case MotionEvent.ACTION_UP:
			upUpdateViewPosition();
			mTouchY = mTouchX = 0;

			// Press at (100,200) and release at (103,204) differ by at most 5 on both axes, so it
			// is a tap; release at (108,200) is a drag and no click fires.
			if ((Math.abs(x - mStartX) <= 5 && Math.abs(y - mStartY) <= 5)) {
				if (mClickListener != null)
					mClickListener.onClick(this);
			}
			break;
		}
		return true;
	}

	/**
	 * Overrides View.setOnClickListener, so the listener is kept here and called only from the
	 * ACTION_UP branch of onTouchEvent.
	 */
	public void setOnClickListener(View.OnClickListener l) {
		mClickListener = l;
	}

	// 更新View对应窗口参数
	private void updateViewPosition() {

		// 更新浮动窗口位置参数
		windowManagerParams.x = (int) (x - mTouchX);
		// A finger at raw x 300 touching 20 pixels into the icon puts the window's left edge at
		// 280.
		windowManagerParams.y = (int) (y - mTouchY);
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowManager.updateViewLayout(this, windowManagerParams); // 刷新显示
		switchHideView();
	}

	private void upUpdateViewPosition() {
		// 更新浮动窗口位置参数
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		// Snaps to an edge: with windowWidth 1080 the threshold is 460, so x 500 becomes 1080 and
		// x 400 becomes 0.
		if (windowManagerParams.x > windowWidth / 2 - 80) {
			windowManagerParams.x = windowWidth;
		} else {
			windowManagerParams.x = 0;
		}
		windowManager.updateViewLayout(this, windowManagerParams); // 刷新显示
		hideSwitchListener.hideSwitchOrder(ORDER_CLOSE);
		// ORDER_HIDE is sent after ORDER_CLOSE only when the last move ended inside the close
		// zone.
		if(switchTouch == true){
			hideSwitchListener.hideSwitchOrder(ORDER_HIDE);
		}
	}

	/**
	 * 判断悬浮窗是否移动到关闭区域
	 */
	private void switchHideView() {
		Rect rect = new Rect();
		int statusBarHeight = windowManager.getDefaultDisplay().getHeight()-rect.bottom;
		
		// With windowWidth 1080 the window's x must lie strictly between 380 and 580, and its y
		// must exceed the display height minus 300, e.g. 1620 on a 1920-pixel display.
		int left = windowWidth/2 - 160;
		int right = windowWidth/2 + 40;
		int valueHight = AppConfig.getDisplayHeight(getContext()) - 300;
		if(windowManagerParams.x > left && windowManagerParams.x < right && windowManagerParams.y > valueHight){
				hideSwitchListener.hideSwitchOrder(ORDER_ALLOW);
				switchTouch = true;
		}else{
				hideSwitchListener.hideSwitchOrder(ORDER_LOSE);
				switchTouch = false;
		}
		
	}

	public void setHideViewClickListener( HideSwitchListener hideViewClickListener){
		this.hideSwitchListener = hideViewClickListener;
	}
	/**
	 * input is one of the ORDER_ constants above, sent as drags start, cross the close zone and
	 * end.
	 */
	public interface HideSwitchListener{
		public void hideSwitchOrder(int input);
	}
}
