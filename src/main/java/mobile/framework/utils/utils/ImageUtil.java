/*
 * Builds Universal Image Loader display options that share one placeholder for loading, an empty
 * URI and a failure, and cache in both memory and disk.
 */
package mobile.framework.utils.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader 的显示参数
 */
public class ImageUtil {

	// 圆角半径(px)
	private static final int CORNER_RADIUS = 10;

	private static DisplayImageOptions.Builder builder(int defaultImage) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * 普通图片，加载中、地址为空和失败时显示 defaultImage
	 */
	public static DisplayImageOptions getDisplayOptions(int defaultImage) {
		return builder(defaultImage).build();
	}

	/**
	 * 圆形图片（头像、Logo）
	 */
	public static DisplayImageOptions getToRoundDisplayOptions(int defaultImage) {
		// This later bitmapConfig call replaces RGB_565 with ARGB_8888, which keeps the alpha
		// channel that RGB_565 lacks, so the area outside the circle or rounded corners can stay
		// transparent.
		return builder(defaultImage).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new CircleBitmapDisplayer()).build();
	}

	/**
	 * 圆角图片
	 */
	public static DisplayImageOptions getRoundedCornerDisplayOptions(int defaultImage) {
		return builder(defaultImage).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(CORNER_RADIUS)).build();
	}
}
