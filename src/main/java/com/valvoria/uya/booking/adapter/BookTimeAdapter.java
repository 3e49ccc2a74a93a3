/*
 * Shows the bookable time slots as a grid and highlights the ones the user has chosen. Each cell
 * shows the bookDate text of the DateBooking at its position. Callers select a slot, clear it, or
 * mark it for deletion by passing a position. These methods look up list.get(pos) and add that
 * object to, or remove it from, the selected or delete list. getView then colours a cell by
 * testing whether the selected list contains that DateBooking. The reserved list is only stored,
 * returned and cleared here.
 */
package com.valvoria.uya.booking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.booking.activity.BookingActivity;
import com.valvoria.uya.booking.data.DateBooking;
import com.valvoria.uya.booking.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 描述：预约日历的item
 */

public class BookTimeAdapter extends BaseAdapter {

    private List<DateBooking> list = null;
    private Context context = null;
    /**
     * Holds DateBooking objects, not positions, so a cell's highlight follows the object returned
     * by list.get(position).
     */
    private List<DateBooking> selectedPositionList = new ArrayList<DateBooking>();//已选定项的集合
    private List<DateBooking> reservedSelectedPositionList = new ArrayList<DateBooking>();//被预约的项的集合
    private List<DateBooking> deletePositionList = new ArrayList<DateBooking>();//所有需要删除的项的集合
    private BookingActivity activity;

    public BookTimeAdapter(BookingActivity context, List<DateBooking> list) {
        this.context = context;
        this.list = list;
        activity = context;
    }

    public List<DateBooking> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // The count is fixed at 24 and does not depend on the list's size, so the list must hold
        // at least 24 items. getView reads list.get(position) for every position from 0 to 23.
        return 24;
    }

    @Override
    public DateBooking getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
	public void delSelectedPosition(int pos)
	{
		// remove(Object) drops only the first equal entry and does nothing if the slot is absent.
		// A slot selected twice by setSelectedPosition is therefore still selected after one call
		// here.
		selectedPositionList.remove(list.get(pos));
	}
    public void setSelectedPosition(int pos) {
        // No duplicate check is made; the same DateBooking can be added more than once.
        selectedPositionList.add(list.get(pos));
    }
	public void addToDeleteList(int pos)
	{
		deletePositionList.add(list.get(pos));
	}
	public void moveOutDeleteList(int pos)
	{
		deletePositionList.remove(list.get(pos));
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The view is inflated with a null parent, so the root layout params from the XML are
            // not applied. The code sets them explicitly further down.
            convertView = LayoutInflater.from(context).inflate(R.layout.bookgridview_item, null);
            viewHolder.date = (TextView) convertView.findViewById(R.id.item_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.date.setText(list.get(position)
                .getBookDate()+"");

        // Cells are re-coloured in both branches because a recycled convertView may still carry
        // the colours of its previous slot.
        if (selectedPositionList.contains(list.get(position))) {
            /*选中的时间 文字变为白色*/
            viewHolder.date.setTextColor(0xFFFFFFFF);
            convertView.setBackgroundResource(R.drawable.bookedtime);
        } else {
            convertView.setBackgroundResource(R.drawable.weixuanzhong);
            viewHolder.date.setTextColor(Color.BLACK);
        }
        // The cell height is the screen width divided by 7 with integer division. For example, a
        // 1080-pixel-wide screen gives cells 154 pixels tall.
        convertView.setLayoutParams(new AbsListView.LayoutParams
                (AbsListView.LayoutParams.WRAP_CONTENT, DataUtils.getScreenWidth(activity)/7));
        //设置布局的高度为屏幕宽度的7分之一
        return convertView;
    }

    private class ViewHolder {
        TextView date;
    }

    public List<DateBooking> getSelectedPositionList() {
        return this.selectedPositionList;
    }

    public void setSelectedPositionLst(List<DateBooking> selectedPositionList) {
        // Only the reference is stored, so later calls to setSelectedPosition and
        // delSelectedPosition change the caller's own list.
        this.selectedPositionList = selectedPositionList;
    }

    public void clearSelectedBookTime() {
        this.selectedPositionList.clear();
    }

    public List<DateBooking> getDeletePositionList() {
        return this.deletePositionList;
    }

    public void setDeletePositionList(List<DateBooking> deletePositionList) {
        this.deletePositionList = deletePositionList;
    }

    public void clearDeletePositionList() {
        this.deletePositionList.clear();
    }

    public List<DateBooking> getReservedSelectedPositionList() {
        return this.reservedSelectedPositionList;
    }

    public void setReservedSelectedPositionList(List<DateBooking> reservedSelectedPositionList) {
        this.reservedSelectedPositionList = reservedSelectedPositionList;
    }

    public void clearReservedSelectedPositionList() {
        this.reservedSelectedPositionList.clear();
    }
}
