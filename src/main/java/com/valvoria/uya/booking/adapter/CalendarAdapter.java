/*
 * Supplies one TextView per DateInfo cell of a seven-column month grid, each as tall as a seventh
 * of the screen width. A cell's look comes from three states: the selected position, the positions
 * marked as having slots, and whether the day belongs to the shown month. Callers change these
 * states and then ask the view to redraw; the setters here don't redraw anything themselves.
 */
package com.valvoria.uya.booking.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvoria.uya.booking.activity.BookingActivity;
import com.valvoria.uya.booking.data.DateInfo;
import com.valvoria.uya.booking.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个月的日历（7 列），标出选中的日子和有预约时段的日子
 */
public class CalendarAdapter extends BaseAdapter {

	private BookingActivity activity;
	private List<DateInfo> list;
	/**
	 * -1 matches no position, so no cell starts out highlighted.
	 */
	private int selectedPosition = -1;
	/**
	 * Positions may be added more than once; getView only tests membership.
	 */
	private List<Integer> bookedTimes = new ArrayList<Integer>();// 有预约时段的格子

	public CalendarAdapter(BookingActivity activity, List<DateInfo> list) {
		this.activity = activity;
		this.list = list;
	}

	public List<DateInfo> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DateInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public List<Integer> getBookedTimes() {
		return bookedTimes;
	}

	public void setBookedPosition(int position) {
		bookedTimes.add(position);
	}

	public void clearBookedListMonth() {
		bookedTimes.clear();
	}

	// 本月 1 号所在的格子
	public int getFirstDay() {
		// Returns -1 when no this-month cell holds day 1, such as for an empty list.
		return DataUtils.getDayFlag(list, 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView dateView = (TextView) convertView;
		// Recycled views keep the gravity and size set at creation; only text and colours are set
		// on every call.
		if (dateView == null) {
			dateView = new TextView(activity);
			dateView.setGravity(Gravity.CENTER);
			dateView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, DataUtils.getScreenWidth(activity) / 7));
		}
		DateInfo info = list.get(position);
		dateView.setText(info.getDate() + "");

		// Selection outranks the slot mark, so a selected cell that has slots shows only the
		// selected colours; an unmarked padding day from another month is drawn light grey.
		if (position == selectedPosition) {
			dateView.setTextColor(Color.WHITE);
			dateView.setBackgroundColor(0xFF2E9BE8);
		} else if (bookedTimes.contains(position)) {
			dateView.setTextColor(Color.BLACK);
			dateView.setBackgroundColor(0xFFFFD79A);
		} else {
			dateView.setTextColor(info.isThisMonth() ? Color.BLACK : Color.LTGRAY);
			dateView.setBackgroundColor(Color.TRANSPARENT);
		}
		return dateView;
	}
}
