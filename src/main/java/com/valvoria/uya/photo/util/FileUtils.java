/*
 * Saves bitmaps as JPEG files under one shared folder on external storage.
 */
package com.valvoria.uya.photo.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * The folder of saved pictures, ending in "/".
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/uya/photo/";

	/**
	 * Writes bm as a JPEG to SDPATH + picName + ".JPEG".
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		File dir = new File(SDPATH);
		// The folder is created first, because FileOutputStream cannot open a file inside a folder
		// that does not exist.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// picName gets ".JPEG" added, and an existing file with that name is overwritten.
			out = new FileOutputStream(new File(dir, picName + ".JPEG"));
			// Quality 90 on the 0 to 100 scale.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, whether or not the write succeeded.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
