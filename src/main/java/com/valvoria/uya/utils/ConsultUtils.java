/*
 * Reports the start and end of an expert consultation to the server and checks whether an expert
 * and a doctor may still exchange messages. start and finish build the same request body through
 * makeJsonBean and post it asynchronously, and the reply is not read. checkConsultValid builds its
 * body the same way and runs a blocking post on the long-task thread pool. It then compares the
 * server's system time with the consultation end time and reports to a listener kept in a static
 * field.
 */
package com.valvoria.uya.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.lyg.http.HttpHelper;
import com.valvoria.uya.domain.CommonRequestBean;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.ConsultDuration;
import com.valvoria.uya.domain.ConsultMember;
import com.valvoria.uya.listenner.CheckConsultValidCallback;
import com.valvoria.uya.net.JsonRequest;

import java.lang.reflect.Type;

public class ConsultUtils {
	
	/**
	 * Every GetConsultValid task reads this one field, so a check that is still pending reports to
	 * whichever listener was stored last.
	 */
	private static CheckConsultValidCallback callback;

	/** 服务开始的时候调用*/
	public static void start(int expertId, int doctorId) {
		String method = "start conv with expert";
		startOrFinish(method, expertId, doctorId);
	}

	/**
	 * Only the method string tells the server whether the conversation starts or ends; both cases
	 * send the same ConsultMember payload.
	 */
	private static void startOrFinish(String method, int expertId, int doctorId) {
		CommonRequestBean<ConsultMember> bean = makeJsonBean(method, expertId, doctorId);
		JsonRequest.post(bean, new AsyncHttpResponseHandler());
	}

	public static CommonRequestBean<ConsultMember> makeJsonBean(String method, int expertId, int doctorId) {
		ConsultMember member = new ConsultMember();
		member.setExpertId(expertId);
		member.setDoctorId(doctorId);
		
		CommonRequestBean<ConsultMember> bean = new CommonRequestBean<ConsultMember>(method);
		bean.setP(member);
		return bean;
	}

	/** 服务结束的时候调用*/
	public static void finish(int expertId, int doctorId) {
		String method = "end conv with expert";
		startOrFinish(method, expertId, doctorId);
	}
	
	/**专家和患者或医生之间是否可以发消息*/
	public static void checkConsultValid(int expertId, int doctorId, CheckConsultValidCallback listener) {
		callback = listener;
		String method = "get conv end time";
		CommonRequestBean<ConsultMember> bean = makeJsonBean(method, expertId, doctorId);
		// Queued rather than run inline because HttpHelper.post below blocks until the response
		// arrives.
		ThreadPoolUtils.getLongPool().execute(new GetConsultValid(bean));
	}
	
	static class GetConsultValid implements Runnable {
		private CommonRequestBean<ConsultMember> bean;
		
		public GetConsultValid(CommonRequestBean<ConsultMember> bean) {
			this.bean = bean;
		}

		@Override
		public void run() {
			// Each early return below leaves the listener uncalled: a missing response, an empty
			// body, unparsable JSON or an absent result produces neither onValid nor notValid.
			HttpHelper.HttpResult result = HttpHelper.post("http://api.consult-service.example/service", GsonUtils.toJson(bean));
			if (result == null) {
				return;
			}
			
			String string = result.getString();
			if (TextUtils.isEmpty(string)) {
				return;
			}
			
			Type type = new TypeToken<CommonResponseBean<ConsultDuration>>(){}.getType();
			CommonResponseBean<ConsultDuration> responseBean = (CommonResponseBean<ConsultDuration>) GsonUtils.fromJson(string, type);
			if (responseBean == null) {
				return;
			}
			
			ConsultDuration duration = responseBean.getResult();
			if (duration == null) {
				return;
			}
			
			// The time must be strictly earlier: with sysTime 1000 and endTime 1000, notValid is
			// called.
			if (duration.getSysTime() < duration.getEndTime()) {
				if (callback != null) {
					callback.onValid();
				}
			} else {
				if (callback != null) {
					callback.notValid();
				}
			}
		}
	}
}
