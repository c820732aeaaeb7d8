/*
 * An ImageView drawn through a matrix, with pinch zoom up to 4x, dragging while zoomed, and a
 * double tap that toggles zoom. Two matrices combine. mBaseMatrix fits the drawable centred in the
 * padded view. mSuppMatrix holds the user's zoom and pan on top of it. applyMatrix multiplies
 * them, clamps the pan and passes the result to setImageMatrix. Every touch feeds both gesture
 * detectors. The parent is asked not to intercept while zoomed or multi-touch, so at 1x a sideways
 * swipe still reaches an outer ViewPager.
 */
package mobile.framework.utils.gesture_imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、放大后拖动、双击放大/还原。
 * 未放大时不拦截横向滑动，外层 ViewPager 可以翻页。
 */
public class GestureImageView extends ImageView {

	/**
	 * Scales are relative to the fitted image: 1 means fitted, 4 means four times that.
	 */
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	/**
	 * Scratch array for reading the zoom out of mSuppMatrix without allocating.
	 */
	private final float[] mValues = new float[9];

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public GestureImageView(Context context) {
		super(context);
		// The MATRIX scale type is required for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps the step so the total stays within 1 to 4; at scale 3, a factor of 1.5
				// becomes 4/3.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < 1f) {
					factor = 1f / scale;
				}
				// Scaling around the gesture's focus keeps that point under the fingers.
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At 1x drags are ignored, so the fitted image cannot be moved.
				if (getScale() > 1f) {
					// The distances run from the current point back to the last one, so they are
					// negated to follow the finger.
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getScale() > 1f) {
					mSuppMatrix.reset();
				} else {
					// setScale replaces any leftover pan and zooms 2x around the tapped point.
					mSuppMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}
		});
	}

	/**
	 * setImageBitmap 也经过这里；换图后还原缩放
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Reset first so that the new fit applies without the old zoom.
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	/**
	 * 基础矩阵：图片居中完整显示
	 */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout, or with no sized drawable, the matrices are left as they are.
		if (d == null || viewWidth <= 0 || viewHeight <= 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		applyMatrix();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only mSuppMatrix is read, so this is the user zoom, not the fit scale; with no rotation
		// or skew applied, MSCALE_X equals that zoom.
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * 限制拖动范围：图片比视图大时不露出空白，比视图小时居中
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(mRect);
			int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			float dx = 0, dy = 0;
			// If the image is no wider than the view it is centred; a 300 px wide image in a 500
			// px view ends with its left edge at 100.
			if (mRect.width() <= viewWidth) {
				dx = (viewWidth - mRect.width()) / 2 - mRect.left;
			} else if (mRect.left > 0) {
				dx = -mRect.left;
			} else if (mRect.right < viewWidth) {
				dx = viewWidth - mRect.right;
			}
			if (mRect.height() <= viewHeight) {
				dy = (viewHeight - mRect.height()) / 2 - mRect.top;
			} else if (mRect.top > 0) {
				dy = -mRect.top;
			} else if (mRect.bottom < viewHeight) {
				dy = viewHeight - mRect.bottom;
			}
			// The correction is folded into mSuppMatrix, so later gestures start from the clamped
			// pan.
			mSuppMatrix.postTranslate(dx, dy);
		}
		// Rebuilt after the correction so that the drawn matrix includes it.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// 放大或双指操作时不让 ViewPager 拦截
		if (getParent() != null) {
			// Asked again on every event, so at 1x with one finger the parent may take the swipe.
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
		}
		// Consumes every event so that the detectors see the whole gesture.
		return true;
	}
}
