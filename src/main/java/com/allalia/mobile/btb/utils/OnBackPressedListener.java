/*
 * Callback with a single method for handling a back press.
 */
package com.allalia.mobile.btb.utils;

public interface OnBackPressedListener {
    public void onBackPressedListener();
}
