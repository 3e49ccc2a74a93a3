// Stand-in for the Yuntongxun IM UI kit's screen launcher: file preview and the image viewer.
package com.yuntongxun.kitsdk.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.valvoria.uya.activity.ShowPhotoActivity;
import com.yuntongxun.kitsdk.beans.ViewImageInfo;

import java.io.File;
import java.util.ArrayList;

public class CCPAppManager {

	/** Opens a local file with an app that shows its type. */
	public static void doViewFilePrevieIntent(Context context, String path) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), type != null ? type : "*/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Shows the pictures in the app's photo viewer, starting at position. */
	public static void startChattingImageViewAction(Context context, int position, ArrayList<ViewImageInfo> infos) {
		ArrayList<String> urls = new ArrayList<String>();
		for (ViewImageInfo info : infos) {
			urls.add(info.getPicurl());
		}
		Intent intent = new Intent(context, ShowPhotoActivity.class);
		intent.putStringArrayListExtra("extra", urls);
		intent.putExtra("current", position);
		context.startActivity(intent);
	}
}
