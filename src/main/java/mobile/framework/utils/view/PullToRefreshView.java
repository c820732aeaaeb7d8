/*
 * Places a vertical content view between a header bar and a footer bar built in code, and turns
 * vertical drags at the content's edges into pull-to-refresh and pull-to-load gestures. The header
 * starts hidden by a negative topMargin equal to its height. Both pulls move everything by
 * changing only that one margin, so the footer is revealed by pushing the margin further below
 * zero. isRefreshViewScroll decides whether a drag belongs to this view. ACTION_MOVE turns finger
 * travel into margin changes and bar states, and ACTION_UP either starts a refresh, which calls
 * the listener, or snaps back. The caller must end a refresh with onHeaderRefreshComplete or
 * onFooterRefreshComplete, because no new pull is accepted while either bar is REFRESHING.
 */
package mobile.framework.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinelio.findfairs.R;

import mobile.framework.utils.utils.DisplayUtils;

/**
 * 下拉刷新、上拉加载更多的容器。
 * 头部和底部视图在代码中创建：头部放在内容上方（负的 topMargin 把它藏起来），底部放在内容下方。
 * 拉动时改变头部的 topMargin，整个内容随之移动。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Bar states: PULL_TO_REFRESH until pulled far enough, RELEASE_TO_REFRESH when lifting the
	 * finger would start a refresh, and REFRESHING until the matching complete method runs.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	/**
	 * Direction claimed by the current gesture, kept in mPullState; 0 means no pull has been
	 * claimed yet.
	 */
	private static final int PULL_DOWN_STATE = 1;
	private static final int PULL_UP_STATE = 2;

	// 拉动距离与移动距离之比
	private static final float PULL_RATIO = 0.4f;
	// 头部和底部的高度(dp)
	private static final int BAR_HEIGHT_DP = 56;

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState;
	/**
	 * Raw screen Y of the last handled event; raw coordinates do not shift as this view's children
	 * move with the margin.
	 */
	private int mLastMotionY;
	private int mTouchSlop;

	private boolean isHideHeaderView = false;
	private boolean isHideFooterView = false;
	/**
	 * When set, no pull is claimed and touches get LinearLayout's default handling.
	 */
	private boolean isHideAnimationView = false;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderViewHeight = DisplayUtils.dip2px(context, BAR_HEIGHT_DP);
		mFooterViewHeight = mHeaderViewHeight;

		LinearLayout header = new LinearLayout(context);
		mHeaderProgressBar = new ProgressBar(context);
		mHeaderTextView = new TextView(context);
		mHeaderView = buildBar(header, mHeaderProgressBar, mHeaderTextView, R.string.pull_to_refresh);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// The header is added during construction, so it comes before any inflated content; its
		// negative margin places it just above the top edge.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	private View buildBar(LinearLayout bar, ProgressBar progressBar, TextView textView, int textRes) {
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		// The spinner is half the bar height and stays GONE until a refresh; the text is padded by
		// a third of the spinner size.
		int size = mHeaderViewHeight / 2;
		progressBar.setVisibility(View.GONE);
		bar.addView(progressBar, new LayoutParams(size, size));
		textView.setText(textRes);
		textView.setTextColor(0xff666666);
		textView.setPadding(size / 3, 0, 0, 0);
		bar.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局中的内容视图已加入，底部放在最后
		LinearLayout footer = new LinearLayout(getContext());
		mFooterProgressBar = new ProgressBar(getContext());
		mFooterTextView = new TextView(getContext());
		mFooterView = buildBar(footer, mFooterProgressBar, mFooterTextView, R.string.pull_to_load);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// setIsHideFooterView may be called before the footer exists, so its stored flag is
		// applied here.
		if (isHideFooterView) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	/**
	 * 内容视图：优先取列表或 ScrollView，否则取头部之后的第一个子视图
	 */
	private View getContentView() {
		// Skips both bars. The first AdapterView or ScrollView wins even if a plain view comes
		// before it, and null is returned when there is no other child.
		View first = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mHeaderView || child == mFooterView) {
				continue;
			}
			if (child instanceof AdapterView || child instanceof ScrollView) {
				return child;
			}
			if (first == null) {
				first = child;
			}
		}
		return first;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN only records the start point and clears the direction and is never
			// intercepted, so taps still reach the content.
			mLastMotionY = y;
			mPullState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshViewScroll(y - mLastMotionY)) {
				// Once a move qualifies, the rest of the gesture goes to onTouchEvent. The start
				// point is reset so the slop distance itself does not move the header.
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 是否由本视图处理拉动：向下拉且内容已到顶，或向上拉且内容已到底
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while either bar is refreshing.
		if (isHideAnimationView || mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		// Moves shorter than the touch slop are left to the content.
		if (Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		View content = getContentView();
		if (deltaY > 0 && !isHideHeaderView) {
			// canScrollVertically(-1) false means the content is already at its top; a missing
			// content view counts as being at both edges.
			if (content == null || !content.canScrollVertically(-1)) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
		} else if (deltaY < 0 && !isHideFooterView && mFooterView != null) {
			if (content == null || !content.canScrollVertically(1)) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isHideAnimationView) {
			return super.onTouchEvent(event);
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Reached when no child took the touch. The first qualifying move only claims a
			// direction and resets the start point, without moving anything.
			if (mPullState == 0) {
				// 子视图没有接收触摸时，事件直接到这里
				if (isRefreshViewScroll(deltaY)) {
					mLastMotionY = y;
				}
				return true;
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// Each move applies only the distance since the previous event, so margin changes add
			// up over the gesture.
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release a ready pull starts its refresh. Otherwise the header margin goes back to
			// hidden, which also drops the footer out of view again.
			if (mPullState == PULL_DOWN_STATE) {
				if (mHeaderState == RELEASE_TO_REFRESH) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				if (mFooterState == RELEASE_TO_REFRESH) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			// Clearing the direction makes the next gesture decide afresh.
			mPullState = 0;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Finger travel is scaled by PULL_RATIO, so a 100px drag changes the margin by 40px.
		int newTopMargin = params.topMargin + (int) (deltaY * PULL_RATIO);
		// 下拉时不低于隐藏位置，上拉时不高于头部+底部的高度
		if (mPullState == PULL_DOWN_STATE) {
			// A down pull never goes above the hidden position. An up pull stays between hidden
			// and twice the combined bar height: with 168px bars, between -168 and -672.
			newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
		} else {
			newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
			newTopMargin = Math.max(newTopMargin, -(mHeaderViewHeight + mFooterViewHeight) * 2);
		}
		setHeaderTopMargin(newTopMargin);
		return newTopMargin;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Ready once the header is fully shown, at margin 0 or more.
		mHeaderState = newTopMargin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Ready at minus the header height plus the footer height or lower: with 168px bars, -336,
		// which lifts the content by a full footer height.
		mFooterState = -newTopMargin >= mHeaderViewHeight + mFooterViewHeight ? RELEASE_TO_REFRESH
				: PULL_TO_REFRESH;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Margin 0 keeps the header in view while loading. The listener is called only after the
		// bar shows the loading text.
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.loading);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Holds the content lifted by exactly the footer height, so the footer stays in view while
		// loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.loading);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * 头部刷新结束，收起头部
	 */
	public void onHeaderRefreshComplete() {
		// Besides collapsing the header, restores the spinner and prompt text and returns the
		// state to PULL_TO_REFRESH, so pulls are accepted again.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh);
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 底部加载结束，收起底部
	 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		// Before onFinishInflate the footer views are null, so only the shared margin and the
		// state are reset.
		if (mFooterView != null) {
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTextView.setText(R.string.pull_to_load);
		}
		mFooterState = PULL_TO_REFRESH;
	}

	/**
	 * true：不允许下拉刷新
	 */
	public void setIsHideHeaderView(boolean isHide) {
		isHideHeaderView = isHide;
	}

	/**
	 * true：不允许上拉加载，隐藏底部
	 */
	public void setIsHideFooterView(boolean isHide) {
		isHideFooterView = isHide;
		if (mFooterView != null) {
			mFooterView.setVisibility(isHide ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * true：不再响应拉动，只作为普通容器
	 */
	public void setIsHideAnimationView(boolean isHide) {
		isHideAnimationView = isHide;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
