package com.avos.avoscloud.im.v2.messages;

import android.media.MediaMetadataRetriever;

import com.avos.avoscloud.im.v2.annotation.AVIMMessageType;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for LeanCloud's AVIMAudioMessage: a sound file (type -3); its file metadata holds the duration in
 * seconds when the platform can read it.
 */
@AVIMMessageType(type = -3)
public class AVIMAudioMessage extends AVIMFileMessage {

	public AVIMAudioMessage() {
	}

	public AVIMAudioMessage(String localPath) throws FileNotFoundException, IOException {
		super(localPath);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(localPath);
			String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (millis != null) {
				getMetaData().put("duration", Long.parseLong(millis) / 1000.0);
			}
		} catch (RuntimeException e) {
			// not a media file the platform reads: no duration
		} finally {
			retriever.release();
		}
	}
}
