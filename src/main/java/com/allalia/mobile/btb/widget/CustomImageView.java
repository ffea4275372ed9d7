/*
 * An ImageView whose onDraw does not call the ImageView drawing, so only a fixed arrow bitmap
 * appears. The arrow is centred horizontally inside the padding and rests on the bottom padding
 * edge. The bitmap and its size are read once at construction.
 */
package com.allalia.mobile.btb.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.allalia.mobile.btb.R;

public class CustomImageView extends ImageView {
	Bitmap lineBitmap = null;
	int mBitmapW = 0;
	int mBitmapH = 0;

	public CustomImageView(Context context) {
		super(context);
		init();
	}

	void init() {
		lineBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.ico_tab_arrow)).getBitmap();
		if (lineBitmap != null) {
			mBitmapW = lineBitmap.getWidth();
			mBitmapH = lineBitmap.getHeight();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = 1;

		if (lineBitmap != null) {
			final int paddingLeft = getPaddingLeft();
			final float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (1f * count);
			// left is the start of the only page, so the arrow is centred in the padded width.
			final float left = paddingLeft;
			final float rigth = left + pageWidth;
			final float bottom = getHeight() - getPaddingBottom();
			// For example, width 200, padding 10 on each side and a 20-pixel-wide bitmap give a
			// page width of 180 and x = (180-20)/2+10 = 90.
			final int x = (int) ((rigth - left - mBitmapW) / 2 + left);
			final int y = (int) (bottom -mBitmapH);
			canvas.drawBitmap(lineBitmap, x, y, null);

		}
	}
}
