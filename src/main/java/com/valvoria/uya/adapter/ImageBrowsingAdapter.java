/*
 * Fills a fixed grid of nine picture cells from a list of URLs. Cells past the end of the list
 * show a placeholder thumbnail.
 */
package com.valvoria.uya.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valvoria.uya.R;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.util.List;

public class ImageBrowsingAdapter extends UniversalBaseAdapter<String> {
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();
	
	public ImageBrowsingAdapter (Context context, List<String> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}
	
	@Override
	public void setItemData(UniversalViewHolder holder, String item) {
		// An empty string marks a slot past the data, as getItem supplies it. For a real URL the
		// placeholder is set first, then the image is requested with ?w=300 appended.
		if ("".equals(item)) {
			holder.setImageResource(R.id.imageview, R.drawable.img_thumb);
		}else{
			holder.setImageResource(R.id.imageview, R.drawable.img_thumb);
			holder.setImageByUrl(R.id.imageview, item+"?w=300", options);
		}
	}
	@Override
	public int getCount() {
		// Always nine cells, whatever the data size; getItem covers the cells with no URL.
		return 9;
	}
	@Override
	public String getItem(int position) {
		int datasize =mDatas.size();
		// Positions at or past the list size, such as 4 with 3 URLs, return "" instead of reaching
		// the base getItem.
		if (!(datasize-position > 0)) {
			return "";
		}else{
			return super.getItem(position);
		}
	}
	
}
