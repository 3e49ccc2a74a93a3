/*
 * Pages through a list of experts, one picture per page; tapping a picture that has loaded opens
 * the expert's detail web page. The constructor inflates every page view and requests its picture
 * up front. instantiateItem and destroyItem only attach and detach those cached views, so the page
 * count and the views are fixed at construction. A cover is shown on each page while the shared
 * preference "iscover" is true; tapping any cover hides it and stores false, so pages attached
 * later come up without it.
 */
package com.valvoria.uya.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.ExpertDetailsWebViewActivity;
import com.valvoria.uya.domain.Expert;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpertViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<Expert> mDatas;
	private List<View> views;
	/**
	 * Holds only the loop index while the constructor builds the pages.
	 */
	private int number;
	private Intent intent;
	private int expertId;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();
	
	public ExpertViewPagerAdapter(Context context,List<com.valvoria.uya.domain.Expert> mDatas){
		this.context=context;
		this.mDatas = mDatas;
		views = new ArrayList<View>();
		for(int i=0;i<mDatas.size();i++){
			View view = View.inflate(context, R.layout.item_experviewpager, null);
			number=i;
			setImageByUrl(view,R.id.exper_imageview, mDatas.get(number).getPicUrl());
			views.add(view);
		}
	}
	@Override
	public int getCount() {
		//设置滑动页数量
		return mDatas.size()>0?mDatas.size():0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the page view itself as the key object.
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in the list, so the same instance is re-added when the page comes back.
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The cached view is reattached rather than inflated again, and its cover state and click
		// listeners are set anew on each attach.
		container.addView(views.get(position),0);
			View view=views.get(position);
			final ImageView exper_imageview = (ImageView) view.findViewById(R.id.exper_imageview);
			final RelativeLayout  cover = (RelativeLayout) view.findViewById(R.id.cover);
			// Defaults to true, so the cover shows until the user first taps one.
			boolean isCover = (boolean) SPUtils.get(context, "iscover", true);
			if (isCover) {//判断是否显示过蒙层，没有显示过就显示一下
				cover.setVisibility(View.VISIBLE);
			}else {
				cover.setVisibility(View.GONE);
			}
			cover.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cover.setVisibility(View.GONE);
					SPUtils.put(context, "iscover", false);
				}
			});
			//页面监听事件
			exper_imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null drawable means no picture has been set on the view yet, so the tap
					// shows a toast instead of opening the details.
					if (exper_imageview.getDrawable()!= null) {
						intent = new Intent(context , ExpertDetailsWebViewActivity.class);
						intent.putExtra("ExpertId", mDatas.get(position).getExpertId());
						intent.putExtra("pageUrl", mDatas.get(position).getPageUrl());
						// Needed to start an activity from a context that may not be an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}else {
						Toast.makeText(context, "本专家信息暂时为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
		return views.get(position);
	}
	
	/**
	 * Nothing is loaded when ImageUtils.imageLoader is null. Otherwise the loader fills the view
	 * asynchronously, using this adapter's caching options.
	 */
	public void setImageByUrl(View view ,int viewId, String url) {
		//加载图片
		ImageLoader imageLoader = ImageUtils.imageLoader;
		if (imageLoader != null) {
			imageLoader.displayImage(url,
					(ImageView) view.findViewById(viewId), options);
		}
	}

}
