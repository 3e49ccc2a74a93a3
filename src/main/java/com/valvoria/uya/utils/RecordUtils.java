package com.valvoria.uya.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Records voice messages from the microphone into AMR files.
 */
public class RecordUtils {

	private static final RecordUtils instance = new RecordUtils();

	private MediaRecorder recorder;
	private String filePath;

	private RecordUtils() {
	}

	public static RecordUtils getInstance() {
		return instance;
	}

	/**
	 * The file of the current or last recording.
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * A new file path for a voice message, e.g. <external storage>/uya/audio/1458000000000.amr.
	 */
	public String mkOutputPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "uya/audio");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
	}

	public void startRecord(Context context) {
		stopRecord();
		filePath = mkOutputPath();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(filePath);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	public void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop fails when nothing was recorded yet.
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
	}

	/**
	 * The loudness since the last call, from 0 (silence) to 12 (the maximum 32767 / 2700).
	 */
	public double getAmplitude() {
		if (recorder == null) {
			return 0;
		}
		return recorder.getMaxAmplitude() / 2700.0;
	}
}
