package com.valvoria.uya.photo.util;

import java.util.ArrayList;

/**
 * The pictures chosen so far for an upload, shared by the picking screens.
 */
public class Bimp {

	/**
	 * How many pictures have been chosen; the screens keep it in step with tempSelectBitmap.
	 */
	public static int max = 0;

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
