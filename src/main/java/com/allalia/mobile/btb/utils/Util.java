/*
 * Converts a density-independent size to pixels using the display metrics of the given resources,
 * and the cast drops any fraction toward zero.
 */
package com.allalia.mobile.btb.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
    
    public static int dpToPx(Resources res, int sizeDp) {
        int sizePx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, sizeDp, res.getDisplayMetrics());
        return sizePx;
    }
}
