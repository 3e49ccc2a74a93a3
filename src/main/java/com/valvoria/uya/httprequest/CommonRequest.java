/*
 * Sends any object as a JSON POST body. The bean is serialized with Gson and logged, then posted
 * as UTF-8 through one static async client that all calls share. If the encoding fails, only the
 * stack trace is printed: no request is sent and responseHandler is never called.
 */
package com.valvoria.uya.httprequest;

import android.content.Context;

import com.google.gson.Gson;
import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.valvoria.uya.utils.LogUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class CommonRequest {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(Context mContext, String urlString, Object jsonBean, AsyncHttpResponseHandler responseHandler) {
		Gson gson = new Gson();
		String json = gson.toJson(jsonBean);
		LogUtils.e(json);
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(json,"utf-8");
			client.post(mContext, urlString, stringEntity, "application/json;charset=UTF-8", responseHandler);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
}
