/*
 * A ViewPager subclass that adds no behaviour and only supplies the constructor used when
 * inflating from XML.
 */
package com.allalia.mobile.btb.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ParentViewPager extends ViewPager {

	public ParentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
