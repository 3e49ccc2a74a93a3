/*
 * Writes a byte array to a file, creating missing parent folders first.
 */
package com.valvoria.uya.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * Writes data to path, creating its folder; append adds to an existing file.
	 */
	public static void writeFile(byte[] data, String path, boolean append) {
		File file = new File(path);
		// A bare file name has no parent, so getParentFile returns null and no folder is created.
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// When append is false, the file is truncated before data is written.
			out = new FileOutputStream(file, append);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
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
