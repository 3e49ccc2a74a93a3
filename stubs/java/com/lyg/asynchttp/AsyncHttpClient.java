package com.lyg.asynchttp;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHeader;

/**
 * Stand-in for com.lyg.asynchttp.AsyncHttpClient: sends each request over HttpURLConnection on a
 * background thread and reports to the handler on the main thread. A status of 400 or more is a
 * failure; the content passed on is the response body ("" when there is none).
 */
public class AsyncHttpClient {
	private static final int TIMEOUT = 10 * 1000;

	private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncHttpClient");
			t.setDaemon(true);
			return t;
		}
	});

	private interface Body {
		void writeTo(OutputStream out) throws IOException;
	}

	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		send("GET", url, null, null, responseHandler);
	}

	public void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		send("GET", url, null, null, responseHandler);
	}

	public void post(String url, final RequestParams params, AsyncHttpResponseHandler responseHandler) {
		send("POST", url, params.getContentType(), new Body() {
			@Override
			public void writeTo(OutputStream out) throws IOException {
				params.writeTo(out);
			}
		}, responseHandler);
	}

	/** The contentType is sent as the Content-Type header, in place of the entity's own. */
	public void post(Context context, String url, final HttpEntity entity, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		send("POST", url, contentType, new Body() {
			@Override
			public void writeTo(OutputStream out) throws IOException {
				entity.writeTo(out);
			}
		}, responseHandler);
	}

	private void send(final String method, final String url, final String contentType, final Body body,
			final AsyncHttpResponseHandler handler) {
		handler.sendStart();
		pool.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					if (body != null) {
						conn.setDoOutput(true);
						if (contentType != null) {
							conn.setRequestProperty("Content-Type", contentType);
						}
						OutputStream out = conn.getOutputStream();
						try {
							body.writeTo(out);
						} finally {
							out.close();
						}
					}
					int status = conn.getResponseCode();
					if (status >= 400) {
						String content = read(conn.getErrorStream());
						handler.sendFailure(new HttpResponseException(status, conn.getResponseMessage()), content);
					} else {
						String content = read(conn.getInputStream());
						handler.sendSuccess(status, headers(conn), content);
					}
				} catch (IOException e) {
					handler.sendFailure(e, "");
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static Header[] headers(HttpURLConnection conn) {
		List<Header> headers = new ArrayList<>();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			if (e.getKey() == null) {
				continue; // the status line
			}
			for (String value : e.getValue()) {
				headers.add(new BasicHeader(e.getKey(), value));
			}
		}
		return headers.toArray(new Header[headers.size()]);
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
