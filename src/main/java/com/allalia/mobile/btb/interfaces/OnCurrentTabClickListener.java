/*
 * Callback fired when the tab that is already selected is clicked again.
 */
package com.allalia.mobile.btb.interfaces;

/**
 * 当前tab被再次点击时执行
 * 
 */
public interface OnCurrentTabClickListener {
	void onCurrentTabClick();
}
