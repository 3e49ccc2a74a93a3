package com.valvoria.uya.net;

import com.google.gson.reflect.TypeToken;
import com.lyg.asynchttp.AsyncHttpClient;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.FileUploadUrl;
import com.valvoria.uya.domain.UploadFileEvent;
import com.valvoria.uya.net.handler.NetHandler;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;

/**
 * Fetches the upload address for files with a GET to the given url. The reply is parsed as
 * CommonResponseBean of FileUploadUrl through NetHandler, using the type built here. On success,
 * an UploadFileEvent carrying picUploadUrl is posted on the default EventBus. On failure, an event
 * with no url set is posted, so subscribers hear back either way.
 */
public class GetFileUploadUrl {
	public static void get(String url) {
		Type type = new TypeToken<CommonResponseBean<FileUploadUrl>>(){}.getType();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new MyHandler(type));
	}

	private static class MyHandler extends NetHandler<FileUploadUrl> {
		private static Type type;
		public MyHandler(Type type) {
			super(type);
			MyHandler.type = type;
		}

		@Override
		public void doOnSuccess(CommonResponseBean<FileUploadUrl> bean) {
			super.doOnSuccess(bean);
			UploadFileEvent event = new UploadFileEvent();
			// Reads the result without a null check.
			event.url = bean.getResult().getPicUploadUrl();
			EventBus.getDefault().post(event);
		}

		@Override
		public void doOnFailure(Throwable error, String content) {
			super.doOnFailure(error, content);

			UploadFileEvent event = new UploadFileEvent();
			// The url field is left unset, which subscribers can use to recognise a failure.
			EventBus.getDefault().post(event);
		}
	}

}
