/*
 * A ViewPager indicator that draws an arrow bitmap in place of an underline. The arrow sits under
 * the current page's slot and slides with the scroll offset. Each draw stretches the bitmap to the
 * screen width from SpUtil divided by the page count.
 */
package com.allalia.mobile.btb.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.utils.SpUtil;
import com.viewpagerindicator.UnderlinePageIndicator;

public class ImagePageIndicator extends UnderlinePageIndicator {
	Bitmap lineBitmap = null;
	int mBitmapW = 0;
	int mBitmapH = 0;

	public ImagePageIndicator(Context context) {
		super(context);
		init();
	}

	public ImagePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImagePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	void init() {
		lineBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.ico_tab_arrow)).getBitmap();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn without a pager or with no pages. A current page past the end is moved
		// to the last page, and this pass stops drawing.
		int count = 0;
		if(mViewPager !=null){
			count = mViewPager.getAdapter().getCount();
			if(count ==0){
				return;
			}
			if(mCurrentPage >= count){
				setCurrentItem(count -1);
				return;
			}
		}else{
			return;
		}
		//根据页个数重设图片大小
		lineBitmap = Bitmap.createScaledBitmap(lineBitmap, SpUtil.getInstance(getContext()).getWidthPixels()/mViewPager.getAdapter().getCount(), lineBitmap.getHeight(),true);

		if (lineBitmap != null) {
			mBitmapW = lineBitmap.getWidth();
			mBitmapH = lineBitmap.getHeight();
		}

		if (lineBitmap != null) {
			final int paddingLeft = getPaddingLeft();
			final float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (1f * count);
			// With no padding, 3 pages over 1080 pixels, page 1 and offset 0.5, left = 1.5*360 =
			// 540. The bitmap, also 360 wide, then fills that slot exactly.
			final float left = paddingLeft + (mCurrentPage + mPositionOffset) * pageWidth ;
			final float rigth = left + pageWidth;
			final float bottom = getHeight() - getPaddingBottom();
			final int x = (int) ((rigth - left - mBitmapW) / 2 + left);
			final int y = (int) (bottom -mBitmapH);
			canvas.drawBitmap(lineBitmap, x, y, null);

		}

	}
}
