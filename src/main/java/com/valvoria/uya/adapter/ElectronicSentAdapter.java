/*
 * Binds a row for a case record the user sent: the patient's picture, a caption built from the
 * case id, and the creation day.
 */
package com.valvoria.uya.adapter;

import android.content.Context;

import com.valvoria.uya.R;
import com.valvoria.uya.domain.CaseforMySendingListBean;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Pattern;

public class ElectronicSentAdapter extends UniversalBaseAdapter<CaseforMySendingListBean.CasesforMySendingInfo> {
	
	public ElectronicSentAdapter (Context context,
			List<CaseforMySendingListBean.CasesforMySendingInfo> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}
	
	@Override
	public void setItemData(UniversalViewHolder holder, CaseforMySendingListBean.CasesforMySendingInfo item) {
		String pattern = "-";
		Pattern.compile(pattern);
		// The creation time is epoch milliseconds held as text. Non-numeric text makes parseLong
		// throw NumberFormatException, and a null value leaves the date label untouched.
		String rs = item.getCreateTime();
		if (rs != null) {
			long time = Long.parseLong(rs);
			// The long is formatted as a Number of milliseconds and yields the local-time day in
			// yyyy-MM-dd form.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			holder.setText(R.id.tiem_text, sdf.format(time));
		}
		holder.setImageByUrl(R.id.head_image,item.getPatientHeadPic());
		holder.setText(R.id.name_text,item.getCaseId()+"的电子病历");
		
	}

}
