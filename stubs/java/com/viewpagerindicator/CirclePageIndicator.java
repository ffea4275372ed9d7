// Stand-in for ViewPagerIndicator (com.viewpagerindicator.CirclePageIndicator, JakeWharton).
// A row of circles, the current page's filled; it follows the pager the same way as the
// underline indicator, whose pager handling it reuses.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CirclePageIndicator extends UnderlinePageIndicator {
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are ignored; the library reads radius and colours from them.
		mPaint.setColor(0xFFFFFFFF);
		mPaintPage.setColor(0x88FFFFFF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float radius = 3 * getResources().getDisplayMetrics().density;
		float left = (getWidth() - (count - 1) * 4 * radius) / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 4 * radius, cy, radius, mPaintPage);
		}
		canvas.drawCircle(left + (mCurrentPage + mPositionOffset) * 4 * radius, cy, radius, mPaint);
	}
}
