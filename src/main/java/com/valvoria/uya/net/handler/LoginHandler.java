/*
 * Finishes a successful login: it signs the user into chat and switches the global database and
 * preference names to ones built from the user id. It then records login state, opens the per-user
 * database and preferences, stores profile data and starts the main screen. The steps run in a
 * fixed order because later ones read the names and stores set by earlier ones.
 */
package com.valvoria.uya.net.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.DbUtils;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.Hospitalbean;
import com.valvoria.uya.domain.Keys;
import com.valvoria.uya.domain.LoginResultBean;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.DBUtils;
import com.valvoria.uya.utils.IntentUtils;
import com.valvoria.uya.utils.SPUtils;

import java.lang.reflect.Type;

/**
 * @description:登陆成功的处理handler
 */
public class LoginHandler extends NetHandler<LoginResultBean>{

	/**
	 * The Type goes to NetHandler, which uses it to parse the body into a
	 * CommonResponseBean<LoginResultBean>.
	 */
	public LoginHandler(Type type) {
		super(type);
	}
	
	@Override
	public void doOnSuccess(CommonResponseBean<LoginResultBean> bean) {
		// Calling the base method first keeps its token saving.
		super.doOnSuccess(bean);
		ChatUtils.loginLeanCloud(getUserId(bean));
		//切换用户的话，需要重新设定数据库名称
		makeDbNameWithUserId(getUserId(bean));
		
		// Both names must be set before createDb and createSP read Keys.DBName and Keys.SPName;
		// user id 42 gives user42.db and user42.
		makeSPNameWithUserId(getUserId(bean));
		
		//本地一些用户状态的保存
		saveIsLogin(getUserId(bean),bean.getResult().getUserType(),getToken(bean),bean.getResult().getRealname());
		
		//创建数据库
		createDb(Keys.DBName);
		
		createSP(Keys.SPName);
		
		
		//本地一些用户信息的保存
		saveToLoacl(bean);
		
		// Runs last, after all local state is written.
		startHomeActivity();
	}

	private int getUserId(CommonResponseBean<LoginResultBean> bean) {
		
		if(CheckUtils.isPositiveNum(bean.getUserID())){
			return bean.getUserID();
		}
		
		return bean.getUserID();
	}

	/**
	 * @param userID
	 * @description:设置数据库名称
	 */		
	private void makeDbNameWithUserId(int userID) {
		Keys.DBName = "user" + userID + ".db";
	}
	
	/**
	 * @param userID
	 * @description:设置SP名称
	 */
	private void makeSPNameWithUserId(int userID) {
		Keys.SPName = "user" + userID;
		
	}

	/**
	 * @description:保存用户登陆状态、登陆用户ID、用户类型、真实名字以及token
	 */
	private void saveIsLogin(int userID ,int type, String userToken ,String realnam) {

		// These go to the default preferences rather than the per-user store; ImMessageHandler
		// reads userId from there to choose the database name.
		SharedPreferences mSp = SPUtils.getDefaultSP();
		SharedPreferences.Editor editor = mSp.edit();
		editor.putBoolean("islogin",true);
		editor.putInt("userId",userID);
		editor.putInt("userType",type);
		editor.putString("realName",realnam);
		editor.putString("token",userToken);
		// commit writes synchronously, so the values are stored before the following steps run.
		editor.commit();
	}

	/**
	 * @param dbName
	 * @description:创建数据库
	 */
	private void createDb(String dbName) {
		
		DbUtils db = DbUtils.create(context, dbName);
		
		// The new handle replaces the shared static one in DBUtils, so later database access goes
		// to this user's file.
		DBUtils.db = db;
	}

	/**
	 * @param sharedPrefefrenceName
	 * @description:创建SP
	 */
	private void createSP(String sharedPrefefrenceName) {
		SharedPreferences sp = context.getSharedPreferences(sharedPrefefrenceName, Context.MODE_PRIVATE);
		// This runs before saveToLoacl, which writes through SPUtils.
		SPUtils.setSharedPreference(sp);
	}

	private void saveToLoacl(CommonResponseBean<LoginResultBean> bean) {
		SPUtils.put(context, "userId", getUserId(bean));
		SPUtils.put(context, "token", getToken(bean));
		saveToLocalData(bean);
		
		
	}
	
	
	/**
	 * @param bean
	 * @description:本地保存用户信息
	 */
	private void saveToLocalData(CommonResponseBean<LoginResultBean> bean) {
		LoginResultBean result = bean.getResult();
		// NetHandler only calls doOnSuccess with a non-null result, so on that path getHospital
		// can call getResult without a check.
		if(result != null){
			SPUtils.put(context,"cosPass",result.isCosPass());
			SPUtils.put(context,"applyForExpertStatus", result.getApplyForExpertStatus());
			SPUtils.put(context,"userName",result.getUsername());
			SPUtils.put(context,"userType", result.getUserType());
			SPUtils.put(context,"realName",result.getRealname());
			SPUtils.put(context,"headPicUrl", result.getHeadPicUrl());
			SPUtils.put(context,"qrCodeUrl", result.getQrCodeUrl());
			SPUtils.put(context,"position", result.getPosition());
			SPUtils.put(context,"gender", result.getGender());
			SPUtils.put(context,"hospitalName", getHospital(bean));
			SPUtils.put(context,"office", result.getOffice());
			SPUtils.put(context,"birthday", result.getBirthday());
			SPUtils.put(context,"introduction", result.getIntroduction());
		}


	}
	
	private String getToken(CommonResponseBean<LoginResultBean> bean) {
		if(CheckUtils.isEmptyString(bean.getToken())){
			return bean.getToken();
		}
		
		return bean.getToken();
	}

	private String getHospital(CommonResponseBean<LoginResultBean> bean) {
		Hospitalbean hpb = bean.getResult().getHospital();
		// A missing hospital is stored as an empty string.
		return hpb == null ? "" : hpb.getHospitalName();
	}

	private void startHomeActivity() {
		IntentUtils.startActivity(context, MainActivity.class);
		
	}

}
