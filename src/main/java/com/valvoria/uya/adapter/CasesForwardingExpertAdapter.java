/*
 * Fills each casesforwarding_item row from one ExpertsInfo. UniversalBaseAdapter supplies the
 * holder and the row reuse, so only the binding lives here.
 */
package com.valvoria.uya.adapter;

import android.content.Context;

import com.valvoria.uya.R;
import com.valvoria.uya.domain.ExpertListBean;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.util.List;

/**
 * The experts a case can be forwarded to (ButtonView's chooser): head picture, name, hospital and office.
 */
public class CasesForwardingExpertAdapter extends UniversalBaseAdapter<ExpertListBean.ExpertsInfo> {

	public CasesForwardingExpertAdapter(Context context, List<ExpertListBean.ExpertsInfo> datas) {
		super(context, datas, R.layout.casesforwarding_item);
	}

	@Override
	public void setItemData(UniversalViewHolder holder, ExpertListBean.ExpertsInfo item) {
		holder.setImageByUrl(R.id.head_image, item.getHeadPicUrl(), ImageUtils.contactorOptions);
		holder.setText(R.id.name_text, item.getName());
		// The hospital and office are joined with a single space, and a null part shows as "null".
		holder.setText(R.id.tv_office, item.getHospitalName() + " " + item.getOffice());
	}
}
