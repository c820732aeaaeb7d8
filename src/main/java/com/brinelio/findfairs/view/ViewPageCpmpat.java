package com.brinelio.findfairs.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The support ViewPager used for the tabbed pages (events, favourites, orders), so layouts can
 * name it by this package.
 */
public class ViewPageCpmpat extends ViewPager {

	public ViewPageCpmpat(Context context) {
		super(context);
	}

	public ViewPageCpmpat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
