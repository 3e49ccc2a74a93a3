/*
 * Builds Universal Image Loader display options that cache in memory and on disk. They show the
 * param's drawables while loading, on failure and for an empty URI, and the variants differ only
 * in the displayer used.
 */
package com.valvoria.uya.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valvoria.uya.R;

public class DisplayImageOptionsUtils {
	/**
	 * Each drawable defaults to the contact head placeholder; callers can change single fields
	 * before passing the param in.
	 */
	public static class MakeOptionsParam {
		public int emptyUriDrawableId;
		public int onLoadingDrawableId;
		public int onFailDrawableId;

		public MakeOptionsParam() {
			emptyUriDrawableId = R.drawable.contact_default_head_pic;
			onLoadingDrawableId = R.drawable.contact_default_head_pic;
			onFailDrawableId = R.drawable.contact_default_head_pic;
		}
	}

	/**
	 * No displayer is set, so the library's default one draws the image.
	 */
	public static DisplayImageOptions makeOptions(MakeOptionsParam param) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(param.emptyUriDrawableId).showImageOnLoading(param.onLoadingDrawableId)
				.showImageOnFail(param.onFailDrawableId).build();
		
		return options;
	}

	public static DisplayImageOptions makeRoundCornerOptions(MakeOptionsParam param) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.displayer(new RoundedBitmapDisplayer(10))
										.showImageForEmptyUri(param.emptyUriDrawableId)
										.showImageOnLoading(param.onLoadingDrawableId)
										.showImageOnFail(param.onFailDrawableId)
										.build();
		return options;
	}

	//圆形图
	public static DisplayImageOptions makeRoundCornerOptionrdb(MakeOptionsParam param) {
		// Same as makeRoundCornerOptions, but with a corner radius of 70 instead of 10.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(70)).showImageForEmptyUri(param.emptyUriDrawableId)
				.showImageOnLoading(param.onLoadingDrawableId).showImageOnFail(param.onFailDrawableId).build();
		return options;
	}
}
