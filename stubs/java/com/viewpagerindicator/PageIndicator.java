// Stand-in for ViewPagerIndicator (com.viewpagerindicator.PageIndicator, JakeWharton), kept to
// the members the app calls.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
