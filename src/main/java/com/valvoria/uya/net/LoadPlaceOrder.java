/*
 * Places an order for one product on behalf of the stored user. It sends the user id and product
 * id as form parameters to the charge endpoint, then reports through `PlaceHander` by posting an
 * `OrderBean` event on the default EventBus. On success the event carries the parsed response. On
 * failure the event carries no bean.
 */
package com.valvoria.uya.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.RequestParams;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.OrderBean;
import com.valvoria.uya.domain.PlaceOrderBean;
import com.valvoria.uya.net.handler.NetHandler;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.SPUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;

public class LoadPlaceOrder {
	
	public static Type orderType = new TypeToken<CommonResponseBean<PlaceOrderBean>>(){}.getType();
	
	
	public static void fromNet(Context context,String productId){
		String url = "http://api.app.example/service/v1/charge/placeorder";
		// A user id of 0 means none is stored. It is only logged, and the order is still sent with
		// `doctorId` "0".
		int userId = (Integer) SPUtils.get(context, "userId", 0);
		if(userId == 0 ){
			LogUtils.d("userId == 0 错误");
		}
		// A new client is created for each order rather than reusing a shared one.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("doctorId", ""+userId);
		params.put("productId", productId);
		client.post(url, params, new PlaceHander(orderType));
	}
	
	private static class PlaceHander extends NetHandler<PlaceOrderBean>{

		private Type type;
		
		public PlaceHander(Type type) {
			super(type);
			this.type = type;
		}

		@Override
		public void doOnSuccess(CommonResponseBean<PlaceOrderBean> bean) {
			super.doOnSuccess(bean);
			OrderBean orderBean = new OrderBean();
			orderBean.bean = bean;
			EventBus.getDefault().post(orderBean);
		}

		@Override
		public void doOnFailure(Throwable error, String content) {
			super.doOnFailure(error, content);
			// The empty `OrderBean` lets subscribers tell failure apart from success by checking
			// whether its bean is set.
			EventBus.getDefault().post(new OrderBean());
		}
		
		
	}
	
	
}
