/*
 * Connects the app's locally stored account to the community SDK's Loginable interface. login
 * takes userId from the default preferences and reads a persisted cisLogin flag. If the flag is 0
 * and this instance has not logged in, it builds a CommUser from the stored profile, sets the flag
 * to 1 and returns the user through the listener. If the flag is 1, it initialises the SDK and
 * pushes the same profile as an update instead. logout clears the SDK user and resets the flag,
 * and isLogined reads only that flag.
 */
package com.valvoria.uya.custom;

import android.content.Context;
import android.widget.Toast;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.login.Loginable;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.Log;
import com.valvoria.uya.utils.SPUtils;

/**
 * 这个类是开发者实现的登录接口，从本地获取用户的uid, name, icon等信息
 * 然后将这些信息传递给友盟社区SDK
 */
public class MyLoginImpl implements Loginable {

    private Listeners.CommListener clistener;
    
    /**
     * This in-memory guard works together with the persisted cisLogin flag. logout resets both.
     */
    public boolean isLogin=false;

    /**
     * 执行登录逻辑：首次登录时回调用户信息，已登录时更新用户资料
     * 
     * @param context
     * @param listener
     */
    @Override
    public void login(Context context, final LoginListener listener) {
        Log.d("", "### 使用自己的账户系统登录,然后将标识用户唯一性的id和source传递给社区SDK ");
        int userID = SPUtils.getDefaultSP().getInt("userId", 0);
        int cisLogin=(Integer) SPUtils.get(context, "cisLogin", 0);
        // User ids outside 1 to 1000000, including the default 0 when none is stored, only show a
        // toast. No listener callback is made in that case.
        if(userID<1||userID>1000000){
        	Toast.makeText(context, "请退出账户,重新登陆", Toast.LENGTH_LONG).show();
        }else {
        	// If cisLogin is 0 but isLogin is already true, neither branch runs and the listener
        	// is never called.
        	if(cisLogin==0&&!isLogin){
        		CommUser loginedUser = new CommUser(userID + "");
                loginedUser.name =(String)SPUtils.get(context, "realName", "");
                loginedUser.source = Source.SELF_ACCOUNT;
                int gender = (Integer) SPUtils.get(context, "gender", 0);
                // Gender code 1 maps to MALE and 2 maps to FEMALE; any other value, including the
                // default 0, also maps to MALE.
                if (gender == 1) {
                	loginedUser.gender = CommUser.Gender.MALE;
    			} else if (gender == 2) {
                	loginedUser.gender = CommUser.Gender.FEMALE;
    			} else {
                	loginedUser.gender = CommUser.Gender.MALE;
    			}
                loginedUser.iconUrl = (String)SPUtils.get(context, "headPicUrl", "");
                isLogin = true;
                // The flag is persisted before the callback, so the next login call, even in a new
                // process, takes the update branch.
                SPUtils.put(context, "cisLogin", 1);
                
                listener.onComplete(200, loginedUser);
        		
        	}else if(cisLogin==1){
        		//登录了
                
        		CommunitySDK mCommSDK = CommunityFactory.getCommSDK(context);
        		
        		// The SDK is initialised before updateUserProfile is called on it. In this branch
        		// the LoginListener is not invoked; only clistener is passed on.
        		mCommSDK.initSDK(context);
        		
        		CommUser loginedUser = new CommUser(userID + "");
                loginedUser.name =(String)SPUtils.get(context, "realName", "");
                loginedUser.source = Source.SELF_ACCOUNT;
                int gender = (Integer) SPUtils.get(context, "gender", 0);
                if (gender == 1) {
                	loginedUser.gender = CommUser.Gender.MALE;
    			} else if (gender == 2) {
                	loginedUser.gender = CommUser.Gender.FEMALE;
    			} else {
                	loginedUser.gender = CommUser.Gender.MALE;
    			}
                loginedUser.iconUrl = (String) SPUtils.get(context, "headPicUrl", "");
                mCommSDK.updateUserProfile(loginedUser,clistener);
        	}
        }

    }

    /**
     * 执行登出逻辑，确保isLogin被置为false。
     * 
     * @param context
     * @param listener
     */
    @Override
    public void logout(Context context, final LoginListener listener) {
        Log.d("", "### 注销登录 ");
        // 从本地移除第三方的用户数据
        CommonUtils.logout(context);
        // Replacing the SDK's logged-in user with an empty CommUser means the SDK config no longer
        // holds the previous user's profile.
        CommConfig.getConfig().loginedUser = new CommUser();
        // Setting the flag back to 0 makes the next login take the first branch again, which is
        // also where isLogin is checked.
        SPUtils.put(context, "cisLogin", 0);
        
        isLogin = false;
    }

    /**
     * 判断第三方账户是否还处于登录状态
     * 
     * @param context
     * @return
     */
    @Override
    public boolean isLogined(Context context) {
        // 登录状态保存在本地，从本地读取
        Log.d("", "### 使用自己的账户系统判断是否已经登录, 这里通常需要将是否已经登录的状态存到本地,"
                + "避免下次重新进入应用是 isLogin被置为false");
        // Only the persisted flag is consulted, so the answer survives a process restart even
        // though isLogin does not.
        int cisLogin=(Integer) SPUtils.get(context, "cisLogin", 0);
        return cisLogin == 1;
    }
}
