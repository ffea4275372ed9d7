// Stand-in for ViewPagerIndicator (com.viewpagerindicator.UnderlinePageIndicator, JakeWharton).
// The served 2.4.1 keeps mViewPager, mCurrentPage and mPositionOffset private, but
// widget/ImagePageIndicator reads them, so here they are protected. Draws the current page's
// underline and follows the pager; the line does not fade (the app only calls setFades(false)).
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class UnderlinePageIndicator extends View implements PageIndicator {
	protected ViewPager mViewPager;
	protected int mCurrentPage;
	protected float mPositionOffset;
	private ViewPager.OnPageChangeListener mListener;
	private int mScrollState;
	final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setColor(0xFF33B5E5);
	}

	public void setFades(boolean fades) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (1f * count);
		float left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		// A pager without an adapter is accepted here, while the library throws
		// IllegalStateException for it.
		mViewPager = viewPager;
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		// With no pager bound, this stub fails with a NullPointerException, where the library
		// throws IllegalStateException.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPositionOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mPositionOffset = 0;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
