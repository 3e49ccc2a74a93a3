// Stand-in for the Yuntongxun IM UI kit's WeChat forwarding: posts the message as JSON to the kit's service.
package com.yuntongxun.kitsdk.utils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yuntongxun.kitsdk.beans.WeChatMessage;
import com.yuntongxun.kitsdk.core.Keys;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ConversationUtils {

	/** Sends {"m": "send message", "p": message}; the reply is not read. */
	public static void sendWeChat(WeChatMessage message) {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("m", "send message");
		body.put("p", message);
		ByteArrayEntity entity = new ByteArrayEntity(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
		new AsyncHttpClient().post(null, Keys.wechat, entity, "application/json;charset=UTF-8",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						error.printStackTrace();
					}
				});
	}
}
