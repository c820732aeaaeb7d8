/*
 * Shows a horizontal pager of images loaded from URL strings, with optional dot indicators and
 * optional timed auto-advance. setMyViewPager rebuilds everything: one ImageView per URL, an
 * adapter that loads each image through the shared ImageLoader when its page is created, and a
 * page listener that keeps the dots and nextPage in step. It also sets a touch listener that
 * pauses auto-advance while a finger is down or moving. Auto-advance runs on a background thread
 * that only posts the target index to viewHandler, which changes the page on the handler's own
 * thread. stopADLoop interrupts that thread; startADLoop creates one only when none exists and
 * auto-slide was requested.
 */
package com.brinelio.findfairs.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.findfairs.R;
import com.brinelio.findfairs.utils.AnimateFirstDisplayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mobile.framework.utils.utils.ImageUtil;

public class MyViewPager extends LinearLayout  implements Runnable {
	/**
	 * Written by the touch listener and the start and stop methods, read by the loop thread to
	 * decide whether to advance.
	 */
	private boolean isContinue = true;
	/**
	 * Index the loop shows next; shared by the loop thread and the page listener, which resets it
	 * to the page the user lands on.
	 */
	private AtomicInteger nextPage = new AtomicInteger(0);
	private OnMyViewPagerClickListener mOnMyViewPagerClickListener;
	private int pagerCount = 0;
	/**
	 * Milliseconds the loop sleeps between steps.
	 */
	private int mInterval = 3000;
	private List<View> views = new ArrayList<View>(); 
	private CustomViewPager viewPager;
	private ImageLoader imageLoader; 
	private ViewGroup dotsViewGroup;
	private boolean mIsShowDots = false;
	private ImageView[] dotsImageViews;
	private boolean isThreadStart = false;
	/**
	 * Null whenever no loop thread is running; startADLoop and stopADLoop rely on this.
	 */
	private Thread mThread;
	private OnMyPagerChangeListener onMyPagerChangeListener;
	private OnMyViewPagerBackImageClickListener onMyPagerChangeBackImageListener;
	private ArrayList<String> adList = null;
	private ImageView.ScaleType scaleType=ImageView.ScaleType.CENTER_CROP;
	private boolean mIsAutoSlide=false;

	public MyViewPager(Context context){
		super(context);
	}
	public MyViewPager(Context context,AttributeSet attrs){
		super(context,attrs);
	}

	 /**
	 * ViewPager点击事件回调
	 * @param mOnMyViewPagerClickListener
	 */
	public void setOnMyViewPagerClickListener(OnMyViewPagerClickListener mOnMyViewPagerClickListener) {
		this.mOnMyViewPagerClickListener = mOnMyViewPagerClickListener;
	}
	
	public void setOnMyPagerChangeListener(OnMyPagerChangeListener onMyPagerChangeListener) {
		this.onMyPagerChangeListener = onMyPagerChangeListener;
	}
	/**
	 * ViewPager点击后台下一张图片的背景图片
	 * @param onMyPagerChangeBackImageListener
	 */
	public void setOnMyViewPagerBackImageClickListener(OnMyViewPagerBackImageClickListener onMyPagerChangeBackImageListener) {
		this.onMyPagerChangeBackImageListener = onMyPagerChangeBackImageListener;
	}

	/**
	 * scaleType is set before delegating so setPagerImageView applies it to the new ImageViews.
	 */
	public void setMyViewPager(ArrayList<String> adList,int interval,boolean isShowDots,boolean isAutoSlide,ImageView.ScaleType scaleType){
		this.scaleType=scaleType;
		setMyViewPager(adList,interval,isShowDots,isAutoSlide);
	}
	/**
	 * Each call discards the previous views, adapter and dots and inflates a fresh layout; adList
	 * is kept because the adapter reads URLs from it by page index.
	 */
	public void setMyViewPager(ArrayList<String> adList,int interval,boolean isShowDots,boolean isAutoSlide){
		this.adList = adList;
		imageLoader = ImageLoader.getInstance();
		this.removeAllViews();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_pager, null);
		viewPager = (CustomViewPager) view.findViewById(R.id.my_view_pager);
		dotsViewGroup = (ViewGroup) view.findViewById(R.id.viewGroup);
		setPagerImageView(adList);

		viewPager.setAdapter(new AdvAdapter(views));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Returning false lets the pager still receive the event and swipe; only the pause flag
		// changes.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: //btn_down
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:            //btn_up
					isContinue = true;
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
		mIsAutoSlide=isAutoSlide;
		// pagerCount equals the number of URLs, since setPagerImageView made one view each.
		pagerCount = views.size();
		mInterval = interval;
		if(mIsAutoSlide)
		{
			this.startADLoop();
		}
		mIsShowDots = isShowDots;
		// With one image or none, no dots are built.
		if(mIsShowDots && pagerCount >1)
		{
			setDotsView();
		}
		addView(view);
	}

	/**
	 * Views start empty; images are loaded only when the adapter instantiates each page.
	 */
	private void setPagerImageView(ArrayList<String> adList)
	{
		views.clear();
		for (int i = 0; i < adList.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(scaleType);
			views.add(imageView);
		}
	}
	
	/**
	 * Dot 0 is drawn as current because the pager opens on the first page; each dot's size comes
	 * from the home_banner_dots dimension.
	 */
	private void setDotsView()
	{
		dotsViewGroup.removeAllViews();
		dotsImageViews = new ImageView[pagerCount];
		LayoutParams params =  new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.home_banner_dots), getResources().getDimensionPixelOffset(R.dimen.home_banner_dots));
		for (int i = 0; i < pagerCount; i++) {
			ImageView dotsImageView = new ImageView(getContext());
			dotsImageView.setLayoutParams(params);
			dotsImageView.setPadding(8, 0, 8, 0);
			dotsImageViews[i] = dotsImageView;
			if (i == 0) {
				dotsImageViews[i].setImageResource(R.drawable.common_dot_p);
			} else {
				dotsImageViews[i].setImageResource(R.drawable.common_dot_n);
			}
			dotsViewGroup.addView(dotsImageViews[i]);
		}
	}
	
	/**
	 * Synchronized with stopADLoop so the check and assignment of mThread cannot interleave
	 * between callers.
	 */
	public synchronized void startADLoop()
	{	
		if(null == mThread && mIsAutoSlide)
		{
			isContinue = true;
	        mThread = new Thread(this);
	        mThread.start();
		}
	}	
	
	/**
	 * Also clears the ImageLoader memory cache; interrupt wakes the sleeping loop thread, whose
	 * run method then exits.
	 */
	public synchronized void stopADLoop()
	{
		if(null != mThread)
		{
			imageLoader.clearMemoryCache();
			isContinue = false;
	        mThread.interrupt(); 
	        mThread=null;
		}
	}
	
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Fires for swipes and for loop-driven changes alike; storing position in nextPage makes
		 * the loop continue from the page the user chose.
		 */
		@Override
		public void onPageSelected(int position) {
			if(null != onMyPagerChangeListener)
			{
				onMyPagerChangeListener.onMyPagerChange(position);
			}
			nextPage.set(position); 
			if(mIsShowDots)
			{
				for (int i = 0; i < pagerCount; i++) {
					dotsImageViews[position].setImageResource(R.drawable.common_dot_p);
	
					if (position != i) {
						dotsImageViews[i].setImageResource(R.drawable.common_dot_n);
					}
				}
			}
		}
	}
	
	/**
	 * Shares the outer views list; each page view is created once and reused, so instantiateItem
	 * re-adds the same ImageView and destroyItem only detaches it.
	 */
	private final class AdvAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int arg1, Object arg2) {
			container.removeView(views.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The image is requested again each time a page is instantiated, with common_no_image
			// as the placeholder.
			imageLoader.displayImage(adList.get(position),(ImageView) views.get(position),ImageUtil.getDisplayOptions(R.drawable.common_no_image),new AnimateFirstDisplayListener());
			container.addView(views.get(position), 0);
			views.get(position).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click listener takes precedence; the back-image listener is called only
					// when no click listener is set.
					if(null != mOnMyViewPagerClickListener)
					{
						mOnMyViewPagerClickListener.onMyViewPagerClick(position);
					}
					else
					{
						if(null != onMyPagerChangeBackImageListener)
						{
							onMyPagerChangeBackImageListener.onMyViewPagerBackImageClick(position,(ImageView) views.get(position));
						}
					}
				}
			}); 
			return views.get(position);
		}
			
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	
	@Override
	public void run() {
        // Each pass shows the current index and advances it unless a touch is in progress, then
        // sleeps mInterval ms (3000 by default).
        while (!Thread.interrupted()) {  
            if (isContinue) {
                showPage(nextPage.get());  
                advancePage();
            }
            try {  
                Thread.sleep(mInterval);  
            } catch (InterruptedException e) {  
                break;  
            }  
        } 
	}
	
	/**
	 * Handler() binds to the Looper of the thread constructing this view, so setCurrentItem runs
	 * there, never on the loop thread.
	 */
	private final Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};
	
	
	/**  
     *   
     * nextPage记录播放位置，以便页面中圆点跟随页面移动  
     */  
    private void advancePage() {  
        // Wraps past the last page: with 3 pages, 2 becomes 3, which exceeds 2, so 3 is subtracted
        // to give 0.
        nextPage.incrementAndGet();  
        if (nextPage.get() > pagerCount -1 ) {  
            nextPage.getAndAdd(-pagerCount);  
        }  
    } 
	
	private void showPage(int page) {  
        Message msg = null;  
        // obtainMessage takes a pooled Message already targeted at viewHandler; what carries the
        // page index.
        msg = viewHandler.obtainMessage(); 
        msg.what = page;  
        msg.sendToTarget();
    }  

	public interface OnMyViewPagerClickListener {
		public void onMyViewPagerClick(int currentItem);
	}
	
	public interface OnMyPagerChangeListener {
		public void onMyPagerChange(int currentItem);
	}
	public interface OnMyViewPagerBackImageClickListener {
		/**
		 * 	回调方法分别返回进行ImageView背景设置所需的当前item和当前ImageView引用
		 * @param currentItem
		 */
		public void onMyViewPagerBackImageClick(int currentItem,ImageView currentImageView);
	}
}
