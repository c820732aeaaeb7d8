/*
 * Shows a bottom share menu whose option rows each map to one of the WINDOW_ codes. The
 * constructor inflates the layout, starts the slide-in animation and has initView route every row
 * and the cancel text to this class's onClick. onClick passes the chosen code to the
 * OnShareClickListener, then runs hide, which plays the slide-out animation and dismisses the
 * window only when it ends.
 */
package com.brinelio.findfairs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinelio.findfairs.R;

/**
 * 分享方式选择弹窗
 *
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener{

	
	/**
	 * Codes sent to onShareClick, 0 to 7, one per option row.
	 */
	public static final int WINDOW_SGIN=0;
	public static final int WINDOW_TENCENT=1;
	public static final int WINDOW_WECHAT=2;
	public static final int WINDOW_MOMENTDS=3;
	public static final int WINDOW_FACEBOOK=4;
	public static final int WINDOW_TWITTER=5;
	public static final int WINDOW_EMAIL=6;
	public static final int WINDOW_SMS=7;
	
	/**
	 * Kept to load the slide-out animation in hide.
	 */
	private Activity activity;
	
	private View mMenuView;
	
	private OnShareClickListener onShareClickListener=null;
	
	@Override
	public void onClick(View view) {
		// Each option reports its code and then closes. With no listener set, taps on any option
		// row do nothing and the popup stays open; cancel always closes it.
		switch (view.getId()) {
		case R.id.share_sign_ll:
			if(null!=onShareClickListener){
				// The listener runs before the slide-out starts, so it acts while the popup is
				// still visible.
				onShareClickListener.onShareClick(WINDOW_SGIN);
				this.hide();
			}
			
			break;
		case R.id.share_tencent_ll:
			if(null!=onShareClickListener){
				onShareClickListener.onShareClick(WINDOW_TENCENT);
				this.hide();
			}		
			break;
		case R.id.share_wechat_ll:
			if(null!=onShareClickListener){
				onShareClickListener.onShareClick(WINDOW_WECHAT);
				this.hide();
			}		
			break;
		case R.id.share_moments_ll:
			if(null!=onShareClickListener){
				onShareClickListener.onShareClick(WINDOW_MOMENTDS);
				this.hide();
			}	
			break;
		case R.id.share_facebook_ll:
			if(null!=onShareClickListener){
				onShareClickListener.onShareClick(WINDOW_FACEBOOK);
				this.hide();
			}			
			break;	
		case R.id.share_twitter_ll:
			if(null!=onShareClickListener){
				onShareClickListener.onShareClick(WINDOW_TWITTER);
				this.hide();
			}			
			break;	
		case R.id.share_email_ll:
			if(null!=onShareClickListener){
				onShareClickListener.onShareClick(WINDOW_EMAIL);
				this.hide();
			}			
			break;	
		case R.id.share_sms_ll:
			if(null!=onShareClickListener){
				onShareClickListener.onShareClick(WINDOW_SMS);
				this.hide();
			}			
			break;
			
        // Cancel closes the popup without calling the listener.
        case R.id.share_cancal_tv:
			this.hide();
			break;
		default:
			break;
		}

	}

	/**
	 * Content, size and background are all set after the PopupWindow(Context) constructor runs.
	 */
	public SharePopupWindow(Activity context) {
		super(context);
		this.activity=context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.share_popupwindow_layout,null);
		Animation ta = AnimationUtils.loadAnimation(context, R.anim.pop_from_bottom);
		mMenuView.startAnimation(ta);    
		initView(context,mMenuView);		
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, with a background drawable set, so the popup takes input focus.
		this.setFocusable(true);
		// Same translucent black, 0xb0000000, behind the content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw); 
	}
	

	public void setOnShareClickListener(OnShareClickListener listener){
		this.onShareClickListener =listener;
	}
	/**
	 * type is one of the WINDOW_ codes above.
	 */
	public interface OnShareClickListener{
		void onShareClick(int type); 
	} 
	/**
	 * Each id must exist in share_popupwindow_layout; a missing one makes findViewById return null
	 * and setOnClickListener throw.
	 */
	private void initView(Context context,View convertView) {
		LinearLayout share_sms_ll=  (LinearLayout) convertView.findViewById(R.id.share_sms_ll);
		share_sms_ll.setOnClickListener(this);
		LinearLayout share_email_ll=(LinearLayout) convertView.findViewById(R.id.share_email_ll);
		share_email_ll.setOnClickListener(this);
		LinearLayout share_twitter_ll=(LinearLayout) convertView.findViewById(R.id.share_twitter_ll);
		share_twitter_ll.setOnClickListener(this);
		LinearLayout share_facebook_ll=(LinearLayout) convertView.findViewById(R.id.share_facebook_ll);
		share_facebook_ll.setOnClickListener(this);
		LinearLayout share_moments_ll=(LinearLayout) convertView.findViewById(R.id.share_moments_ll);
		share_moments_ll.setOnClickListener(this);
		LinearLayout share_sign_ll=(LinearLayout) convertView.findViewById(R.id.share_sign_ll);
		share_sign_ll.setOnClickListener(this);
		LinearLayout share_tencent_ll=(LinearLayout) convertView.findViewById(R.id.share_tencent_ll);
		share_tencent_ll.setOnClickListener(this);
		LinearLayout share_wechat_ll=(LinearLayout) convertView.findViewById(R.id.share_wechat_ll);
		share_wechat_ll.setOnClickListener(this);
		TextView share_cancal_tv=(TextView) convertView.findViewById(R.id.share_cancal_tv);
		share_cancal_tv.setOnClickListener(this);
 	}

	
	/**
	 * clearAnimation stops a slide-in that may still be running; dismiss is deferred to
	 * onAnimationEnd so the window stays up while the slide-out plays.
	 */
	private void hide(){
		mMenuView.clearAnimation();
		Animation ta = AnimationUtils.loadAnimation(activity, R.anim.pop_from_top);  
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
		mMenuView.startAnimation(ta);
	}
	
}
