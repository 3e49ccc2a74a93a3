/*
 * Reports a click by posting a form with typeId and the stored userId, sent as "userid", through
 * FormRequest.
 */
package com.valvoria.uya.net;

import android.content.Context;

import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 点击了主界面的图片,上报到服务器
 */
public class ClickHomepagePic {
	public static void click(Context context, String typeId) {
		String url = "http://api.clinic-app.example/service/v1/apphomepage/info/click";
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("typeId", typeId));

		int userId = (Integer) SPUtils.get(context, "userId", 0);
		// A userId of 0 is only logged. The request is still sent with userid "0".
		if(userId == 0) {
			LogUtils.d("userId == 0 错误");
		}

		parameters.add(new BasicNameValuePair("userid", userId + ""));

		// A bare AsyncHttpResponseHandler is passed, so the outcome is not acted on here.
		FormRequest.post(context, url, parameters, new AsyncHttpResponseHandler());
	}
}
