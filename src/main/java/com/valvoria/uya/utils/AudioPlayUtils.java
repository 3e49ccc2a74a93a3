package com.valvoria.uya.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice message at a time.
 */
public class AudioPlayUtils {

	private MediaPlayer player;
	private String audioPath = "";
	private boolean paused;

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * The file being played or last played, "" before any.
	 */
	public String getAudioPath() {
		return audioPath;
	}

	public void pausePlayer() {
		if (isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	/**
	 * Plays path (resuming it when it is the paused one) and runs onFinish when it ends.
	 */
	public void playAudio(String path, final Runnable onFinish) {
		if (player == null) {
			player = new MediaPlayer();
		}
		boolean resume = paused && path.equals(audioPath);
		paused = false;
		if (!resume) {
			player.reset();
			audioPath = path;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onFinish.run();
			}
		});
		if (resume) {
			player.start();
			return;
		}
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			onFinish.run();
		}
	}
}
