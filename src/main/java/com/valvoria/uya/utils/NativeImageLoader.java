package com.valvoria.uya.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

/**
 * Decodes local image files off the main thread and calls back on the main thread.
 */
public class NativeImageLoader {

	private static final NativeImageLoader instance = new NativeImageLoader();

	private final LruCache<String, Bitmap> memoryCache;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		// An eighth of the VM's memory, counted in KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return instance;
	}

	public interface NativeImageCallBack {
		void preImageLoader();

		void onImageLoader(Bitmap bitmap, String path);
	}

	public Bitmap loadNativeImage(String path, boolean cache, NativeImageCallBack callBack) {
		return loadNativeImage(path, cache, null, callBack);
	}

	/**
	 * Decodes path at about size (whole when size is null) and hands the bitmap, null when the
	 * file cannot be read, to callBack. With cache, the bitmap is kept in memory and returned
	 * directly next time; callBack is called either way.
	 */
	public Bitmap loadNativeImage(final String path, final boolean cache, final Point size,
			final NativeImageCallBack callBack) {
		final String key = size == null ? path : path + "@" + size.x + "x" + size.y;
		callBack.preImageLoader();
		Bitmap cached = cache ? memoryCache.get(key) : null;
		if (cached != null) {
			callBack.onImageLoader(cached, path);
			return cached;
		}
		ThreadPoolUtils.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, size);
				if (cache && bitmap != null) {
					memoryCache.put(key, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onImageLoader(bitmap, path);
					}
				});
			}
		});
		return null;
	}

	private Bitmap decode(String path, Point size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size != null) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = ImageUtils.computeSampleSize(options, size.x, size.y);
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
