package com.valvoria.uya.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.valvoria.uya.domain.ExpertListBean;
import java.util.List;

// SKELETON
public class CasesForwardingExpertAdapter extends BaseAdapter {
	private List<ExpertListBean.ExpertsInfo> list;
	public CasesForwardingExpertAdapter(Context context, List<ExpertListBean.ExpertsInfo> list) {
		this.list = list;
	}
	public int getCount() { return list.size(); }
	public Object getItem(int position) { return list.get(position); }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
