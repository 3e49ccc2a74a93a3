/*
 * Logs in with a mobile number and verification code. It wraps them in a request bean for method
 * "login", sends that as JSON to the fixed endpoint in `JsonRequest`, and lets `LoginHandler`
 * parse the reply as a `LoginResultBean` response.
 */
package com.valvoria.uya.net;

import com.google.gson.reflect.TypeToken;
import com.valvoria.uya.domain.CommonRequestBean;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.LoginResultBean;
import com.valvoria.uya.domain.MobileVericodeBean;
import com.valvoria.uya.net.handler.LoginHandler;

import java.lang.reflect.Type;

public class LoginRequest {
	public static void request(String mobileNumber,String veriCode){
		MobileVericodeBean p = new MobileVericodeBean();
		p.setMobile(mobileNumber);
		p.setVericode(veriCode);
		String m  = "login";
		// The method name "login" goes in the envelope and the credentials in its `p` field.
		CommonRequestBean<MobileVericodeBean> bean = new CommonRequestBean<> (m);
		bean.setP(p);
		Type type =new TypeToken<CommonResponseBean<LoginResultBean>>(){}.getType();
		JsonRequest.post(bean, new LoginHandler(type));
	}
}
