/*
 * Two helpers that each create a new async client per call. post encodes the name/value pairs as a
 * UTF-8 form body. If the encoding fails, it only prints the stack trace: no request is sent and
 * responseHandler is never called. get passes the url to the client unchanged.
 */
package com.valvoria.uya.net;

import android.content.Context;

import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public class FormRequest {
	public static void post(Context context, String url, List<NameValuePair> parameters,
							AsyncHttpResponseHandler responseHandler) {

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "utf-8");
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(context, url, entity, "application/x-www-form-urlencoded", responseHandler);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(context, url, responseHandler);
	}

}
