/*
 * getView reuses or creates a row through UniversalViewHolder.get, then passes the holder and the
 * item at that position to the subclass's setItemData. The list is held by reference, so setDatas
 * and remove change what the list view shows and tell it to redraw.
 */
package com.valvoria.uya.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over mDatas whose rows are itemLayoutId; subclasses fill a row in setItemData.
 */
public abstract class UniversalBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected int mItemLayoutId;

	public UniversalBaseAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	public abstract void setItemData(UniversalViewHolder holder, T item);

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when rows before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UniversalViewHolder holder = UniversalViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		setItemData(holder, getItem(position));
		return holder.getConvertView();
	}

	public void setDatas(List<T> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	public void remove(int position) {
		// Removes from the list passed in by the caller, since that same object is held here.
		mDatas.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * The first position of a section; -1 here, adapters with sections override it.
	 */
	public int getPositionForSection(int section) {
		return -1;
	}
}
