/*
 * Binds an expert list row: a head picture loaded by URL over a default drawable, plus name,
 * office with level, hospital, and the expert's products as text.
 */
package com.valvoria.uya.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valvoria.uya.R;
import com.valvoria.uya.domain.ExpertUploadingBean;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.util.List;

public class ExpertListAdapter extends UniversalBaseAdapter<ExpertUploadingBean> {
	
	/**
	 * One options instance per adapter, so loaded pictures are cached in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();
	
	public ExpertListAdapter (Context context, List<ExpertUploadingBean> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}
	
	@Override
	public void setItemData(UniversalViewHolder holder, ExpertUploadingBean item) {
		// The default drawable is set first, so it stays visible until the URL image replaces it.
		holder.setImageResource(R.id.item_export_doctor_thumb,R.drawable.tuxing_morentouxiang);
		holder.setImageByUrl(R.id.item_export_doctor_thumb, item.getHeadPicUrl(), options);
		holder.setText(R.id.item_export_doctor_name_text, item.getName());
		// Office and level are joined with no separator.
		holder.setText(R.id.item_export_doctor_zhiwei_text, item.getOffice()+item.getLevelDesc());
		holder.setText(R.id.item_export_doctor_hostbitor_text, item.getHospitalName());
		holder.setText(R.id.item_expert_money_text, item.products2Str());
	}

}
