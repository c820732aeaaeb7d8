/*
 * Shows a SharePopupWindow at the bottom of the activity. When the user picks a target, the choice
 * goes to UMShare together with the title, the text and an image built from imageUrl.
 */
package com.brinelio.findfairs.utils;

import android.app.Activity;
import android.view.Gravity;

import com.brinelio.findfairs.view.SharePopupWindow;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

/**
 * 分享：弹出分享方式选择，选中后用 UMShare 分享标题、链接和图片
 */
public class ShareUtils {

	public void share(final Activity activity, final String title, final String text,
			final String imageUrl) {
		SharePopupWindow menuWindow = new SharePopupWindow(activity);
		menuWindow.setOnShareClickListener(new SharePopupWindow.OnShareClickListener() {
			@Override
			public void onShareClick(int shareTo) {
				// The UMImage is built only when a target is clicked, so nothing is created if the
				// popup is dismissed.
				new UMShare().share(UMShareAPI.get(activity), new UMImage(activity, imageUrl),
						activity, shareTo, title, text);
			}
		});
		// The popup is anchored on the decor view, at the bottom centre of the window.
		menuWindow.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
