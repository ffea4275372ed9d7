/*
 * Keeps a private list of items for a ListView and recycles row views. A new row is inflated and
 * given a holder only when no view is recycled; the holder stored in the view's tag is then reused
 * to bind each item. Subclasses provide the layout id and the holder, and callers change the data
 * only through setData and addData, each of which refreshes the list.
 */
package com.allalia.mobile.btb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter的父类：数据列表和View复用，每一项的布局和holder由子类给出。
 */
public abstract class YunBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	private final List<T> mData = new ArrayList<T>();

	public YunBaseAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/** 每一项的布局id */
	public abstract int getConvertViewId(int position);

	public abstract YunViewHolder<T> getNewHolder(int position);

	/** Replaces the data with a copy of list; null clears it. */
	public void setData(List<T> list) {
		mData.clear();
		if (list != null) {
			mData.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addData(List<T> list) {
		// Appends; a null list throws NullPointerException here, unlike setData.
		mData.addAll(list);
		notifyDataSetChanged();
	}

	/** Inserts list at index, e.g. 0 puts it on top. */
	public void addData(List<T> list, int index) {
		// index must be between 0 and getCount(), or addAll throws IndexOutOfBoundsException.
		mData.addAll(index, list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	/** Null for any position outside the data, e.g. a header's -1. */
	@Override
	public T getItem(int position) {
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are inserted above.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YunViewHolder<T> holder;
		// First use of this row: inflate it, build its holder and keep the holder in the tag for
		// later reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(getConvertViewId(position), parent, false);
			holder = getNewHolder(position);
			holder.initHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (YunViewHolder<T>) convertView.getTag();
		}
		// Runs on every call, so a reused row always shows the item at its current position.
		holder.loadData(getItem(position), position);
		return convertView;
	}
}
