/*
 * Binds patient rows in which the first three rows are fixed entries with built-in icons, and
 * every later row shows its own avatar URL. setIndex manages the letter header and two divider
 * views. Rows 0 to 2 never show a header. From row 3 on, a header shows on the first row of each
 * sort letter, which getPositionForSection finds by scanning from index 3.
 */
package com.valvoria.uya.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.domain.Patient;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.util.List;

public class PatientAdapter extends UniversalBaseAdapter<Patient> implements SectionIndexer {
	private List<Patient> mDatas;

	public PatientAdapter(Context mContext, List<Patient> mDatas,
			int itemLayoutId) {
		super(mContext, mDatas, itemLayoutId);
		this.mDatas = mDatas;
	}

	@Override
	public void setItemData(UniversalViewHolder holder, Patient item) {
	    setIndex(holder,item);
	    // The row position picks the icon: indexes 0, 1 and 2 get drawable resources, and a URL is
	    // loaded only from index 3 on, and only when it is non-empty.
	    int position = mDatas.indexOf(item);
	    if (position==0) {
            holder.setImageResource(R.id.headPic, R.drawable.expert_buy);
    }else if(position==1){
            holder.setImageResource(R.id.headPic, R.drawable.customer);
    }else if(position==2){
            holder.setImageResource(R.id.headPic, R.drawable.bingli);
    }else if (!TextUtils.isEmpty(item.getPatientHeadPicUrl())) {
        holder.setImageByUrl(R.id.headPic, item.getPatientHeadPicUrl(), ImageUtils.contactorOptions);
    }

		if(!TextUtils.isEmpty(item.getPremark())){
		holder.setText(R.id.name, item.getPremark());
		}
	}
	
public void setIndex(UniversalViewHolder holder,Patient item){
	
	int position = mDatas.indexOf(item);
	TextView t = holder.getViewById(R.id.catalog);
	View line=holder.getViewById(R.id.line);
	View line2=holder.getViewById(R.id.line2);
		// Example: if rows 3 and 4 both start with C, row 3 shows the C header and row 4 shows the
		// divider instead.
		if(position> 2){
		// 当前分类首字母的Unicode编码
		int section = getSectionForPosition(position);
		// 当当前position和它第一次出现的位置相同时，显示分类：
		// 即如果是第一次出现，则显示，否则隐藏
		if (position == getPositionForSection(section)) {
			t.setVisibility(View.VISIBLE);
			t.setText(item.getSortLetters());
			line.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.INVISIBLE);
		} else {
			t.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
			line2.setVisibility(View.INVISIBLE);
		}
}else if(position == 2){
	t.setVisibility(View.GONE);
	line.setVisibility(View.INVISIBLE);
	line2.setVisibility(View.INVISIBLE);
}else if(position == 1){
    t.setVisibility(View.GONE);
    line.setVisibility(View.INVISIBLE);
    line2.setVisibility(View.INVISIBLE);
	

}else{
	// Reached for row 0, and also for an item that is not found, since indexOf gives -1; line2 is
	// left as it was.
	t.setVisibility(View.GONE);
	line.setVisibility(View.INVISIBLE);
} 
	
}
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// 是根据分类的首字母的Char ascii值来获取第一次出现该首字母的位置
		for (int i = 3; i < mDatas.size(); i++) {
			// The search starts at index 3 so the fixed rows never count as the first of a letter
			// group; -1 means no row from 3 on matches.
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
