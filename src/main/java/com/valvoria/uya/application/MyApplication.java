package com.valvoria.uya.application;

import android.app.Application;
import android.content.SharedPreferences;

import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.comm.core.beans.CommConfig;
import com.valvoria.uya.custom.MyLoginImpl;
import com.valvoria.uya.domain.Keys;
import com.valvoria.uya.domain.MyVedioMessage;
import com.valvoria.uya.domain.SendElectroMessage;
import com.valvoria.uya.domain.SystemMessage;
import com.valvoria.uya.net.handler.ImMessageHandler;
import com.valvoria.uya.net.handler.SystemMessageHandler;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.DBUtils;
import com.valvoria.uya.utils.SPUtils;

public class MyApplication extends Application {

	/**
	 * Set first in onCreate: several classes read it when they load.
	 */
	public static MyApplication mContext;

	/**
	 * Told about profile edits; null until MeFragment or CertificationActivity sets it.
	 */
	public static UpdateListener updateListener;

	public interface UpdateListener {
		void Update(String value, String type);
	}

	public void setUpdateListener(UpdateListener listener) {
		updateListener = listener;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		registerImMessages();
		// the community signs in through the app's own accounts
		CommConfig.getConfig().loginImpl = new MyLoginImpl();
		SharedPreferences sp = SPUtils.getDefaultSP();
		if (sp.getBoolean("islogin", false)) {
			openUserSession(sp.getInt("userId", 0));
		}
	}

	/**
	 * The app's own message types, SystemMessage to its handler, every other typed message to
	 * ImMessageHandler.
	 */
	private void registerImMessages() {
		AVIMMessageManager.registerAVIMMessageType(SystemMessage.class);
		AVIMMessageManager.registerAVIMMessageType(SendElectroMessage.class);
		AVIMMessageManager.registerAVIMMessageType(MyVedioMessage.class);
		AVIMMessageManager.registerMessageHandler(SystemMessage.class, new SystemMessageHandler());
		AVIMMessageManager.registerDefaultMessageHandler(new ImMessageHandler());
	}

	/**
	 * What LoginHandler sets up at sign-in, for the user still signed in at start: that user's
	 * database and preferences, then the IM login.
	 */
	private void openUserSession(int userId) {
		Keys.DBName = "user" + userId + ".db";
		Keys.SPName = "user" + userId;
		DBUtils.db = DbUtils.create(this, Keys.DBName);
		SPUtils.setSharedPreference(getSharedPreferences(Keys.SPName, MODE_PRIVATE));
		ChatUtils.loginLeanCloud(userId);
	}
}
