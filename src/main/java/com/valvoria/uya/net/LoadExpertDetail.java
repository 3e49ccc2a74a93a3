/*
 * Fetches an expert's detail from the network or a local cache and announces the outcome as a
 * `SetExpertDetail` event on the default EventBus. `fromNet` posts a form with the expert id and
 * the stored user id. `DetailHandler` publishes the parsed response and then stores the whole
 * response JSON in the database. `fromLocal` reads that stored JSON back through `ExpertDetailDao`
 * and publishes the same event type. On network failure, or when nothing is cached, the event's
 * `bean` is left unset, so subscribers receive an event either way and must check it.
 */
package com.valvoria.uya.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.db.ExpertDetailDao;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.ExpertDetail;
import com.valvoria.uya.domain.ExpertDetailResult;
import com.valvoria.uya.domain.ExpertDetailResultInfo;
import com.valvoria.uya.domain.SetExpertDetail;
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

public class LoadExpertDetail {
	/**
	 * One Gson type serves both the network handler and `fromLocal`, so fresh and cached data come
	 * out as the same bean type.
	 */
	public static Type detailType = new TypeToken<CommonResponseBean<ExpertDetailResult>>(){}.getType();
	
	public static void fromNet(Context context,String expertId){
		String url = "http://api.app.example/service/v1/expert/details";
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("expertId", expertId));
		// The user id comes from SharedPreferences with a default of 0. A 0 is only logged, and
		// the request still goes out with `doctorId` "0".
		int userId = (Integer) SPUtils.get(context, "userId", 0);
		if(userId == 0){
			LogUtils.d("userId == 0 错误");
		}
		parameters.add(new BasicNameValuePair("doctorId", ""+userId));
		FormRequest.post(context, url, parameters, new DetailHandler(detailType));
	}

	public static void fromLocal(String expertId) {
		SetExpertDetail d = new SetExpertDetail();
		String json = ExpertDetailDao.getById(expertId);
		// An empty cache still posts an event, just with no bean, so a screen waiting on it is not
		// left hanging.
		if(!TextUtils.isEmpty(json)){
			CommonResponseBean<ExpertDetailResult> bean = GsonUtils.fromJson(json, detailType);
			d.bean = bean;
		}
		EventBus.getDefault().post(d);
	}
	
	private static class DetailHandler extends NetHandler<ExpertDetailResult>{

		private Type type;
		
		public DetailHandler(Type type) {
			super(type);
			this.type = type;
		}
		
		@Override
		public void doOnSuccess(CommonResponseBean<ExpertDetailResult> bean) {
			super.doOnSuccess(bean);
			SetExpertDetail d = new SetExpertDetail();
			d.bean = bean;
			// The event is posted before saving, so subscribers get the data even if the database
			// write below fails.
			EventBus.getDefault().post(d);
			saveLocal(bean);
		}
		
		@Override
		public void doOnFailure(Throwable error, String content) {
			super.doOnFailure(error, content);
			EventBus.getDefault().post(new SetExpertDetail());
		}

		private void saveLocal(CommonResponseBean<ExpertDetailResult> bean) {
			// Nothing is cached unless the result has an info block. The row key is the expert id
			// found in that info, not the id that was requested.
			ExpertDetailResultInfo info = bean.getResult().getInfo();
			if(info!=null){
				String detail = GsonUtils.toJson(bean);
				if(!TextUtils.isEmpty(detail)){
					int expertId = info.getExpertId();
					ExpertDetail expertDetail = new ExpertDetail();
					expertDetail.setExpertId(expertId);
					expertDetail.setDetail(detail);
					try {
						// Database errors are printed and dropped; the caller has already received
						// its event.
						DBUtils.db.saveOrUpdate(expertDetail);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
}
