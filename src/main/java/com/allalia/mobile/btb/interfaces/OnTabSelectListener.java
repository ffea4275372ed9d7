/*
 * Callback that receives the newly selected tab's position when the selection changes.
 */
package com.allalia.mobile.btb.interfaces;

/**
 * tab选择发生变化时执行
 * 
 */
public interface OnTabSelectListener {
	void onTabSelectListener(int currentPosition);
}
