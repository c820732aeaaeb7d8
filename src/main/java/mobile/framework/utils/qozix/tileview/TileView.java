/*
 * Draws a pannable, zoomable map from image tiles on external storage, and places marker child
 * views and a route line on it using a relative coordinate system set by the caller. The current
 * scale and the scroll offset are the shared state. Gestures and API calls change them, clampScale
 * and the scrollTo override keep them in range, onLayout places markers with the same
 * toPixelX/toPixelY conversion that drawRoute uses, and onDraw paints the downsample, then the
 * visible tiles, then the route. Tiles are decoded lazily while drawing and cached by path, and
 * failed paths are remembered. A centre requested before the view has a width waits for the next
 * layout.
 */
package mobile.framework.utils.qozix.tileview;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 分块平面图：按缩放比例选择一组图块（磁盘上的图片，路径相对于SD卡上的 Findfairs 目录，即展会地图包解压后的位置），
 * 在相对坐标系（defineRelativeBounds）中放置图钉、绘制路线，支持拖动和缩放。
 */
public class TileView extends FrameLayout {

	/**
	 * 一组图块：在 scale 比例下，把地图切成 tileWidth x tileHeight 的图片，
	 * 文件名中的 %row% 和 %col% 为从 0 开始的行列号
	 */
	private static class DetailLevel {
		/**
		 * Scale at which this level's tiles were cut. The list keeps levels in ascending order of
		 * this value.
		 */
		float scale;
		/**
		 * Tile file path relative to the map directory, in which %row% and %col% are replaced for
		 * each tile.
		 */
		String pattern;
		/**
		 * Optional single image of the whole map, stretched under the tiles. Null skips it.
		 */
		String downsample;
		int tileWidth;
		int tileHeight;
	}

	/**
	 * Kept in ascending order of scale after every addDetailLevel, so chooseDetailLevel can return
	 * the first match.
	 */
	private final List<DetailLevel> mDetailLevels = new ArrayList<DetailLevel>();
	/**
	 * Decoded tiles of the current level, keyed by resolved path. After each drawTiles only the
	 * visible ones are kept, and the cache is emptied when the level changes.
	 */
	private final Map<String, Bitmap> mTileCache = new HashMap<String, Bitmap>();
	/**
	 * Paths whose decode returned null. getTile skips them, so a missing file is not read again on
	 * every frame.
	 */
	private final Set<String> mMissingTiles = new HashSet<String>();
	/**
	 * Maps each marker view to its {x, y} in relative coordinates. Children not in this map are
	 * laid out at (0, 0).
	 */
	private final Map<View, double[]> mMarkers = new HashMap<View, double[]>();
	private final List<double[]> mPath = new ArrayList<double[]>();
	/**
	 * Level used by the last draw. If onDraw picks a different one, both tile caches are dropped.
	 */
	private DetailLevel mCurrentLevel;
	/**
	 * The decoded downsample and the path it came from. Decoding runs again only when the level's
	 * downsample path differs.
	 */
	private Bitmap mDownsample;
	private String mDownsamplePath;

	/**
	 * Map size in pixels at scale 1. While either value is 0, onDraw skips tiles and clampScale
	 * ignores the fit-to-view minimum.
	 */
	private int mBaseWidth;
	private int mBaseHeight;
	/**
	 * Current zoom. The on-screen content size is the base size times this value.
	 */
	private double mScale = 1;
	private double mMinScale = 0;
	private double mMaxScale = 1;
	/**
	 * Fractions of the marker's own width and height added to its position. The defaults put the
	 * marker's bottom centre on the point.
	 */
	private float mAnchorX = -0.5f;
	private float mAnchorY = -1f;
	/**
	 * When right equals left (or bottom equals top), coordinates on that axis are read as base-map
	 * pixels without conversion.
	 */
	private double mBoundsLeft = 0;
	private double mBoundsTop = 0;
	private double mBoundsRight = 0;
	private double mBoundsBottom = 0;
	private boolean mTransitionsEnabled = false;
	// 尚未布局时要居中的点（相对坐标）
	private double[] mPendingCenter;

	/**
	 * Filtering smooths tiles stretched by the current-scale to level-scale ratio.
	 */
	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mSrcRect = new Rect();
	private final RectF mDstRect = new RectF();
	private final Scroller mScroller;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	/**
	 * Distance past which onInterceptTouchEvent takes a drag away from a marker.
	 */
	private final int mTouchSlop;
	/**
	 * Position of the last ACTION_DOWN, measured against mTouchSlop.
	 */
	private float mDownX;
	private float mDownY;

	public TileView(Context context) {
		super(context);
		// FrameLayout skips onDraw by default. This turns on tile and route drawing.
		setWillNotDraw(false);
		setClipChildren(true);
		float density = getResources().getDisplayMetrics().density;
		mPathPaint.setStyle(Paint.Style.STROKE);
		// Route width of 5 dp, converted to pixels.
		mPathPaint.setStrokeWidth(5 * density);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setColor(0xcc1e88e5);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Multiplies the scale by the pinch step. scaleAround clamps it and keeps the
				// focus point fixed on screen.
				scaleAround(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or slide.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distance is the previous position minus the current one, so adding it moves
				// the content with the finger. The scrollTo override clamps the result.
				scrollTo((int) (getScrollX() + distanceX), (int) (getScrollY() + distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocities are negated because the scroll offset moves opposite to the
				// finger. The bounds match the clamped scroll range, and computeScroll applies
				// each step.
				mScroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY,
						0, getMaxScrollX(), 0, getMaxScrollY());
				invalidate();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap doubles the scale around the tapped point, up to the clampScale
				// limit.
				scaleAround(mScale * 2, e.getX(), e.getY());
				return true;
			}
		});
	}

	// ///////////////////////////// 设置 /////////////////////////////

	/**
	 * 地图原始尺寸（比例 1 时的像素）
	 */
	public void setSize(int width, int height) {
		// The scaled size feeds both onMeasure and the marker positions, so a new layout is
		// requested.
		mBaseWidth = width;
		mBaseHeight = height;
		requestLayout();
	}

	public void addDetailLevel(float scale, String pattern, String downsample, int tileWidth, int tileHeight) {
		DetailLevel level = new DetailLevel();
		level.scale = scale;
		level.pattern = pattern;
		level.downsample = downsample;
		level.tileWidth = tileWidth;
		level.tileHeight = tileHeight;
		mDetailLevels.add(level);
		// Sorting again on every add keeps the list ascending. Equal scales keep their insertion
		// order, because Collections.sort is stable.
		Collections.sort(mDetailLevels, new Comparator<DetailLevel>() {
			@Override
			public int compare(DetailLevel a, DetailLevel b) {
				return Float.compare(a.scale, b.scale);
			}
		});
		invalidate();
	}

	/**
	 * 图钉锚点：按图钉自身宽高的比例偏移，如 (-0.5, -1) 表示图钉底边中点对准坐标
	 */
	public void setMarkerAnchorPoints(float anchorX, float anchorY) {
		mAnchorX = anchorX;
		mAnchorY = anchorY;
		requestLayout();
	}

	/**
	 * 缩放范围；最小值不会小于整张图放入视图的比例
	 */
	public void setScaleLimits(double min, double max) {
		mMinScale = min;
		mMaxScale = max;
		// Applying the current scale again clamps it into the new range right away.
		setScale(mScale);
	}

	public void setScale(double scale) {
		mScale = clampScale(scale);
		// Shrinking the scale can lower the maximum scroll, so the offset is clamped again. Unlike
		// scaleAround, this keeps the scroll offset rather than a focal point.
		scrollTo(getScrollX(), getScrollY());
		requestLayout();
		invalidate();
	}

	/**
	 * true：slideToAndCenter 平滑移动；false：直接跳到目标位置
	 */
	public void setTransitionsEnabled(boolean enabled) {
		mTransitionsEnabled = enabled;
	}

	/**
	 * 图钉和路线所用坐标系：地图左上角为 (left, top)，右下角为 (right, bottom)
	 */
	public void defineRelativeBounds(double left, double top, double right, double bottom) {
		mBoundsLeft = left;
		mBoundsTop = top;
		mBoundsRight = right;
		mBoundsBottom = bottom;
		requestLayout();
		invalidate();
	}

	// ///////////////////////////// 图钉与路线 /////////////////////////////

	public void addMarker(View view, double x, double y) {
		// Adding a view that is already a child only updates its point and lays out again.
		mMarkers.put(view, new double[] { x, y });
		if (view.getParent() != this) {
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} else {
			requestLayout();
		}
	}

	public void removeMarker(View view) {
		// Only views registered through addMarker are removed here.
		if (mMarkers.remove(view) != null) {
			removeView(view);
		}
	}

	/**
	 * 路线：每个点为 {x, y}（相对坐标）
	 */
	public void drawPath(List<double[]> points) {
		// The list is copied element by element, but the double arrays inside it are shared with
		// the caller.
		mPath.clear();
		if (points != null) {
			mPath.addAll(points);
		}
		invalidate();
	}

	public void clearPath() {
		mPath.clear();
		invalidate();
	}

	// ///////////////////////////// 移动 /////////////////////////////

	public void slideToAndCenter(double x, double y) {
		// Before layout, or with transitions off, this jumps instead of sliding. The jump also
		// defers the centre when the width is 0.
		if (getWidth() == 0 || !mTransitionsEnabled) {
			moveToAndCenter(x, y);
			return;
		}
		// The target is clamped so the Scroller ends inside the range. For example, centring on
		// pixel 100 in a 400-wide view gives -100, which is clamped to 0.
		int targetX = clampScrollX(toPixelX(x) - getWidth() / 2);
		int targetY = clampScrollY(toPixelY(y) - getHeight() / 2);
		// Cancels any fling so that startScroll begins from the current offset.
		mScroller.forceFinished(true);
		mScroller.startScroll(getScrollX(), getScrollY(), targetX - getScrollX(), targetY - getScrollY());
		invalidate();
	}

	public void moveToAndCenter(double x, double y) {
		mScroller.forceFinished(true);
		// Without a width the centre can't be computed, so it is saved and onLayout posts this
		// call again.
		if (getWidth() == 0) {
			mPendingCenter = new double[] { x, y };
			return;
		}
		mPendingCenter = null;
		// The scrollTo override clamps the target.
		scrollTo(toPixelX(x) - getWidth() / 2, toPixelY(y) - getHeight() / 2);
	}

	// ///////////////////////////// 生命周期 /////////////////////////////

	/**
	 * 释放已解码的图块，下次绘制时重新读取
	 */
	public void clear() {
		// Bitmaps are only dereferenced. A null mCurrentLevel forces the next onDraw to treat the
		// level as changed and decode again, and a null mDownsamplePath forces the downsample to
		// be decoded again.
		mTileCache.clear();
		mMissingTiles.clear();
		mDownsample = null;
		mDownsamplePath = null;
		mCurrentLevel = null;
	}

	/**
	 * 恢复显示（图块在绘制时重新读取）
	 */
	public void resume() {
		requestLayout();
		invalidate();
	}

	/**
	 * 释放图块、图钉和路线
	 */
	public void destroy() {
		// removeAllViews also removes children that were never registered as markers.
		mScroller.forceFinished(true);
		clear();
		mPath.clear();
		mMarkers.clear();
		removeAllViews();
	}

	// ///////////////////////////// 坐标换算 /////////////////////////////

	private int getScaledWidth() {
		return (int) (mBaseWidth * mScale);
	}

	private int getScaledHeight() {
		return (int) (mBaseHeight * mScale);
	}

	private int toPixelX(double x) {
		double width = mBoundsRight - mBoundsLeft;
		// Converts relative x to base pixels, then to scaled pixels. With bounds 0..100, base
		// width 2000 and scale 0.5, x=25 becomes 500 base pixels and then 250 px.
		double relative = width == 0 ? x : (x - mBoundsLeft) / width * mBaseWidth;
		return (int) (relative * mScale);
	}

	private int toPixelY(double y) {
		double height = mBoundsBottom - mBoundsTop;
		double relative = height == 0 ? y : (y - mBoundsTop) / height * mBaseHeight;
		return (int) (relative * mScale);
	}

	private double clampScale(double scale) {
		double min = mMinScale;
		// The lower bound is the larger of mMinScale and the scale at which the whole map fits in
		// the view, which is the smaller of the two axis ratios. For a 1000x800 view and a
		// 4000x2000 map, fit = min(0.25, 0.4) = 0.25. The upper bound is raised to the lower bound
		// when needed.
		if (getWidth() > 0 && getHeight() > 0 && mBaseWidth > 0 && mBaseHeight > 0) {
			double fit = Math.min((double) getWidth() / mBaseWidth, (double) getHeight() / mBaseHeight);
			min = Math.max(min, fit);
		}
		double max = Math.max(mMaxScale, min);
		return Math.max(min, Math.min(max, scale));
	}

	private int getMaxScrollX() {
		// Returns 0 when the scaled map is narrower than the view, so the map then stays at the
		// left edge.
		return Math.max(0, getScaledWidth() - getWidth());
	}

	private int getMaxScrollY() {
		return Math.max(0, getScaledHeight() - getHeight());
	}

	private int clampScrollX(int x) {
		return Math.max(0, Math.min(getMaxScrollX(), x));
	}

	private int clampScrollY(int y) {
		return Math.max(0, Math.min(getMaxScrollY(), y));
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every scroll path (gestures, the Scroller, slideTo and moveTo) goes through here and is
		// clamped to the map.
		super.scrollTo(clampScrollX(x), clampScrollY(y));
	}

	/**
	 * 以视图内 (focusX, focusY) 为中心缩放
	 */
	private void scaleAround(double scale, float focusX, float focusY) {
		double newScale = clampScale(scale);
		// Finds the content point under the focus at the old scale, then scrolls so the same point
		// stays under the focus. For example, with scroll 100, focus 200 and scale 1, the content
		// point is 300. At scale 2 the new scroll is 600 - 200 = 400.
		double contentX = (getScrollX() + focusX) / mScale;
		double contentY = (getScrollY() + focusY) / mScale;
		mScale = newScale;
		// Markers must be placed again for the new scale. mScale is already updated, so the clamp
		// in scrollTo uses the new scaled size.
		requestLayout();
		scrollTo((int) (contentX * mScale - focusX), (int) (contentY * mScale - focusY));
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Advances a fling or slide by one step per frame. postInvalidate keeps frames coming
		// until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	// ///////////////////////////// 布局 /////////////////////////////

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Markers are measured without constraints so they keep their natural size.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(unspecified, unspecified);
		}
		// With an unspecified spec the view takes the scaled map size. In any other mode it takes
		// the size the parent offers.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? getScaledWidth() : MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? getScaledHeight() : MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children without a registered point stay at the top-left of the content.
			double[] point = mMarkers.get(child);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = 0;
			int top = 0;
			if (point != null) {
				// Applies the anchor offset. For example, a 40x60 marker with anchor (-0.5, -1)
				// moves 20 px left and 60 px up.
				left = toPixelX(point[0]) + (int) (mAnchorX * w);
				top = toPixelY(point[1]) + (int) (mAnchorY * h);
			}
			child.layout(left, top, left + w, top + h);
		}
		// The fit-to-view minimum depends on the view size, which is only known after layout. A
		// corrected scale is stored, and a new layout and draw are posted instead of being
		// requested inside layout.
		double scale = clampScale(mScale);
		if (scale != mScale) {
			mScale = scale;
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
					invalidate();
				}
			});
		}
		// A deferred centre runs as a posted call after this layout finishes. Otherwise the
		// current scroll is clamped again to the new size.
		if (mPendingCenter != null && getWidth() > 0) {
			final double[] center = mPendingCenter;
			mPendingCenter = null;
			post(new Runnable() {
				@Override
				public void run() {
					moveToAndCenter(center[0], center[1]);
				}
			});
		} else {
			scrollTo(getScrollX(), getScrollY());
		}
	}

	// ///////////////////////////// 触摸 /////////////////////////////

	/**
	 * 手势检测器看到全部事件；图钉仍能收到点击
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The scale detector sees every event. The gesture detector is skipped during a pinch, so
		// a pinch does not also scroll.
		mScaleDetector.onTouchEvent(ev);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(ev);
		}
		// Children still receive events through super. Returning true keeps the event stream
		// coming to this view even when no child takes it.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * 拖动超过阈值或双指时由地图处理，图钉收到取消
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN is not intercepted, so a marker can still receive its tap. The start
			// point is saved for the slop check.
			mDownX = ev.getX();
			mDownY = ev.getY();
			return false;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger makes the map take over, and children receive a cancel.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Takes over once the finger has moved past the slop from the down point on either
			// axis.
			return Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claims every touch that reaches this view itself, including intercepted ones.
		return true;
	}

	// ///////////////////////////// 绘制 /////////////////////////////

	/**
	 * 当前比例所用的图块组：比例不小于当前比例中最小的一组，没有则取最大的一组
	 */
	private DetailLevel chooseDetailLevel() {
		// Returns null when no levels exist, and onDraw then draws only the route. With levels
		// 0.25, 0.5 and 1, a scale of 0.4 picks 0.5 and a scale of 1.5 picks 1.
		if (mDetailLevels.isEmpty()) {
			return null;
		}
		for (DetailLevel level : mDetailLevels) {
			if (level.scale >= mScale) {
				return level;
			}
		}
		return mDetailLevels.get(mDetailLevels.size() - 1);
	}

	private static File toFile(String path) {
		// Paths resolve under a fixed directory on external storage.
		return new File(Environment.getExternalStorageDirectory().getPath() + "/Findfairs/", path);
	}

	private static Bitmap decode(String path) {
		File file = toFile(path);
		// A missing file gives null, which getTile records as missing.
		if (!file.isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses half the memory of ARGB_8888 and has no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// decodeStream returns null for unreadable image data, and that null is also recorded
			// as missing.
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private Bitmap getTile(String path) {
		Bitmap bitmap = mTileCache.get(path);
		// A decode runs only for a path that is neither cached nor marked missing.
		if (bitmap == null && !mMissingTiles.contains(path)) {
			bitmap = decode(path);
			if (bitmap == null) {
				mMissingTiles.add(path);
			} else {
				mTileCache.put(path, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DetailLevel level = chooseDetailLevel();
		if (level != null && mBaseWidth > 0 && mBaseHeight > 0) {
			// On a level switch the old tiles are dropped, because their paths and sizes belong to
			// another level.
			if (level != mCurrentLevel) {
				mTileCache.clear();
				mMissingTiles.clear();
				mCurrentLevel = level;
			}
			// The downsample is painted first so tiles cover it, and it shows through wherever a
			// tile is missing.
			drawDownsample(canvas, level);
			drawTiles(canvas, level);
		}
		drawRoute(canvas);
	}

	private void drawDownsample(Canvas canvas, DetailLevel level) {
		if (level.downsample == null) {
			return;
		}
		// equals is called on the level's non-null path, so it also works when mDownsamplePath is
		// null after clear().
		if (!level.downsample.equals(mDownsamplePath)) {
			mDownsamplePath = level.downsample;
			mDownsample = decode(level.downsample);
		}
		if (mDownsample != null) {
			// The downsample is stretched over the whole scaled map, whatever its own pixel size.
			mDstRect.set(0, 0, getScaledWidth(), getScaledHeight());
			canvas.drawBitmap(mDownsample, null, mDstRect, mBitmapPaint);
		}
	}

	private void drawTiles(Canvas canvas, DetailLevel level) {
		// 图块组中一个图块在当前比例下的显示大小
		double factor = mScale / level.scale;
		// For example, with level scale 0.5, 256 px tiles and current scale 0.75, factor = 1.5 and
		// each tile is drawn 384 px wide.
		double tileW = level.tileWidth * factor;
		double tileH = level.tileHeight * factor;
		// Grid size is the level's map size rounded up, divided by the tile size and rounded up.
		// For example, base width 3000 at level scale 0.5 gives 1500, and 1500 / 256 = 5.86, so 6
		// columns.
		int levelWidth = (int) Math.ceil(mBaseWidth * level.scale);
		int levelHeight = (int) Math.ceil(mBaseHeight * level.scale);
		int cols = (int) Math.ceil((double) levelWidth / level.tileWidth);
		int rows = (int) Math.ceil((double) levelHeight / level.tileHeight);
		// Scroll and view size are in scaled pixels, so dividing by the displayed tile size gives
		// the covered tile indices, which are then clamped to the grid.
		int colStart = Math.max(0, (int) Math.floor(getScrollX() / tileW));
		int colEnd = Math.min(cols - 1, (int) Math.floor((getScrollX() + getWidth()) / tileW));
		int rowStart = Math.max(0, (int) Math.floor(getScrollY() / tileH));
		int rowEnd = Math.min(rows - 1, (int) Math.floor((getScrollY() + getHeight()) / tileH));
		Set<String> visible = new HashSet<String>();
		for (int row = rowStart; row <= rowEnd; row++) {
			for (int col = colStart; col <= colEnd; col++) {
				String path = level.pattern.replace("%row%", String.valueOf(row))
						.replace("%col%", String.valueOf(col));
				visible.add(path);
				Bitmap tile = getTile(path);
				if (tile == null) {
					continue;
				}
				mSrcRect.set(0, 0, tile.getWidth(), tile.getHeight());
				float left = (float) (col * tileW);
				float top = (float) (row * tileH);
				// The destination uses the bitmap's own size times factor, so narrower edge tiles
				// are not stretched to a full tile.
				mDstRect.set(left, top, left + (float) (tile.getWidth() * factor),
						top + (float) (tile.getHeight() * factor));
				canvas.drawBitmap(tile, mSrcRect, mDstRect, mBitmapPaint);
			}
		}
		// 只保留可见的图块
		mTileCache.keySet().retainAll(visible);
	}

	private void drawRoute(Canvas canvas) {
		// A segment needs at least two points.
		if (mPath.size() < 2) {
			return;
		}
		Path path = new Path();
		for (int i = 0; i < mPath.size(); i++) {
			double[] point = mPath.get(i);
			if (i == 0) {
				path.moveTo(toPixelX(point[0]), toPixelY(point[1]));
			} else {
				path.lineTo(toPixelX(point[0]), toPixelY(point[1]));
			}
		}
		canvas.drawPath(path, mPathPaint);
	}
}
