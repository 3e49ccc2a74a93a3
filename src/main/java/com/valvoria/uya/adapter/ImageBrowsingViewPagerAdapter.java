/*
 * Pages through full-screen zoomable pictures of a case, one per URI in the CasesListBean. The
 * constructor inflates one view per URI. Each time the pager instantiates a page its picture is
 * loaded again, and the page count is fixed at construction. Remote addresses go through the
 * shared image loader with caching, while local paths are decoded straight from the file.
 */
package com.valvoria.uya.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvoria.uya.R;
import com.valvoria.uya.domain.CasesListBean;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.view.DialogView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageBrowsingViewPagerAdapter extends PagerAdapter {
	private Context context;
	private CasesListBean casesListBean;
	private List<View> views;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();
	private DialogView dialogView;
	
	public ImageBrowsingViewPagerAdapter(Context context,CasesListBean casesListBean){
		this.context=context;
		this.casesListBean = casesListBean;
		views = new ArrayList<View>();
		// One view per URI; the URI list must keep this size, since getCount re-reads it and
		// positions index into these views.
		for(int i=0;i<casesListBean.getUri().size();i++){
			View view = View.inflate(context, R.layout.image_viewpager_item, null);
			views.add(view);
		}
	}
	@Override
	public int getCount() {
		//设置滑动页数量
		return casesListBean.getUri().size()==0?0:casesListBean.getUri().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detached views stay cached in the list for reuse by index.
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		container.addView(views.get(position),0);
			View view=views.get(position);
			PhotoView imag = (PhotoView) view.findViewById(R.id.image_viewpager_item);
			TextView describeView = (TextView) view.findViewById(R.id.textview_describe);
			// Runs on every attach, so returning to a page requests its picture again.
			setImageByUrl(imag, casesListBean.getUri().get(position));
		return views.get(position);
	}
	
	/**
	 * Both branches need ImageUtils.imageLoader to be non-null, the local-file one included. Any
	 * URL not starting with http is taken as a file path; decodeFile returns null when it cannot
	 * decode, which leaves the view with no bitmap.
	 */
	public void setImageByUrl(ImageView imageview, String url) {
		ImageLoader imageLoader = ImageUtils.imageLoader;
		//网络图片用ImageLoader加载，本地路径直接解码
		if (imageLoader != null) {
			if (url.startsWith("http")) {
				imageLoader.displayImage(url,imageview, options);
			}else {
				Bitmap bm = BitmapFactory.decodeFile(url); 
				imageview.setImageBitmap(bm);
			}
		}
	}

}
