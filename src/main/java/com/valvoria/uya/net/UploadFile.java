/*
 * Offers two ways to upload files. The first is a batch upload through a singleton. `start` stores
 * the paths and handler, then asks `GetFileUploadUrl` for an upload URL. When the
 * `UploadFileEvent` with that URL arrives, `onEvent` posts each non-empty path as a multipart
 * request. Every response is counted, and once the count reaches the number of paths the batch is
 * reported to the `UploadFileHandler` and the counters are reset. The second is the static
 * `upload` with a response handler. It streams one file's raw bytes in an `AsyncTask` and reports
 * back on the main thread.
 */
package com.valvoria.uya.net;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.lyg.asynchttp.RequestParams;
import com.valvoria.uya.domain.UploadFileBean;
import com.valvoria.uya.domain.UploadFileEvent;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UploadFile {
	private static UploadFile uploadFile;
	/**
	 * Counts responses for the current batch, successes and failures alike. It goes back to 0 when
	 * the batch is reported.
	 */
	private int uploaded = 0;
	private List<String> filesPath;
	private UploadFileHandler handler;
	private List<UploadFileBean> datas;

	private UploadFile() {
		// Registering here makes the singleton an EventBus subscriber, which is how `onEvent`
		// receives the upload URL.
		EventBus.getDefault().register(this);
	}

	/**
	 * Relies on `start` having set `filesPath` and `handler` first. It sends one request per
	 * non-empty path.
	 */
	public void onEvent(UploadFileEvent event) {
		for (String filePath : filesPath) {
			if (!TextUtils.isEmpty(filePath)) {
				upload(event.url, filePath);
			}
		}
	}

	public static UploadFile getInstance() {
		if (uploadFile == null) {
			// Double-checked lazy creation, so only one instance registers with the EventBus.
			synchronized (UploadFile.class) {
				if (uploadFile == null) {
					uploadFile = new UploadFile();
				}
			}
		}
		return uploadFile;
	}
	
	public void start(String serverUrl, List<String> filesPath,
			UploadFileHandler handler){
		this.handler = handler;
		this.filesPath = filesPath;
		datas = new ArrayList<>();
		// the upload url arrives later as an UploadFileEvent
		GetFileUploadUrl.get(serverUrl);
	}

	private void upload(String url, String file) {
		if (TextUtils.isEmpty(url)) {
			// An empty URL is reported once for each non-empty path, because `onEvent` calls this
			// per file.
			handler.onServerUrlError();
		} else {
			RequestParams params = new RequestParams();
			try {
				// If the file is missing, the error is only printed and the request is still sent
				// without the file part.
				params.put("file", new File(file));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content) {
					super.onSuccess(statusCode, headers, content);
					LogUtils.d(content);
					uploaded++;
					UploadFileBean data = GsonUtils.getData(content,
							UploadFileBean.class);
					datas.add(data);
					if (uploaded >= filesPath.size()) {
						// Failures never add to `datas`, so it holding fewer entries than
						// responses means at least one upload failed. For example, with 3 files
						// where the second fails and the third succeeds: `uploaded` is 3 and
						// `datas` is 2, so the batch is reported as failed with the last response
						// body.
						if (datas.size() < uploaded) {
							// 全部返回，但有文件上传失败
							handler.onUploadFaild(content);
						} else {
							handler.onUploadSuccess(datas);
							// `filesPath` is the caller's own list, so clearing it empties the
							// list the caller passed in.
							filesPath.clear();
						}
						uploaded = 0;
						datas.clear();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LogUtils.d(content);
					uploaded++;
					// A failure that completes the batch always reports failure, whatever the
					// earlier responses were.
					if (uploaded >= filesPath.size()) {
						handler.onUploadFaild(content);
						uploaded = 0;
						datas.clear();
					}
				}

			});
		}

	}

	/**
	 * 上传文件 
	 * @param url
	 * @param file
	 * @param handler
	 */
	public static void upload(String url, String file,AsyncHttpResponseHandler handler) {
		// The order of arguments matters: `doInBackground` reads the file path as `params[0]` and
		// the URL as `params[1]`.
		UploadTask task = new UploadTask(handler);
		task.execute(file, url);
	}

	static class UploadTask extends AsyncTask<String, Void, String> {
		private AsyncHttpResponseHandler handler;
		
		public UploadTask(AsyncHttpResponseHandler handler){
			this.handler = handler;
		}

		@Override
		protected String doInBackground(String... params) {
			BufferedOutputStream ds = null;
			FileInputStream fStream = null;
			String result = null;
			try {
				URL url = new URL(params[1]);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				// 5 × 60 × 1000 = 300000 ms, a five-minute connect timeout.
				con.setConnectTimeout(5 * 60 * 1000);
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				con.setRequestMethod("POST");

				ds = new BufferedOutputStream(con.getOutputStream());

				fStream = new FileInputStream(params[0]);

				// The file is copied in chunks of 128 × 1024 = 131072 bytes, with a flush after
				// each chunk.
				int bufferSize = 128 * 1024;
				byte[] buffer = new byte[bufferSize];
				int length = 0;
				while ((length = fStream.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
					ds.flush();
				}

				// A status other than 200 is thrown here and caught below, so it ends as a null
				// result and a failure callback.
				if (con.getResponseCode() != 200)
					throw new RuntimeException("请求失败！");
				BufferedReader input = new BufferedReader(new InputStreamReader(
						con.getInputStream()));

				StringBuilder sb = new StringBuilder();
				String s;
				while ((s = input.readLine()) != null) {
					sb.append(s + "\n");
				}
				result = sb.toString();
				input.close();
				con.disconnect();
			} catch (Exception e) {
				// Any error in the exchange becomes null, which `onPostExecute` turns into
				// `onFailure`.
				result = null;
			} finally {
				try {
					if (fStream != null) {
						fStream.close();
					}
					if (ds != null) {
						ds.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty response body is treated the same as an error.
			if (TextUtils.isEmpty(result)) {
				handler.onFailure(new Throwable("请求错误！"), "");
			} else {
				handler.onSuccess(result);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			// A cancelled `AsyncTask` skips `onPostExecute`, so the failure is reported from here
			// instead.
			handler.onFailure(new Throwable("用户取消！"), result);
		}
	}

}
