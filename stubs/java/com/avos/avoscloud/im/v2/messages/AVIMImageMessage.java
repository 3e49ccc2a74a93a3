package com.avos.avoscloud.im.v2.messages;

import android.graphics.BitmapFactory;

import com.avos.avoscloud.im.v2.annotation.AVIMMessageType;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for LeanCloud's AVIMImageMessage: a picture file (type -2) with its width and height.
 */
@AVIMMessageType(type = -2)
public class AVIMImageMessage extends AVIMFileMessage {

	public AVIMImageMessage() {
	}

	public AVIMImageMessage(String localPath) throws FileNotFoundException, IOException {
		super(localPath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localPath, options);
		getMetaData().put("width", options.outWidth);
		getMetaData().put("height", options.outHeight);
	}

	public int getWidth() {
		return intMetaData("width");
	}

	public int getHeight() {
		return intMetaData("height");
	}
}
