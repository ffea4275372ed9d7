/*
 * Builds a color-matrix filter that keeps the source alpha and replaces red, green and blue with
 * constant offsets taken from the given color's channel bits.
 */
package com.allalia.mobile.btb.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {
	public static ColorFilter getColorFilter(int rgbColor) {
		float[] mmatrix = new float[] { 0, 0, 0, 0, (rgbColor & 0x00ff0000)
				/ 65535, 0, 0, 0, 0, (rgbColor & 0x0000ff00) / 255, 0, 0, 0, 0,
				(rgbColor & 0x000000ff), 0, 0, 0, 1, 0 };
		ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(mmatrix);
		return cmcf;
	}
}
