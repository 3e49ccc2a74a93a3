/*
 * Fetches the home page pictures with a plain GET and announces them as a `SetHomepagePic` event
 * on the default EventBus. Before the event is posted, the handler tags every non-empty page URL
 * with the current user id. The tagged response is then stored as JSON in SharedPreferences under
 * "homepagePicUrl". `fromLocal` reads that stored string back and posts the same event type, or an
 * event with no bean when nothing is stored. No failure callback is overridden here.
 */
package com.valvoria.uya.net;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lyg.asynchttp.AsyncHttpClient;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.HomePagePicResult;
import com.valvoria.uya.domain.PicInfo;
import com.valvoria.uya.domain.SetHomepagePic;
import com.valvoria.uya.net.handler.NetHandler;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.SPUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;

public class LoadHomepagePic {
	private static Type detailType = new TypeToken<CommonResponseBean<HomePagePicResult>>(){}.getType();
	
	public static void fromNet(){
		String url = "http://api.app.example/service/v1/apphomepage/infos";
		// Each call creates its own client instead of using the shared one in `JsonRequest`.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new DetailHandler(detailType));
	}
	
	public static void fromLocal(){
		String json = (String) SPUtils.get(MyApplication.mContext, "homepagePicUrl", "");
		SetHomepagePic d = new SetHomepagePic();
		if(!TextUtils.isEmpty(json)){
			CommonResponseBean<HomePagePicResult> bean = GsonUtils.fromJson(json, detailType);
			d.bean = bean;
		}
		EventBus.getDefault().post(d);
	}
	
	private static class DetailHandler extends NetHandler<HomePagePicResult>{

		private Type type;
		
		public DetailHandler(Type type) {
			super(type);
			this.type = type;
		}
		
		@Override
		public void doOnSuccess(CommonResponseBean<HomePagePicResult> bean) {
			super.doOnSuccess(bean);
			// The stored id is turned into text through `toString`. With no stored id the default
			// 0 becomes "u=0".
			String userId = SPUtils.get(MyApplication.mContext, "userId", 0).toString();
			List<PicInfo> homePagePicURLs = bean.getResult().getInfos();
			if(homePagePicURLs != null){
				for (PicInfo pic : homePagePicURLs) {
					if(!TextUtils.isEmpty(pic.getPageUrl())){
						// The separator depends on whether the URL already has a query. For user
						// 42, "page" becomes "page?u=42" and "page?a=1" becomes "page?a=1&u=42".
						pic.setPageUrl(pic.getPageUrl() + (pic.getPageUrl().contains("?") ? "&" : "?") + "u=" + userId);
					}
				}
			}
			bean.getResult().setInfos(homePagePicURLs);
			SetHomepagePic d = new SetHomepagePic();
			d.bean = bean;
			EventBus.getDefault().post(d);
			// The cached JSON holds the URLs already tagged, so `fromLocal` returns them with the
			// user id that was current when they were saved.
			saveLocal(bean);
		}
		
		public void saveLocal(CommonResponseBean<HomePagePicResult> bean){
			String pics = GsonUtils.toJson(bean);
			if(!TextUtils.isEmpty(pics)){
				SPUtils.put(MyApplication.mContext, "homepagePicUrl", pics);
			}
		}
		
	}
}
