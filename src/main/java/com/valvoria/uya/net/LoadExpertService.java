/*
 * Loads an expert's list of service products from the network or the local cache and announces the
 * outcome as a `SetExpertService` event on the default EventBus. `fromNet` asks for the first page
 * of up to 20 products for an expert on behalf of the stored user. `DetailHandler` posts the
 * parsed response and then caches the whole response JSON. `fromLocal` reads that JSON back
 * through `ExpertServicesDao` and posts the same event type. When the cache is empty or the
 * request fails, the event carries no bean.
 */
package com.valvoria.uya.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.db.ExpertServicesDao;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.ExpertService;
import com.valvoria.uya.domain.ExpertServiceResult;
import com.valvoria.uya.domain.ExpertServices;
import com.valvoria.uya.domain.SetExpertService;
import com.valvoria.uya.net.handler.NetHandler;
import com.valvoria.uya.utils.DBUtils;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.SPUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoadExpertService {
	/**
	 * The same type token parses both network responses and cached JSON, so both paths produce
	 * identical beans.
	 */
	public static Type detailType = new TypeToken<CommonResponseBean<ExpertServiceResult>>(){}.getType();
	
	public static void fromNet(Context context,String expertId){
		String url = "http://api.app.example/service/v1/expert/products/list";
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("expertId", expertId));
		// A missing user id (default 0) is only logged, and the request is sent with `doctorId`
		// "0".
		int userId = (Integer) SPUtils.get(context, "userId", 0);
		if(userId == 0){
			LogUtils.d("userId == 0 错误");
		}
		parameters.add(new BasicNameValuePair("doctorId", ""+userId));
		// Paging is fixed: `start` 0 and `step` 20 ask for the first page, so only that page is
		// ever fetched or cached.
		parameters.add(new BasicNameValuePair("start", "0"));
		parameters.add(new BasicNameValuePair("step", "20"));
		FormRequest.post(context, url, parameters, new DetailHandler(detailType));
	}

	public static void fromLocal(String expertId) {
		SetExpertService s = new SetExpertService();
		String json = ExpertServicesDao.getById(expertId);
		// With no cached JSON the event still goes out, with its bean unset.
		if(!TextUtils.isEmpty(json)){
			CommonResponseBean<ExpertServiceResult> bean = GsonUtils.fromJson(json, detailType);
			s.bean = bean;
		}
		EventBus.getDefault().post(s);
	}
	
	private static class DetailHandler extends NetHandler<ExpertServiceResult>{

		private Type type;
		
		public DetailHandler(Type type) {
			super(type);
			this.type = type;
		}
		
		@Override
		public void doOnSuccess(CommonResponseBean<ExpertServiceResult> bean) {
			super.doOnSuccess(bean);
			SetExpertService s = new SetExpertService();
			s.bean = bean;
			// Subscribers are notified before the cache write, so a database error cannot delay or
			// block the update.
			EventBus.getDefault().post(s);
			saveLocal(bean);
		}

		private void saveLocal(CommonResponseBean<ExpertServiceResult> bean) {
			List<ExpertService> products = bean.getResult().getProducts();
			// An empty or missing product list is never cached, because the expert id can only be
			// taken from a product.
			if(products !=null && products.size()>0){
				String json = GsonUtils.toJson(bean);
				if(!TextUtils.isEmpty(json)){
					// The cache key is the owner id of the first product. This assumes every
					// product in the page belongs to the same expert that was requested.
					int expertId = products.get(0).getOwnerId();
					ExpertServices s = new ExpertServices();
					s.setExpertId(expertId);
					s.setService(json);
					try {
						DBUtils.db.saveOrUpdate(s);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		@Override
		public void doOnFailure(Throwable error, String content) {
			super.doOnFailure(error, content);
			// Failure posts an event with no bean so listeners can stop waiting.
			EventBus.getDefault().post(new SetExpertService());
		}
		
	}
}
