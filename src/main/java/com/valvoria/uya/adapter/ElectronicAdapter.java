/*
 * Binds a received electronic case record row with the sending doctor's picture and name, a line
 * naming the case number, and a shortened date.
 */
package com.valvoria.uya.adapter;

import android.content.Context;

import com.valvoria.uya.R;
import com.valvoria.uya.domain.CasesforExpertListBean;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.util.List;
import java.util.regex.Pattern;

public class ElectronicAdapter extends UniversalBaseAdapter<CasesforExpertListBean.CasesforExpertInfo> {
	
	public ElectronicAdapter (Context context,
			List<CasesforExpertListBean.CasesforExpertInfo> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}
	@Override
	public void setItemData(UniversalViewHolder holder, CasesforExpertListBean.CasesforExpertInfo item) {
		String pattern = "-";
		Pattern pat = Pattern.compile(pattern);
		// Splits the date on each hyphen. For a value shaped p0-p1-p2 the label becomes p1-p2,
		// dropping the first part and any parts after the third.
		String rs[] = pat.split(item.getDate());
		holder.setImageByUrl(R.id.head_image,item.getDoctorHeadPicUrl());
		holder.setText(R.id.name_text,item.getDoctorName());
		holder.setText(R.id.from_cases,"发来编号"+item.getCaseId()+"的电子病历");
		// With fewer than three parts the time label shows the date as it came.
		if (rs != null && rs.length > 2) {
			holder.setText(R.id.tiem_text,rs[1]+"-"+rs[2]);
		} else {
			holder.setText(R.id.tiem_text,item.getDate());
		}
		
	}

}
