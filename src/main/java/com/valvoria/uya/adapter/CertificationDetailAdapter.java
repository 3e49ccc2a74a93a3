/*
 * Read-only counterpart of CertificationAdapter for viewing certificate images. It uses the same
 * item layout and loading rules, but it counts exactly the list size, hides every delete label,
 * and makes the image and the row non-clickable, so no add tile or removal is offered.
 */
package com.valvoria.uya.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.LogUtils;

import java.util.List;

/**
 * 个人资料查看详情
 * 
 */
public class CertificationDetailAdapter extends BaseAdapter {
	private Context context;
	private List<String> datas;

	public CertificationDetailAdapter(Context context, List<String> datas) {

		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// Both branches yield datas.size(), so positions run from 0 to size minus one and every
		// bound position is an image.
		int count = 0;
		if (datas.size() == 6) {
			count = datas.size();
		} else {
			LogUtils.d("adapter>>>>" + datas.size());
			count = datas.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.certification_item_image, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.certification_image);
			// A non-clickable view does not consume touches, so taps on the image are not taken by
			// the image itself.
			viewHolder.image.setClickable(false);
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.dele_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (position == datas.size()) {
			viewHolder.image.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.rengzheng_tianjia));
			viewHolder.text.setVisibility(View.GONE);
			if (position == 6) {
				viewHolder.image.setVisibility(View.GONE);
			}
		} else {
			// Same rule as the editable grid: http URLs load asynchronously through the shared
			// loader, and anything else is decoded from a local file path.
			if(datas.get(position).startsWith("http")){
				ImageUtils.imageLoader.displayImage(datas.get(position), viewHolder.image, ImageUtils.commonOptions);
			}else{
				Bitmap bm = ImageUtils.compressImageFromFile(datas.get(position));
				viewHolder.image.setImageBitmap(bm);
			}
			// The delete label stays hidden on every row, since this view offers no removal.
			viewHolder.text.setVisibility(View.GONE);
		}
		
		convertView.setClickable(false);

		return convertView;
	}
	
	public class ViewHolder {
		public ImageView image;
		public TextView text;
	}
}
