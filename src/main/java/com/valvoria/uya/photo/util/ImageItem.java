package com.valvoria.uya.photo.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.valvoria.uya.utils.ImageUtils;

import java.io.Serializable;

/**
 * A picked picture. It travels in intents, so the bitmap is not serialized.
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imagePath;
	private transient Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * The kept bitmap while it is usable, otherwise the file decoded to about the size of screen.
	 */
	public Bitmap getBitmap(Rect screen) {
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = ImageUtils.compressImageFromFileStream(imagePath, screen.width(), screen.height());
		}
		return bitmap;
	}
}
