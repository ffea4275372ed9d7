package com.allalia.mobile.btb.adapter;

import android.view.View;

/**
 * adapter的holder父类，每个项都需要单独写
 * 
 * 
 */
public abstract class YunViewHolder<T> {
	/**
	 * 初始化holder
	 * 
	 * @param itemView
	 * @param position
	 */
	public abstract void initHolder(View itemView, int position);

	/**
	 * 加载数据
	 * 
	 * @param data
	 * @param position
	 */
	public abstract void loadData(T data, int position);
}
