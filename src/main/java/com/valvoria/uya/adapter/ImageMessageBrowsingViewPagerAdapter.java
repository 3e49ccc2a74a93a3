/*
 * Pages through zoomable pictures of a message, given as a list of addresses and a caller-supplied
 * image loader. The constructor inflates one page view per address. instantiateItem reattaches the
 * cached view, starts loading its picture and attaches zoom handling to it. Remote addresses load
 * through the given loader and show a toast on failure; other addresses load through
 * NativeImageLoader as local paths.
 */
package com.valvoria.uya.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valvoria.uya.R;
import com.valvoria.uya.utils.NativeImageLoader;
import com.valvoria.uya.view.DialogView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageMessageBrowsingViewPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * The caller's list itself is kept, so clear() empties it for the caller as well.
	 */
	private List<String> messageImagUrls;
	private List<View> views;
	/**
	 * Replaced on each page load, so it refers only to the most recently loaded page.
	 */
	private PhotoViewAttacher attacher;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true).build();
	private DialogView dialogView;
	private ImageLoader imageLoader;
	
	public ImageMessageBrowsingViewPagerAdapter(Context context,List<String> messageImagUrls, ImageLoader imageLoader){
		this.context=context;
		this.messageImagUrls = messageImagUrls;
		this.imageLoader = imageLoader;
		views = new ArrayList<View>();
		for(int i=0;i<messageImagUrls.size();i++){
			View view = View.inflate(context, R.layout.image_viewpager_item, null);
			views.add(view);
		}
	}
	@Override
	public int getCount() {
		//设置滑动页数量
		return messageImagUrls.size()==0?0:messageImagUrls.size();
	}
	
	/**
	 * Afterwards getCount returns 0 and the pager drops every page.
	 */
	public void clear() {
		messageImagUrls.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		container.addView(views.get(position),0);
		View view=views.get(position);
		ImageView imag = (ImageView) view.findViewById(R.id.image_viewpager_item);
		TextView describeView = (TextView) view.findViewById(R.id.textview_describe);
		setImageByUrl(imag, messageImagUrls.get(position));
		return views.get(position);
	}
	
	public void setImageByUrl(final ImageView imageview, String url) {
		// With no loader given, nothing is loaded and no zoom handler is attached, for local paths
		// as well.
		if (imageLoader != null) {
			if (url.startsWith("http")) {
				imageLoader.displayImage(url,imageview, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Shown once for each failed remote load.
						Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						bitmap.getByteCount();
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}else {
				// The callback sets whatever bitmap arrives on the view, null included.
				NativeImageLoader.getInstance().loadNativeImage(url, false,    
						new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void preImageLoader() {

					}
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						imageview.setImageBitmap(bitmap);
						if(bitmap != null && !bitmap.isRecycled()){
						} 
					}
				}); 
			}
			// Attached right after the load starts, before the bitmap may have arrived; update()
			// recomputes the zoom state from the view's current drawable.
			attacher = new PhotoViewAttacher(imageview);
			attacher.update();
		    }
	}

}
