/*
 * Toggles a time slot on tap. The adapter's selected list and the item's own flag are kept in
 * step. A previously reserved slot that is unselected goes to the adapter's delete list, and
 * leaves it again if reselected. The grid is then redrawn.
 */
package com.valvoria.uya.booking.activity;

import android.view.View;
import android.widget.AdapterView;

import com.valvoria.uya.booking.adapter.BookTimeAdapter;
import com.valvoria.uya.booking.data.DateBooking;

/**
 * 点击一个预约时段：选中或取消。取消已设置过的时段时放进删除列表，再选中时移出。
 */
public class OnBookItemClickListenerImpl implements AdapterView.OnItemClickListener {

	private BookTimeAdapter adapter;

	public OnBookItemClickListenerImpl(BookTimeAdapter adapter, BookingActivity activity) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DateBooking item = adapter.getItem(position);
		// Membership is tested by item, while the adapter changes its lists by position.
		if (adapter.getSelectedPositionList().contains(item)) {
			adapter.delSelectedPosition(position);
			item.setSelected(false);
			// Only slots that were already reserved are queued for deletion; new slots are simply
			// dropped.
			if (adapter.getReservedSelectedPositionList().contains(item)) {
				adapter.addToDeleteList(position);
			}
		} else {
			adapter.setSelectedPosition(position);
			item.setSelected(true);
			// Reselecting removes the slot from the delete list, so tapping twice leaves a
			// reserved slot as it was.
			adapter.moveOutDeleteList(position);
		}
		// Redraws every cell, so the new selection state shows.
		adapter.notifyDataSetChanged();
	}
}
