package com.lyg.asynchttp;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * Stand-in for com.lyg.asynchttp.AsyncHttpResponseHandler: the callbacks of one request made by
 * AsyncHttpClient, all delivered on the main thread. onSuccess(int, Header[], String) hands the
 * body on to onSuccess(String).
 */
public class AsyncHttpResponseHandler {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void onStart() {
	}

	public void onSuccess(int statusCode, Header[] headers, String content) {
		onSuccess(content);
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	public void onFinish() {
	}

	void sendStart() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onStart();
			}
		});
	}

	void sendSuccess(final int statusCode, final Header[] headers, final String content) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(statusCode, headers, content);
				onFinish();
			}
		});
	}

	void sendFailure(final Throwable error, final String content) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(error, content);
				onFinish();
			}
		});
	}
}
