/*
 * Sends text, a link and an image through the Umeng social SDK to a channel picked by an integer
 * code, or shows a "not open" toast for channels that are not offered. Callers use the public
 * share method. It stores its arguments in fields, builds the SDK listeners and then dispatches
 * through the private share(), which reads only those fields.
 */
package com.brinelio.findfairs.utils;

import android.app.Activity;
import android.widget.Toast;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.view.SharePopupWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

/**
 * Holds the last share request and sends it to the platform chosen by shareTo.
 */
public class UMShare {

	UMShareAPI mShareAPI;
	UMImage image ;
	UMAuthListener umAuthListener = null;
	UMShareListener umShareListener = null;
	
	/**
	 * Request fields copied from the latest public share call; each call overwrites them, and the
	 * private share() reads only these.
	 */
	String content;
	String url;
	int shareTo;
	Activity activity;
	
	/**
	 * Arguments are stored before the listeners are built, and share() runs last so that it sees
	 * this call's values.
	 */
	public void share(UMShareAPI mShareAPI ,UMImage image , final Activity activity , int shareTo , String content, String url) {
		this.mShareAPI = mShareAPI;
		this.image = image;
		this.content = content;
		this.url = url;
		this.shareTo = shareTo;
		this.activity = activity;
		
		// Shows a toast with the authorization result, using the activity captured from this call.
		umAuthListener = new UMAuthListener() {
		    @Override
		    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
		    	Toast.makeText(activity, activity.getString(R.string.authorized_success), Toast.LENGTH_SHORT).show();
		    }

		    @Override
		    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
		    	Toast.makeText(activity, activity.getString(R.string.authorized_failed), Toast.LENGTH_SHORT).show();
		    }

		    @Override
		    public void onCancel(SHARE_MEDIA share_media, int i) {
		    	Toast.makeText(activity, activity.getString(R.string.authorized_cancal), Toast.LENGTH_SHORT).show();
		    }
		};
		
		// Passed to every ShareAction below; its callbacks are empty, so a share's outcome
		// produces no message.
		umShareListener = new UMShareListener() {
		    @Override
		    public void onResult(SHARE_MEDIA platform) {
		    }

		    @Override
		    public void onError(SHARE_MEDIA platform, Throwable t) {
		    }

		    @Override
		    public void onCancel(SHARE_MEDIA platform) {
		    }
		};	
		share();
		
	}
	
	/**
	 * 按 shareTo 选择分享平台，未开放的平台给出提示
	 */
	private void share() {
		// shareTo: 2 WeChat friend, 3 WeChat moments, 6 email, 7 SMS. 0, 1, 4 and 5 show a not-open
		// toast. Any other value does nothing.
		switch (shareTo) {
		case SharePopupWindow.WINDOW_SGIN:
			Toast.makeText(activity, activity.getString(R.string.common_no_open), Toast.LENGTH_SHORT).show();
			break;
		case SharePopupWindow.WINDOW_TENCENT:
			Toast.makeText(activity, activity.getString(R.string.common_no_open), Toast.LENGTH_SHORT).show();
			break;
		// The WeChat cases send the URL as the link target and the image as media alongside the
		// text.
		case SharePopupWindow.WINDOW_WECHAT://WEIXIN;//微信好友
			new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
			.withText(content).withTargetUrl(url).withMedia(image).share();
			break;
		case SharePopupWindow.WINDOW_MOMENTDS://FRIENDS;//朋友圈
			SHARE_MEDIA media = SHARE_MEDIA.WEIXIN_CIRCLE;
			new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
			.withText(content).withTargetUrl(url).withMedia(image).share();
			break;		
		case SharePopupWindow.WINDOW_FACEBOOK:
			Toast.makeText(activity, activity.getString(R.string.common_no_open), Toast.LENGTH_SHORT).show();
			break;
		case SharePopupWindow.WINDOW_TWITTER:
			Toast.makeText(activity, activity.getString(R.string.common_no_open), Toast.LENGTH_SHORT).show();
			break;
		// Here the URL is appended directly to the text with no separator, instead of being set as
		// a target URL.
		case SharePopupWindow.WINDOW_EMAIL://邮件
			new ShareAction(activity).setPlatform(SHARE_MEDIA.EMAIL).setCallback(umShareListener)
			.withText(content + url).withMedia(image).share();
			break;
		// SMS gets the same text-plus-URL string but no image.
		case SharePopupWindow.WINDOW_SMS://短信
			new ShareAction(activity).setPlatform(SHARE_MEDIA.SMS).setCallback(umShareListener)
			.withText(content + url).share();
			break;
		default:
			break;
		}
	}
}
