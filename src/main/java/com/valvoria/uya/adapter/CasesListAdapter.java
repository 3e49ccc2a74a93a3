/*
 * Binds each CasesListBean into a list row. The case timestamp is split into day and month labels,
 * the first image URI is loaded as a thumbnail, and the remark and image count are shown. Taps on
 * the row's delete view are not handled here but forwarded with the row position to an optional
 * ListItemListener set through setListItemListener.
 */
package com.valvoria.uya.adapter;

import android.content.Context;
import android.view.View;

import com.valvoria.uya.R;
import com.valvoria.uya.domain.CasesListBean;
import com.valvoria.uya.listenner.ListItemListener;
import com.valvoria.uya.utils.DateUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.util.Date;
import java.util.List;

/**
 * 案例Adapter
 * 
 */

public class CasesListAdapter extends UniversalBaseAdapter<CasesListBean> {

	private ListItemListener listItemListener;

	public void setListItemListener(ListItemListener listItemListener) {
		this.listItemListener = listItemListener;
	}

	public CasesListAdapter(Context context, List<CasesListBean> datas,
			int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void setItemData(final UniversalViewHolder holder,
			CasesListBean item) {
		// getTime is passed to Date as epoch milliseconds, and the day and month come from
		// DateUtils helpers on that Date.
		String tiem = DateUtils.getDate(new Date(item.getTime()));
		int day = DateUtils.getDay(new Date(item.getTime()));
		int month = DateUtils.getMonth(new Date(item.getTime()));
		holder.setText(R.id.date_day, day + "");

		holder.setText(R.id.date_month, month + "月");

		// Only the first entry of getUri() is used, so each item needs at least one URI; "?w=300"
		// is appended as a query parameter, and the placeholder drawable goes in the display
		// options.
		holder.setImageByUrl(R.id.cases_imageview,
				item.getUri().get(0) + "?w=300",
				ImageUtils.makeOptions(R.drawable.plugin_camera_no_pictures));
		holder.setText(R.id.describe, item.getRemark());

		holder.setText(R.id.imag_number, "共" + item.getImagenumber() + "张图");

		View deleview = holder.getViewById(R.id.imag_detail_delete_tv);
		deleview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, delete taps are ignored; the position is read from the
				// holder at click time, not captured when the row was bound.
				if (listItemListener != null) {
					listItemListener.onItemClick(v, holder.getPosition());
				}
			}
		});
	}

}
