/*
 * Full-screen image browser. It reads a list of image URLs ("extra") and a start index ("current")
 * from the intent and pages through them in a ViewPager using ImageMessageBrowsingViewPagerAdapter
 * and the shared ImageLoader. On destroy it empties the loader's caches and releases the adapter
 * and pager.
 */
package com.valvoria.uya.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvoria.uya.R;
import com.valvoria.uya.adapter.ImageMessageBrowsingViewPagerAdapter;

import java.util.List;

/**
 * 图片预览
 * 
 */
public class ShowPhotoActivity extends BaseActivity {
	private ViewPager image_pager;
	private ImageMessageBrowsingViewPagerAdapter imageMessgeBrowsingViewPagerAdapter;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebrowsing);
		imageLoader = ImageLoader.getInstance();
		initData();
	}

	private void initData() {
		if (getIntent() != null) {
			List<String> imageUrls = getIntent().getStringArrayListExtra(
					"extra");
			// The pager opens at page 0 when "current" is absent.
			int current = getIntent().getIntExtra("current", 0);
			initAdapter(imageUrls, current);
		}

	}

	private void initAdapter(List<String> imageUrls, int current) {
		image_pager = (ViewPager) findViewById(R.id.image_pager);
		imageMessgeBrowsingViewPagerAdapter = new ImageMessageBrowsingViewPagerAdapter(
				this, imageUrls, imageLoader);
		image_pager.setAdapter(imageMessgeBrowsingViewPagerAdapter);
		// Selects the start page only after the adapter is set, so the index refers to the list
		// just supplied.
		image_pager.setCurrentItem(current);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	// 页面销毁时释放图片占用的内存
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clearMemoryCache();
		// ImageLoader is a singleton, so this empties the disk cache for every screen that uses
		// it, not just this one.
		imageLoader.clearDiskCache();
		// Null when initData never built an adapter.
		if (imageMessgeBrowsingViewPagerAdapter != null) {
			imageMessgeBrowsingViewPagerAdapter.clear();
		}
		image_pager = null;
		imageMessgeBrowsingViewPagerAdapter = null;
		// 释放当前页面内存
		setContentView(android.R.layout.simple_list_item_1);
		// Only requests a collection; the runtime decides whether it runs.
		System.gc();
	}

}
