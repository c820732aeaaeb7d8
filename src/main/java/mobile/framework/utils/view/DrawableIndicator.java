/*
 * Draws one dot per page of a bound ViewPager, with the current page's dot darker, and can keep a
 * title view showing that page's title. Binding makes this view the pager's page-change listener.
 * Page selections update mCurrentPage, the title and the drawing, and each callback is then passed
 * on to the listener given to setOnPageChangeListener, if one is set. The page count is read from
 * the adapter on every measure and draw, so notifyDataSetChanged must be called after the adapter
 * changes to resize and repaint.
 */
package mobile.framework.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 圆点指示器：每页一个圆点，当前页实心深色，其余浅色；翻页时更新标题为该页的 PageTitle
 */
public class DrawableIndicator extends View implements PageIndicator {

	private static final int SELECTED_COLOR = 0xff333333;
	private static final int UNSELECTED_COLOR = 0xffcccccc;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mSpacing;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private TextView mTitle;
	/**
	 * Index of the highlighted dot, set by setCurrentItem (after clamping) or by onPageSelected
	 * (as reported by the pager).
	 */
	private int mCurrentPage;

	public DrawableIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Radius is 4dp and gap is 8dp in pixels, so at density 2 a dot is 16px across with 16px
		// between dots.
		mRadius = 4 * density;
		mSpacing = 8 * density;
		mPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Gives 0 when no pager or adapter is bound, so onMeasure asks for padding-only width and
	 * onDraw draws nothing.
	 */
	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Width is all dot diameters plus the gaps between them: 3 pages at density 2 give 3*16 +
		// 2*16 = 80px plus padding. Math.max keeps the gap term at 0 for an empty pager.
		int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mSpacing)
				+ getPaddingLeft() + getPaddingRight();
		// Height leaves one gap above and one below the dot row; resolveSize then fits both sizes
		// to the parent's measure specs.
		int height = (int) (2 * mRadius + 2 * mSpacing) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float total = count * 2 * mRadius + (count - 1) * mSpacing;
		// Centers the dot row horizontally and vertically in the space inside the padding.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrentPage ? SELECTED_COLOR : UNSELECTED_COLOR);
			// Each center is one radius in from the row's left edge and steps by one diameter plus
			// one gap per index.
			canvas.drawCircle(left + mRadius + i * (2 * mRadius + mSpacing), cy, mRadius, mPaint);
		}
	}

	private void updateTitle() {
		if (mTitle == null || mViewPager == null) {
			return;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		// The range check skips titling when the stored page lies outside the adapter; a null page
		// title is shown as empty text.
		if (adapter != null && mCurrentPage >= 0 && mCurrentPage < adapter.getCount()) {
			CharSequence title = adapter.getPageTitle(mCurrentPage);
			mTitle.setText(title == null ? "" : title);
		}
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Replaces any listener already set on the pager, so other code that wants page events
		// must register through setOnPageChangeListener.
		mViewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager viewPager, int position, TextView titleView) {
		mTitle = titleView;
		// Binds first so getCount sees the new adapter, then selects and titles the starting page.
		setViewPager(viewPager);
		setCurrentItem(position, titleView);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentItem(int position, TextView titleView) {
		mTitle = titleView;
		int count = getCount();
		// While the pager has no pages, only the title view is stored; the page index is left
		// unchanged.
		if (count == 0) {
			return;
		}
		// Clamps into range: with 5 pages, position 7 becomes 4 and -1 becomes 0.
		position = Math.max(0, Math.min(position, count - 1));
		mViewPager.setCurrentItem(position);
		mCurrentPage = position;
		updateTitle();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		updateTitle();
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
