// Stand-in for the Yuntongxun IM UI kit's voice player, over android.media.MediaPlayer.
package com.yuntongxun.kitsdk.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayTools {
	private static MediaPlayTools instance;
	private MediaPlayer player;
	private OnVoicePlayCompletionListener listener;

	public static synchronized MediaPlayTools getInstance() {
		if (instance == null) {
			instance = new MediaPlayTools();
		}
		return instance;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void setOnVoicePlayCompletionListener(OnVoicePlayCompletionListener listener) {
		this.listener = listener;
	}

	/** Plays the file at path, through the earpiece when earpiece is true. */
	public void playVoice(String path, boolean earpiece) {
		stop();
		player = new MediaPlayer();
		player.setAudioStreamType(earpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
				if (listener != null) {
					listener.OnVoicePlayCompletion();
				}
			}
		});
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
			stop();
		}
	}

	public interface OnVoicePlayCompletionListener {
		void OnVoicePlayCompletion();
	}
}
