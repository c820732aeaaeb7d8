/*
 * Builds attention animations from keyframed view properties.
 */
package com.brinelio.findfairs.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * 动画工具类
 */
public class AnimatorUtils {

	/**
	 * 抖动提示动画：先缩小，再放大并左右摆动，最后复原。返回未启动的动画，由调用者设置重复并启动
	 */
	public static ObjectAnimator tada(View view) {
		// Over the 1000 ms set below, scale drops to 0.9 by 100 ms, holds until 200 ms, grows to
		// 1.1 by 300 ms, holds until 900 ms and returns to 1 at 1000 ms.
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
				Keyframe.ofFloat(0f, 1f),
				Keyframe.ofFloat(.1f, .9f),
				Keyframe.ofFloat(.2f, .9f),
				Keyframe.ofFloat(.3f, 1.1f),
				Keyframe.ofFloat(.9f, 1.1f),
				Keyframe.ofFloat(1f, 1f));
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
				Keyframe.ofFloat(0f, 1f),
				Keyframe.ofFloat(.1f, .9f),
				Keyframe.ofFloat(.2f, .9f),
				Keyframe.ofFloat(.3f, 1.1f),
				Keyframe.ofFloat(.9f, 1.1f),
				Keyframe.ofFloat(1f, 1f));
		float shake = 3f;
		// Rotation tilts to -3 degrees at 100 ms and holds until 200 ms, then flips sign every 100
		// ms until 900 ms and ends upright; scaleX and scaleY share keyframes, so the view keeps
		// its proportions.
		PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
				Keyframe.ofFloat(0f, 0f),
				Keyframe.ofFloat(.1f, -shake),
				Keyframe.ofFloat(.2f, -shake),
				Keyframe.ofFloat(.3f, shake),
				Keyframe.ofFloat(.4f, -shake),
				Keyframe.ofFloat(.5f, shake),
				Keyframe.ofFloat(.6f, -shake),
				Keyframe.ofFloat(.7f, shake),
				Keyframe.ofFloat(.8f, -shake),
				Keyframe.ofFloat(.9f, shake),
				Keyframe.ofFloat(1f, 0f));
		return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotation).setDuration(1000);
	}
}
