/*
 * Builds in code a vertical layout: a row with a left arrow, a weighted title and a right arrow,
 * then a one-pixel line, a ViewPager filling the remaining height, another line and a
 * DrawableIndicator. setViewPager must be called with an adapter before the arrows are used, since
 * it binds the indicator to the pager at item 0 with the title view. An arrow click moves the
 * indicator to the neighbouring item, and showOrHideArrow then resets arrow visibility from the
 * current item and the page count.
 */
package mobile.framework.utils.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.findfairs.R;

/**
 * 整合viewpager布局，包括左右箭头按钮、viewpager和圆点指示器
 */
public class ViewPagerIndicatorLayout extends LinearLayout implements View.OnClickListener{
	
	private static final int FP = LayoutParams.FILL_PARENT;
	private static final int WC = LayoutParams.WRAP_CONTENT;
	/**
	 * Tags stored on the two arrow buttons; onClick reads them back to tell which arrow was
	 * pressed.
	 */
	private static final int LEFT = 1;
	private static final int RIGHT = 2;
	
	private TextView mTitle = null;
	private ViewPager mViewPager = null;
	private ImageButton mLeftArrow = null;
	private ImageButton mRightArrow = null;
	private DrawableIndicator mIndicator = null;
	
	public ViewPagerIndicatorLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		// Children stack top to bottom in the order they are added, so the addView calls below fix
		// the on-screen order.
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		//左侧箭头
		ImageButton leftBtn = new ImageButton(context);
		leftBtn.setBackgroundResource(android.R.color.transparent);
		leftBtn.setImageResource(R.drawable.common_bd_no_iamge);
		// The layout handles arrow clicks itself until setOnLeftArrowClickListener replaces this
		// listener, which also drops the tag-based stepping in onClick.
		leftBtn.setOnClickListener(this);
		leftBtn.setTag(LEFT);
		mLeftArrow = leftBtn;
		ll.addView(leftBtn, new LayoutParams(WC, WC));
		//标题
		TextView tv = new TextView(context);
		tv.setTextColor(getResources().getColor(android.R.color.black));
		tv.setTextSize((float) 22);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		mTitle = tv;
		// Weight 1 lets the title take the width left between the two wrap-content arrows.
		ll.addView(tv, new LayoutParams(FP, WC, 1.0f));
		//右侧箭头
		ImageButton rightBtn = new ImageButton(context);
		rightBtn.setBackgroundResource(android.R.color.transparent);
		rightBtn.setImageResource(R.drawable.common_bd_no_iamge);
		rightBtn.setOnClickListener(this);
		rightBtn.setTag(RIGHT);
		mRightArrow = rightBtn;
		ll.addView(rightBtn, new LayoutParams(WC, WC));
		//将布局添加到整体布局之中
		addView(ll, new LayoutParams(FP, WC));
		//顶线
		View line = new View(context);
		line.setBackgroundResource(android.R.color.black);
		addView(line, new LayoutParams(FP, 1));
		//viewpager
		ViewPager pager = new ViewPager(context);
		mViewPager = pager;
		// Weight 1 gives the pager all the height not used by the arrow row, the lines and the
		// indicator.
		addView(pager, new LayoutParams(FP, FP, 1.0f));
		//底线
		View line1 = new View(context);
		line1.setBackgroundResource(android.R.color.black);
		addView(line1, new LayoutParams(FP, 1));
		//indicator
		DrawableIndicator dIndicator = new DrawableIndicator(context, attrs);
		mIndicator = dIndicator;
		addView(dIndicator, new LayoutParams(FP, WC));
	}

	public ViewPager getViewPager() {
		return mViewPager == null? null : mViewPager;
	}

	public DrawableIndicator getIndicator() {
		return mIndicator == null? null : mIndicator;
	}

	public TextView getTitleView() {
		return mTitle == null? null : mTitle;
	}
	
	public void setViewPager(PagerAdapter adapter) {
		mViewPager.setAdapter(adapter);
		// Binds the indicator to the pager starting at item 0 with the title view; arrow
		// visibility is not updated here, showOrHideArrow does that.
		mIndicator.setViewPager(mViewPager, 0, mTitle);
	}
	
	public void setOnLeftArrowClickListener(View.OnClickListener listener) {
		mLeftArrow.setOnClickListener(listener);
	}
	
	public void setOnRightArrowClickListener(View.OnClickListener listener) {
		mRightArrow.setOnClickListener(listener);
	}
	
	/**
	 * Example with 3 pages: item 0 hides the left arrow, item 2 hides the right, item 1 shows
	 * both. The count checks run last so they override: 0 pages hides every child of this layout,
	 * 1 page hides both arrows.
	 */
	public void showOrHideArrow(){
		if(mViewPager.getCurrentItem() == 0){
			mLeftArrow.setVisibility(View.INVISIBLE);
			mRightArrow.setVisibility(View.VISIBLE);
		}else if(mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1){
			mLeftArrow.setVisibility(View.VISIBLE);
			mRightArrow.setVisibility(View.INVISIBLE);
		}else{
			mLeftArrow.setVisibility(View.VISIBLE);
			mRightArrow.setVisibility(View.VISIBLE);
		}
		if(mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() == 0){
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.GONE);
			}
		}else if(mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() == 1){
			mLeftArrow.setVisibility(View.INVISIBLE);
			mRightArrow.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two arrows register this listener, each with an Integer tag set in the
		// constructor.
		int tag = (Integer)v.getTag();
		switch(tag){
		case LEFT:
			// Moves one page back from the pager's current item through the indicator, then
			// refreshes the arrows for the new position.
			mIndicator.setCurrentItem(mViewPager.getCurrentItem() - 1, mTitle);
			showOrHideArrow();
			break;
		case RIGHT:
			mIndicator.setCurrentItem(mViewPager.getCurrentItem() + 1, mTitle);
			showOrHideArrow();
			break;
		}
	}
}
