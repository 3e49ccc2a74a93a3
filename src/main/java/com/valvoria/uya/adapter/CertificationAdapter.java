/*
 * Backs a grid of certificate images held as strings, with a trailing add tile while fewer than
 * six are shown. getView draws either that tile or an image, loading strings that start with
 * "http" through the shared image loader and decoding others as local files. Each image tile's
 * delete label removes its entry from the shared list and refreshes the grid. Every getView also
 * reports size plus one to the AdapterCount callback, so adapterCountListener must be called
 * before the grid is drawn.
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
 * 证书Adapter
 * 
 */
public class CertificationAdapter extends BaseAdapter {
	private Context context;
	private List<String> datas;

	/**
     * 作品AdapterCountListener
     */
    public CertificationAdapter.AdapterCount adapterCount;

	public CertificationAdapter(Context context, List<String> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (datas.size() == 6) {
			count = datas.size();
		} else {
			LogUtils.d("adapter>>>>" + datas.size());
			count = datas.size() + 1;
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
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.dele_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        // This runs on every bind, so the callback can fire many times per layout pass; with three
        // entries it receives 4 each time.
        adapterCount.setAdapterCount(datas.size()+1);

		// The position equal to the list size is the add tile, so its delete label is hidden.
		if (position == datas.size()) {
			viewHolder.image.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.rengzheng_tianjia));
			viewHolder.text.setVisibility(View.GONE);
			if (position == 6) {
				viewHolder.image.setVisibility(View.GONE);
			}
		} else {
			if(datas.get(position).startsWith("http")){
				ImageUtils.imageLoader.displayImage(datas.get(position), viewHolder.image, ImageUtils.commonOptions);
			}else{
				// Strings without the "http" prefix are treated as file paths and decoded on the
				// calling thread by compressImageFromFile.
				Bitmap bm = ImageUtils.compressImageFromFile(datas.get(position));
				viewHolder.image.setImageBitmap(bm);
			}
			viewHolder.text.setVisibility(View.VISIBLE);
		}

		viewHolder.text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is the one captured when this view was bound; the list is the same
				// object passed to the constructor, so the caller's list shrinks too.
				datas.remove(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

    public class ViewHolder {
		public ImageView image;
		public TextView text;
	}

    /**
     *
     * @param adapterCount  作品数量监听
     */
    public void adapterCountListener(CertificationAdapter.AdapterCount adapterCount){
        this.adapterCount = adapterCount;
    }

    /**
     * 展示作品数量
     *
     */
    public interface AdapterCount{
        void setAdapterCount(int count);
    }
}
