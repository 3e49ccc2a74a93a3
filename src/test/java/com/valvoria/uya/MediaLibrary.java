package com.valvoria.uya;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Test support: the device's media library (MediaStore) as the app reads it: its files by path, with their sizes. */
public class MediaLibrary extends ContentProvider {
	public static final List<String> paths = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE });
		for (String p : paths) {
			c.addRow(new Object[] { p, new File(p).length() });
		}
		return c;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		return new Bundle(); // a file scan (a camera intent's file) finds nothing here
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
