/*
 * FrameLayout with only a Context constructor, so it is created in code; inflating from XML would
 * need an AttributeSet constructor.
 */
package com.allalia.mobile.btb.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * JazzyViewPager的页面容器，页面View是它的第一个子View。
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
