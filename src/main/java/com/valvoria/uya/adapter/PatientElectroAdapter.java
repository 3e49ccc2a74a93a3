/*
 * Binds patient rows with an avatar and a remark name, using the letter grouping only to decide
 * divider visibility. setIndex finds each row's position with indexOf and takes the upper-cased
 * first sort letter as its section. It then asks getPositionForSection for the first row with that
 * letter. The catalog header stays hidden on every row, and only the first row of a group hides
 * its divider line.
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

public class PatientElectroAdapter extends UniversalBaseAdapter<Patient> implements SectionIndexer {
	private List<Patient> mDatas;

	public PatientElectroAdapter(Context mContext, List<Patient> mDatas,
			int itemLayoutId) {
		super(mContext, mDatas, itemLayoutId);
		this.mDatas = mDatas;
	}

	@Override
	public void setItemData(UniversalViewHolder holder, Patient item) {
	    setIndex(holder,item);
	    mDatas.indexOf(item);
	   
         if (!TextUtils.isEmpty(item.getPatientHeadPicUrl())) {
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
		// 当前分类首字母的Unicode编码
		int section = getSectionForPosition(position);
		// 首次出现的分类也不显示索引，只隐藏分隔线
		if (position == getPositionForSection(section)) {
			// The header text is still set even though the view stays GONE. Example: letters b, B,
			// c leave no divider on rows 0 and 2 and show one on row 1, because both sides compare
			// upper-cased letters.
			t.setVisibility(View.GONE);
			t.setText(item.getSortLetters());
			line.setVisibility(View.INVISIBLE);
			// line2 is made invisible in both branches.
			line2.setVisibility(View.INVISIBLE);
		} else {
			t.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
			line2.setVisibility(View.INVISIBLE);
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
			return mDatas.get(position).getSortLetters().toUpperCase().charAt(0);
	}
}
