/*
 * Fetches contact profiles from the profile endpoint and caches them in SPUtils preferences, and
 * uploads a local file before sending a WeChatMessage that carries the returned URL. Both methods
 * are static and fire async HTTP calls whose callbacks do the real work, so nothing is returned to
 * the caller. Profile data is stored under keys built from each uid, and ConversationAdapter is
 * refreshed so rows can redraw. Every SPUtils read and write here passes the static context field.
 */
package com.yuntongxun.kitsdk.core;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.adapter.ConversationAdapter;
import com.yuntongxun.kitsdk.beans.WeChatMessage;
import com.yuntongxun.kitsdk.utils.ConversationUtils;
import com.yuntongxun.kitsdk.utils.SPUtils;
import com.yuntongxun.kitsdk.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactLogic {

	private static HttpResponse mHttpResponse = null;
	private static HttpEntity mHttpEntity = null;
	/**
	 * Shared preferences context used by the SPUtils calls in cacheProfile's check and its success
	 * callback.
	 */
	public  static   Context   context;

	/**
	 * Parallel to CONVER_PHONTO: both hold five entries, so the same index pairs a name with an
	 * image file.
	 */
	public static final String[] CONVER_NAME = new String[] { "张三", "李四", "王五", "赵六", "钱七", };
	
	public static final String[] CONVER_PHONTO= new String[] {
		"select_account_photo_one.png",
		"select_account_photo_two.png",
		"select_account_photo_three.png",
		"select_account_photo_four.png",
		"select_account_photo_five.png", };
	/**
	 * 5 * 60 gives 300 seconds.
	 */
	public static final int TIMEOUT_SEC = 5 * 60;


	/**
	 * 获取并缓存联系人资料
	 * @param uids
	 * @param to
	 */
	public static void cacheProfile(String uids,String to){

         // The request is skipped only when the flag stored under to is already 1 and uids names
         // the same id as to, ignoring case. A missing key yields the default 0, which forces a
         // fetch.
         if((Integer) SPUtils.get(context,to,0)==1&&uids.equalsIgnoreCase(to)){
      	   return;
         }
		String uid = ECDeviceKit.getInstance().getUserId();
		// The current user's id is added to the uid list. For example, uids "a", user "b" and to
		// "c" give "?uid=a,b&to=c".
		String url =  Keys.profile+"?uid="+ uids+","+uid+"&to="+to;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				try {

					ToastUtil.showMessage("消息:网络无服务或者未初始化", 5);

				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);
				try {
					JSONObject jo = new JSONObject(content);
					JSONArray results = jo.getJSONArray("results");
					// For each profile, the flag 1 is stored under the bare uid, which is what the
					// check at the top reads. Each field is stored under the uid plus a suffix,
					// and the adapter is refreshed once per profile.
					for (int i = 0; i < results.length(); i++) {
						JSONObject profile = (JSONObject) results.get(i);
						String uid = (String) profile.get("uid");
						System.out.println(profile.get("uid"));
						SPUtils.put(context, uid,1);
						SPUtils.put(context, uid+"usertype",profile.get("usertype"));
						SPUtils.put(context, uid+"realname",profile.get("realname"));
						SPUtils.put(context, uid+"title", profile.get("title"));
						SPUtils.put(context, uid+"photo",profile.get("photo"));
						ConversationAdapter.refresh();

						Log.i("ContactLogic", "error" + i);
					}


				} catch (JSONException e) {
					// If parsing fails partway through, profiles stored before the failure stay
					// cached.
					e.printStackTrace();
				}

			}
		});

	}

	public  static void  postFile(String url, String filePath, final WeChatMessage weChatMessage ){
		final File file = new File(filePath);
		// A missing or empty file sends no request and gives no feedback.
		if (file.exists() && file.length()>0) {


			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			try {
				// The file is sent as the multipart field "upfile".
				params.put("upfile", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			client.post(url,params, new AsyncHttpResponseHandler() {


				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					String body = new String(bytes);

					try {
						JSONObject result = new JSONObject(body);

						// Only errcode 0 sends the message, using "data" as its URL. Any other
						// code, or a parse error, leaves the message unsent without notice.
						if(result.getInt("errcode")==0)
							   {
						           String fileUrl = result.getString("data");
							       weChatMessage.setUrl(fileUrl);
							       ConversationUtils.sendWeChat(weChatMessage);
								//进行发送
							}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					ToastUtil.showMessage("消息:网络无服务或者未初始化", 5);
				}
			});

		}
	}
}
