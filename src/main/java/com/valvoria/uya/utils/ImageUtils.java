package com.valvoria.uya.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valvoria.uya.R;
import com.valvoria.uya.photo.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Image loading options, camera and gallery intents, and local picture helpers.
 */
public class ImageUtils {

	/**
	 * Usable once MyApplication has initialised the loader.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	public static DisplayImageOptions commonOptions = makeOptions(R.drawable.plugin_camera_no_pictures);

	public static DisplayImageOptions contactorOptions = makeOptions(R.drawable.contact_default_head_pic);

	public static DisplayImageOptions expertDetailOptions = makeOptions(R.drawable.tuxing_morentouxiang);

	/**
	 * Smaller bitmaps (RGB_565, sampled down) for the long home page list.
	 */
	public static DisplayImageOptions lowOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * Cached options showing placeholder while loading, for an empty url and on failure.
	 */
	public static DisplayImageOptions makeOptions(int placeholder) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.build();
	}

	/**
	 * Opens the camera writing to a new file in FileUtils.SDPATH and returns that file's Uri.
	 */
	public static Uri takePhoto(Activity activity, int requestCode) {
		File dir = new File(FileUtils.SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Uri uri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".JPEG"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
		return uri;
	}

	/**
	 * Opens the camera writing to <external storage>/workupload.JPEG.
	 */
	public static void photo(Activity activity, int requestCode) {
		File file = new File(Environment.getExternalStorageDirectory(), "workupload.JPEG");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens the camera with no output file; the result carries a small bitmap in extra "data".
	 */
	public static void photoThumb(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
	}

	/**
	 * Picks one picture from the gallery; the result's getData() is its Uri.
	 */
	public static void pickPicture(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens the app's own album, which returns the chosen pictures as the serializable
	 * List<ImageItem> extra "currentList".
	 */
	public static void pickPictures(Activity activity, int requestCode) {
		Intent intent = new Intent();
		intent.setClassName(activity, "com.valvoria.uya.photo.activity.AlbumActivity");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Picks one video from the gallery; the result's getData() is its media Uri.
	 */
	public static void pickVideo(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The file path of a file:// Uri or of a media content:// Uri, null when there is none.
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * The file path of a picked video.
	 */
	public static String getFileAsulotionPath(Activity activity, Uri uri) {
		return getImageAbsolutePath(activity, uri);
	}

	/**
	 * The path of the photo that takePhoto asked for, or path when the Uri has none.
	 */
	public static String getTackPhotoPath(Activity activity, Uri uri, String path) {
		String photoPath = getImageAbsolutePath(activity, uri);
		return photoPath != null ? photoPath : path;
	}

	/**
	 * A square head picture cut from the photo that takePhoto asked for, see cropToFile.
	 */
	public static String getCropPhotoPath(Activity activity, Uri uri, String path) {
		return cropToFile(getTackPhotoPath(activity, uri, path));
	}

	/**
	 * A square head picture cut from a picked gallery picture, see cropToFile.
	 */
	public static String getImageCropAbsolutePath(Activity activity, Uri uri) {
		return cropToFile(getImageAbsolutePath(activity, uri));
	}

	/**
	 * Cuts the centre square of the picture at path (decoded to about 480 px), saves it in
	 * FileUtils.SDPATH and returns the new path; null when the picture cannot be read.
	 */
	private static String cropToFile(String path) {
		if (path == null) {
			return null;
		}
		Bitmap bm = compressImageFromFileStream(path, 480, 480);
		if (bm == null) {
			return null;
		}
		int side = Math.min(bm.getWidth(), bm.getHeight());
		Bitmap square = Bitmap.createBitmap(bm, (bm.getWidth() - side) / 2, (bm.getHeight() - side) / 2, side, side);
		String name = String.valueOf(System.currentTimeMillis());
		FileUtils.saveBitmap(square, name);
		return FileUtils.SDPATH + name + ".JPEG";
	}

	/**
	 * The picture at path decoded to about 480 x 800, null when it cannot be read.
	 */
	public static Bitmap compressImageFromFile(String path) {
		return compressImageFromFileStream(path, 480, 800);
	}

	/**
	 * The picture at path decoded to about width x height (sampled down by a power of two, never
	 * below that size), null when it cannot be read.
	 */
	public static Bitmap compressImageFromFileStream(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = computeSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The largest power of two that keeps the decoded picture at least width x height.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int width, int height) {
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * bm scaled so that its longer side is size pixels.
	 */
	public static Bitmap zoomImage(Bitmap bm, int size) {
		float scale = (float) size / Math.max(bm.getWidth(), bm.getHeight());
		int width = Math.max(1, Math.round(bm.getWidth() * scale));
		int height = Math.max(1, Math.round(bm.getHeight() * scale));
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}
}
