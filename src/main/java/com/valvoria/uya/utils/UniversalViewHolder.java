/*
 * Inflates a row layout once, stores its holder in the row's tag and caches each child view looked
 * up by id, so later binds of a recycled row skip findViewById. Adapters call get with the
 * recycled view, then the chained setters; image URLs go to the image loader kept in ImageUtils.
 */
package com.valvoria.uya.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The views of one list row, kept in the row's tag and found once each.
 */
public class UniversalViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private UniversalViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get recovers this holder when the list hands the row back as convertView.
		mConvertView.setTag(this);
	}

	/**
	 * The holder of convertView, or a new row when there is none; either way at position.
	 */
	public static UniversalViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		UniversalViewHolder holder;
		if (convertView == null) {
			holder = new UniversalViewHolder(context, parent, layoutId);
		} else {
			// Relies on every convertView having been built here; its cached views belong to that
			// row's layout.
			holder = (UniversalViewHolder) convertView.getTag();
		}
		// Set on reuse too, since a recycled row now shows a different position.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getViewById(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id is stored as null, so the next call searches the row again.
			mViews.put(viewId, view);
		}
		// Unchecked cast: if the caller's expected type differs from the view's, a
		// ClassCastException comes at the caller's assignment.
		return (V) view;
	}

	public UniversalViewHolder setText(int viewId, String text) {
		TextView view = getViewById(viewId);
		view.setText(text);
		return this;
	}

	public UniversalViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getViewById(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	public UniversalViewHolder setImageByUrl(int viewId, String url) {
		ImageView view = getViewById(viewId);
		ImageUtils.imageLoader.displayImage(url, view);
		return this;
	}

	public UniversalViewHolder setImageByUrl(int viewId, String url, DisplayImageOptions options) {
		ImageView view = getViewById(viewId);
		ImageUtils.imageLoader.displayImage(url, view, options);
		return this;
	}
}
