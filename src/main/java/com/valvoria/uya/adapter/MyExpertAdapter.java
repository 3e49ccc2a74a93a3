/*
 * Binds expert rows for a list with letter headers: setItemData fills the avatar and the remark
 * name, and setIndex shows the catalog letter only on the first row of each sort-letter group. The
 * group check goes through the SectionIndexer methods, which scan mDatas, the same list handed to
 * the base adapter. That list must be kept sorted by sort letter so each header appears only once
 * per group.
 */
package com.valvoria.uya.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.domain.MyExpert;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.util.List;

public class MyExpertAdapter extends UniversalBaseAdapter<MyExpert> implements SectionIndexer {
	/**
	 * Same list reference the base adapter displays; every position used here comes from indexOf
	 * on it.
	 */
	private List<MyExpert> mDatas;

	public MyExpertAdapter(Context context, List<MyExpert> datas,
			int itemLayoutId) {
		super(context, datas, itemLayoutId);
		this.mDatas = datas;
	}

	@Override
	public void setItemData(UniversalViewHolder holder, MyExpert item) {
	    setIndex(holder,item);
	    if (!TextUtils.isEmpty(item.getExpertHeadPicUrl())) {
	        holder.setImageByUrl(R.id.headPic, item.getExpertHeadPicUrl(), ImageUtils.contactorOptions);
    }
		if(!TextUtils.isEmpty(item.getEremark())){
		holder.setText(R.id.name, item.getEremark());
		}
	}
public void setIndex(UniversalViewHolder holder,MyExpert item){
	
	// indexOf matches by equals, so an item equal to an earlier one takes that earlier row's
	// position.
	int position = mDatas.indexOf(item);
	TextView t = holder.getViewById(R.id.catalog);
	View line=holder.getViewById(R.id.line);
	// 当前分类首字母的Unicode编码
	int section = getSectionForPosition(position);
	// 当当前position和它第一次出现的位置相同时，显示分类：
	// 即如果是第一次出现，则显示，否则隐藏
	if (position == getPositionForSection(section)) {
		// Example: sort letters A, A, B put headers on rows 0 and 2, while row 1 hides its header
		// and shows the divider line.
		t.setVisibility(View.VISIBLE);
		t.setText(item.getSortLetters());
		line.setVisibility(View.INVISIBLE);
	} else {
		t.setVisibility(View.GONE);
		line.setVisibility(View.VISIBLE);
	}
	
}
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// 是根据分类的首字母的Char ascii值来获取第一次出现该首字母的位置
		for (int i = 0; i < mDatas.size(); i++) {
			String letter = mDatas.get(i).getSortLetters();
			char firstChar = letter.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return mDatas.get(position).getSortLetters().charAt(0);
	}
}
