/*
 * Places an order by posting a form with productId and doctorId to the place-order endpoint
 * through FormRequest. doctorId is the stored userId, with 0 as the default.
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

public class BuyExpertService {
	public static void buy(Context context, String productId) {
		String url = "http://api.clinic-app.example/service/v1/expert/product/placeorder";
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("productId", productId));

		int userId = (Integer) SPUtils.get(context, "userId", 0);
		// A userId of 0 is only logged. The request is still sent with doctorId "0".
		if(userId == 0) {
			LogUtils.d("userId == 0 错误");
		}

		parameters.add(new BasicNameValuePair("doctorId", userId + ""));

		// A bare AsyncHttpResponseHandler is passed, so the outcome is not acted on here.
		FormRequest.post(context, url, parameters, new AsyncHttpResponseHandler());
	}

}
