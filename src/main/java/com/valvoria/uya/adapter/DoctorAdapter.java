/*
 * Binds Doctor rows in a letter-grouped list: each row shows the head picture and remark name when
 * they are non-empty, and a letter header above the first row of each letter. The header logic
 * uses this class's SectionIndexer methods. A section is the char code of the upper-cased first
 * sort letter, and its position is found by scanning the list from the top, so only the first row
 * carrying a given letter ever gets a header.
 */
package com.valvoria.uya.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.domain.Doctor;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.util.List;

public class DoctorAdapter extends UniversalBaseAdapter<Doctor> implements SectionIndexer {

	/**
	 * Same list the base adapter was given; indexOf and the section lookups read positions and
	 * sort letters from it.
	 */
	private List<Doctor> mDatas;

	public DoctorAdapter(Context context, List<Doctor> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
		this.mDatas = datas;
	}

	@Override
	public void setItemData(UniversalViewHolder holder, Doctor item) {
		setIndex(holder, item);
		if (!TextUtils.isEmpty(item.getDoctorHeadPicUrl())) {

			holder.setImageByUrl(R.id.headPic, item.getDoctorHeadPicUrl(), ImageUtils.contactorOptions);
		}
		if (!TextUtils.isEmpty(item.getDremark())) {
			holder.setText(R.id.name, item.getDremark());
		}
	}

	public void setIndex(UniversalViewHolder holder, Doctor item) {
		// Position comes from equals-based indexOf, not the row index, so an item equal to an
		// earlier one is treated as that earlier position.
		int position = mDatas.indexOf(item);
		TextView indexer = (TextView) holder.getViewById(R.id.catalog);
		View line = holder.getViewById(R.id.line);

		int section = getSectionForPosition(position);

		// True only for the first row with this letter: letters A, B, b give sections 65, 66, 66,
		// and section 66 maps back to position 1, so rows 0 and 1 show a header and row 2 does
		// not. The divider is made INVISIBLE rather than GONE, so it keeps its space.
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
		// Linear scan from the top; returns -1 when no row starts with that letter. An empty sort
		// string would throw at charAt(0).
		for (int i = 0; i < mDatas.size(); i++) {
			String sortStr = mDatas.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * The section is the char code of the upper-cased first sort letter, e.g. "B" or "b" gives 66.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return mDatas.get(position).getSortLetters().toUpperCase().charAt(0);
	}
}
