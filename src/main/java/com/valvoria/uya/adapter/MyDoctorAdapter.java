/*
 * Binds MyDoctor rows in a letter-grouped list, showing the picture and remark name when they are
 * non-empty and a letter header on the first row of each letter. A section is the char code of a
 * row's first sort letter. A row gets the header when it is the first one whose upper-cased first
 * letter equals that section.
 */
package com.valvoria.uya.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.domain.MyDoctor;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.util.List;

public class MyDoctorAdapter extends UniversalBaseAdapter<MyDoctor> implements SectionIndexer {

	/**
	 * Same list passed to the base adapter; indexOf and the section lookups read it.
	 */
	private List<MyDoctor> mDatas;

	public MyDoctorAdapter(Context context, List<MyDoctor> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
		this.mDatas = datas;
	}

	@Override
	public void setItemData(UniversalViewHolder holder, MyDoctor item) {
		setIndex(holder, item);
		if (!TextUtils.isEmpty(item.getDoctorHeadPicUrl())) {

			holder.setImageByUrl(R.id.headPic, item.getDoctorHeadPicUrl(), ImageUtils.contactorOptions);
		}
		if (!TextUtils.isEmpty(item.getDremark())) {
			holder.setText(R.id.name, item.getDremark());
		}
	}

	public void setIndex(UniversalViewHolder holder, MyDoctor item) {
		// Equals-based lookup: an item not in the list gives -1, which getSectionForPosition
		// cannot index.
		int position = mDatas.indexOf(item);
		TextView indexer = (TextView) holder.getViewById(R.id.catalog);
		View line = holder.getViewById(R.id.line);

		int section = getSectionForPosition(position);

		// With letters A, A, C the sections are 65, 65, 67. Rows 0 and 2 show a header, and row 1
		// shows the divider line instead.
		if (position == getPositionForSection(section)) {
			indexer.setVisibility(View.VISIBLE);
			indexer.setText(item.getSortLetters());
			line.setVisibility(View.INVISIBLE);
		} else {
			indexer.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Scans from the top for the first row whose upper-cased first letter matches; returns -1
		// when none does.
		for (int i = 0; i < mDatas.size(); i++) {
			String sortStr = mDatas.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter, so "C" gives 67.
		return mDatas.get(position).getSortLetters().charAt(0);
	}
}
