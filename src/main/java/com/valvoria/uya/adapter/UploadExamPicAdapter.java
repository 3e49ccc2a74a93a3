/*
 * Shows a grid of up to nine exam pictures plus a trailing add tile, with a delete control on each
 * picture. datas holds image paths or http URLs: remote ones load through ImageUtils.imageLoader
 * and local ones through NativeImageLoader. Deleting removes the same index from datas and from
 * Bimp.tempSelectBitmap, so the two lists must stay in the same order, and it lowers Bimp.max.
 * adapterCountListener must be called before the first getView, which reports datas.size() + 1
 * through it each time.
 */
package com.valvoria.uya.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.photo.util.Bimp;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.NativeImageLoader;
import com.valvoria.uya.utils.UIUtils;

import java.util.List;

public class UploadExamPicAdapter extends BaseAdapter {
	private List<String> datas;
	private Context context;

	public UploadExamPicAdapter(Context context, List<String> datas) {
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Example: 4 pictures give 5 cells, the fifth being the add tile; 9 pictures give 9 cells and
	 * no add tile.
	 */
	@Override
	public int getCount() {
		// 未满9张时多出一格用于添加图片
		return datas.size() == 9 ? datas.size() : datas.size() + 1;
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
		ViewHolder viewHolder;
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
		adapterCount.setAdapterCount(datas.size() + 1);

		// The cell just past the last picture is the add tile, which has no delete control.
		if (position == datas.size()) {
			viewHolder.image.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.rengzheng_tianjia));
			viewHolder.text.setVisibility(View.GONE);
			if (position == 9) {
				viewHolder.image.setVisibility(View.GONE);
			}
		} else {
			if (datas.get(position).startsWith("http")) {
				ImageUtils.imageLoader.displayImage(datas.get(position),
						viewHolder.image, ImageUtils.commonOptions);

			} else {
				final ViewHolder holder = viewHolder;
				// Local files are decoded at 60 dp square, and the callback sets the bitmap into
				// the holder captured for this call.
				NativeImageLoader.getInstance().loadNativeImage(
						datas.get(position), true,
						new Point(UIUtils.dip2px(60), UIUtils.dip2px(60)),
						new NativeImageLoader.NativeImageCallBack() {

							@Override
							public void preImageLoader() {
							}

							@Override
							public void onImageLoader(Bitmap bitmap, String path) {
								holder.image.setImageBitmap(bitmap);
							}
						});
			}

			viewHolder.text.setVisibility(View.VISIBLE);
		}
		viewHolder.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the index captured when this view was bound; notifyDataSetChanged
				// rebinds the rows so later cells get their new indexes.
				datas.remove(position);
				Bimp.tempSelectBitmap.remove(position);
				if (Bimp.max == 0) {
					Bimp.max = 0;
				} else {
					Bimp.max--;
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
		public TextView text;
	}

	public interface IAdapterCount {
		void setAdapterCount(int count);
	}

	public IAdapterCount adapterCount;

	public void adapterCountListener(IAdapterCount ada) {
		adapterCount = ada;
	}

}
