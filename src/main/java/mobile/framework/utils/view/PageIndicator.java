/*
 * Contract for a ViewPager page-change listener that can be bound to a pager, optionally with a
 * start position and title view, and can be told to jump pages or refresh.
 */
package mobile.framework.utils.view;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

public abstract interface PageIndicator extends ViewPager.OnPageChangeListener 
{
	public abstract void setViewPager(ViewPager viewPager);
	
	public abstract void setViewPager(ViewPager viewPager, int position, TextView titleView);
	
	public abstract void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	
	public abstract void notifyDataSetChanged();
	
	public abstract void setCurrentItem(int position, TextView titleView);
}
