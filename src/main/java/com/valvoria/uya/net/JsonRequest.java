/*
 * Serializes any bean to JSON with Gson, logs it, and sends it as a UTF-8 JSON POST body through
 * one shared asynchronous client. The one-argument `post` targets a fixed service endpoint, and
 * the `post` that takes a URL targets that URL. Each `post` hands off to the matching `doPost`,
 * which builds the entity and passes the response handler straight to the client. If the encoding
 * step throws, the exception is only printed, the request is not sent and the handler is never
 * called.
 */
package com.valvoria.uya.net;

import android.content.Context;

import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.LogUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class JsonRequest {
	/**
	 * One client instance is reused by every call in this class, so its settings and connection
	 * pool are shared across requests.
	 */
	private static AsyncHttpClient client =  new AsyncHttpClient();
	
	public static void post(Object jsonBean,AsyncHttpResponseHandler responseHandler){
		String json = GsonUtils.toJson(jsonBean);
		LogUtils.e(json);
		try {
			doPost(responseHandler, json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private static void doPost(AsyncHttpResponseHandler responseHandler, String json)
			throws UnsupportedEncodingException {
		// The application-wide context from `MyApplication` is passed so the client can tie the
		// request to it.
		Context context = MyApplication.mContext;
		String url = "http://api.app.example/service";
		StringEntity entity =   new StringEntity(json,"utf-8");
		String contentType = "application/json;charset=UTF-8";
		client.post(context, url, entity, contentType, responseHandler);
	
	}
	
	/**
	 * Same flow as the one-argument `post`, except the caller chooses the endpoint instead of the
	 * fixed service URL.
	 */
	public static void post(String url,Object jsonBean,AsyncHttpResponseHandler responseHandler){
		String json = GsonUtils.toJson(jsonBean);
		LogUtils.e(json);
		try {
			doPost(responseHandler, json, url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private static void doPost(AsyncHttpResponseHandler responseHandler,
			String json, String url) throws UnsupportedEncodingException {
		Context context = MyApplication.mContext;
		StringEntity entity =   new StringEntity(json,"utf-8");
		String contentType = "application/json;charset=UTF-8";
		client.post(context, url, entity, contentType, responseHandler);
	}
}
