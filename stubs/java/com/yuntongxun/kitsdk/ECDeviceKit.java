// Stand-in for the Yuntongxun IM UI kit's entry point. The kit's chat screen is the app's ChatActivity.
package com.yuntongxun.kitsdk;

import android.content.Context;
import android.content.Intent;

import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.application.MyApplication;
import com.yuntongxun.kitsdk.core.ContactLogic;
import com.yuntongxun.kitsdk.listener.OnLogoutSDKListener;
import com.yuntongxun.kitsdk.utils.SPUtils;

public class ECDeviceKit {
	private static final ECDeviceKit instance = new ECDeviceKit();
	private static final IMKitManager imKitManager = new IMKitManager();
	private static Context context;
	private String userId;

	public static ECDeviceKit getInstance() {
		return instance;
	}

	public static IMKitManager getIMKitManager() {
		return imKitManager;
	}

	/** Sets the kit up: its context, also the one ContactLogic keeps its contacts' profiles with. */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		ContactLogic.context = context;
	}

	/** Signs the user in: the stand-in only records who it is. */
	public static void login(String userId) {
		instance.userId = userId;
	}

	public static void logout(OnLogoutSDKListener listener) {
		instance.userId = null;
		if (listener != null) {
			listener.onLogout();
		}
	}

	public static void unInitial() {
		instance.userId = null;
		context = null;
	}

	/** Keeps a contact's display name, avatar and user type under the contact's id. */
	public static void setSPUtil(String name, String headPicUrl, int userType, String id) {
		Context ctx = getContext();
		SPUtils.put(ctx, id + "realname", name);
		SPUtils.put(ctx, id + "photo", headPicUrl);
		SPUtils.put(ctx, id + "usertype", userType);
		SPUtils.put(ctx, id, 1);
	}

	public String getUserId() {
		return userId;
	}

	private static Context getContext() {
		return context != null ? context : MyApplication.mContext;
	}

	public static class IMKitManager {

		/** Opens the chat screen (ChatActivity) with the peer whose user id is peerId. */
		public void startConversationActivity(String peerId) {
			Context ctx = getContext();
			Intent intent = new Intent(ctx, ChatActivity.class);
			intent.putExtra("fromId", Integer.parseInt(peerId));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
	}
}
