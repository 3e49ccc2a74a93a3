/*
 * Handles a tap on a calendar cell. It ignores padding days from other months; for a day of the
 * shown month it records the day in the activity, moves the adapter's highlight, writes the date
 * heading and swaps the month panel for the booking panel. It then calls the activity's
 * getBookingTime. It reads and writes BookingActivity's lastSelected and showYearMonth fields
 * directly.
 */
package com.valvoria.uya.booking.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.booking.adapter.CalendarAdapter;
import com.valvoria.uya.booking.data.DateInfo;

/**
 * 点击日历上的一天：选中这一天，收起月历，显示这一天的预约时段并向服务端查询
 */
public class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

	private CalendarAdapter adapter;
	private BookingActivity activity;

	public OnItemClickListenerImpl(CalendarAdapter adapter, BookingActivity activity) {
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DateInfo info = adapter.getItem(position);
		// 首尾行补齐的上月、下月的日子不能在这一页点选
		if (!info.isThisMonth()) {
			return;
		}
		activity.lastSelected = info.getDate();
		// Replaces the old selection with one position, and the invalidate makes every cell
		// redraw, so the previous cell loses its highlight.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetInvalidated();

		// "YYYY年MM月" + "D日"
		TextView bookYearMonthDay = (TextView) activity.findViewById(R.id.book_year_month_day);
		bookYearMonthDay.setText(activity.showYearMonth.getText() + "" + info.getDate() + "日");

		// These three visibility changes are independent of each other.
		activity.findViewById(R.id.panel).setVisibility(View.GONE);
		activity.findViewById(R.id.book_panel).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.right_text).setVisibility(View.VISIBLE);

		activity.getBookingTime();
	}
}
