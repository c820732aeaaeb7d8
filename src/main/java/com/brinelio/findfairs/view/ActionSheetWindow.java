/*
 * Shows a bottom-sheet popup with one button per caller-supplied label plus a cancel button, and
 * reports which label was tapped. The constructor inflates the sheet layout, starts its slide-in
 * animation and fills it with buttons, and only then applies the popup settings. Tapping a label
 * sends the label's index in the list, together with the window type given at construction, to the
 * registered listener, and then hides the sheet. The cancel button only hides the sheet.
 */
package com.brinelio.findfairs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brinelio.findfairs.R;

import java.util.List;

import mobile.framework.utils.utils.DisplayUtils;

public class ActionSheetWindow extends PopupWindow {

	private Activity activity;
	
	private View mMenuView;
	
	/**
	 * Window type codes. The code given to the constructor is passed back unchanged with every
	 * label click, so one listener can serve several sheets.
	 */
	public static final int WINDOW_OUT_LOING = 0;//退出登录界面
	public static final int WINDOW_USER_IMG = 1;//修改头像
	public static final int WINDOW_FORGET_PWD = 2;//忘记密码
	public static final int WINDOW_EVENT = 3;//是否参加事件
	
	private int windowType;
	
	private OnActionSheetClickListener onActionSheetClickListener = null;
	
	/**
	 * Must be set before the user taps a label: without a listener, label taps do nothing and the
	 * sheet stays open.
	 */
	public void setOnActionSheetClickListener(OnActionSheetClickListener onActionSheetClickListener) {
		this.onActionSheetClickListener = onActionSheetClickListener;
	}
	
	
	/**
	 * items must not be null, and an empty list yields a sheet with no buttons at all, not even
	 * cancel. Showing the window is left to the caller.
	 */
	public ActionSheetWindow(Activity context, List<String> items, int type) {
		super(context);
		activity = context;
		windowType = type;
		//初始化View
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.action_sheet_layout, null);
		Animation mShowAction = AnimationUtils.loadAnimation(context,R.anim.pop_from_bottom);
		mMenuView.startAnimation(mShowAction);
		initView(context, mMenuView, items);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可获得焦点
		this.setFocusable(true);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	private void initView( Context context  , View convertView, List<String> items) {
		LinearLayout popLayout = (LinearLayout) convertView.findViewById(R.id.pop_layout);
		// For n labels the sheet holds the first label, then labels 1 to n-1 as center buttons
		// carrying their index, then cancel. The size-1 and size-2-or-more branches never both
		// run, so the first button is added once. For example, three labels give four buttons,
		// three of which report positions 0, 1 and 2.
		if (items.size() > 0) {
			if (items.size() == 1) {
				popLayout.addView(initFirstButton(context, items.get(0)));
			}
			if (items.size() >= 2) {
				popLayout.addView(initFirstButton(context, items.get(0)));
				for (int i = 1 ; i < items.size() ; i++) {
					popLayout.addView(initCenterButton(context, items.get(i) , i));
				}
			}
			popLayout.addView(initLastButton(context));
		}
	}

	private Button initFirstButton(Context context, String btnText) {
		Button firstButton = new Button(context);
		LinearLayout.LayoutParams paramsFirst = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// The height is 52dp converted to pixels, replacing the FILL_PARENT height above. The 3 in
		// the bottom margin is in raw pixels.
		paramsFirst.height = DisplayUtils.dip2px(context, 52);
		paramsFirst.setMargins(0, 0, 0, 3);
		firstButton.setLayoutParams(paramsFirst);
		firstButton.setBackgroundResource(R.color.white);	
		firstButton.setText(btnText);
		firstButton.setTextSize(20);
		firstButton.setTextColor(0xff000000);
		firstButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (onActionSheetClickListener != null) {
					// The first label always reports position 0.
					onActionSheetClickListener.onActionSheetClick(0 , windowType);
					hide();
				}
			}
		});
		return firstButton;
	}
	
	/**
	 * Starts the hide animation and dismisses in the same call, so the dismiss does not wait for
	 * the animation to finish.
	 */
	private void hide() {
		 mMenuView.clearAnimation();
		 Animation mHiddenAction = AnimationUtils.loadAnimation(activity,R.anim.pop_from_top);
		 mMenuView.startAnimation(mHiddenAction);
		dismiss();
	}

	private Button initCenterButton(Context context, String btnText , final int position) {
		Button centerButton = new Button(context);
		LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Each center button keeps a 10px gap below it, wider than the 3px under the first button.
		centerParams.setMargins(0, 0, 0, 10);
		centerParams.height = DisplayUtils.dip2px(context, 52);
		centerButton.setLayoutParams(centerParams);
		centerButton.setBackgroundResource(R.color.white);	
		centerButton.setText(btnText);
		centerButton.setTextSize(20);
		centerButton.setTextColor(0xff000000);
		centerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (onActionSheetClickListener != null) {
					onActionSheetClickListener.onActionSheetClick(position , windowType);
					hide();
				}
			}
		});
		return centerButton;
	}

	private Button initLastButton(Context context) {
		Button cancelButton = new Button(context);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// A 10px top margin separates cancel from the labels above it.
		cancelParams.setMargins(0, 10, 0, 0);
		cancelParams.height = DisplayUtils.dip2px(context, 52);
		cancelButton.setLayoutParams(cancelParams);
		cancelButton.setTextSize(20);
		cancelButton.setTextColor(context.getResources().getColor(R.color.black));
		cancelButton.setBackgroundResource(R.color.white);
		cancelButton.setText(context.getString(R.string.cancel));
		// This later call replaces the resource colour set above, so the text ends up opaque
		// black.
		cancelButton.setTextColor(0xff000000);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Cancel hides the sheet without calling the listener, so the caller gets no
				// callback for it.
				hide();
			}
		});	
		return cancelButton;
	}
	
	/**
	 * position is the tapped label's index in the list passed to the constructor, and windowType
	 * is that constructor's type argument.
	 */
	public interface OnActionSheetClickListener {
		void onActionSheetClick(int position , int windowType);
	}
	
}
