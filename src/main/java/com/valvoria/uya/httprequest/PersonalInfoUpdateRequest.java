/*
 * Sends one user-info change as a "modify user info" common request. The key becomes the name and
 * the value is carried as is. The request goes through CommonRequest.post with the application
 * context. The success handler only calls the default implementation, so the reply is not read
 * here.
 */
package com.valvoria.uya.httprequest;

import com.lyg.asynchttp.AsyncHttpHandlerDefaultImpl;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.domain.CommonRequestBean;
import com.valvoria.uya.domain.PersonalInfoUpdateRequestBean;

import org.apache.http.Header;

/**
 * 个人信息修改接口
 */
public class PersonalInfoUpdateRequest {
    public static void post(String key, Object value) {
        PersonalInfoUpdateRequestBean p = new PersonalInfoUpdateRequestBean();
        p.setName(key);
        p.setValue(value);

        CommonRequestBean<PersonalInfoUpdateRequestBean> bean = new CommonRequestBean<>("modify user info");
        bean.setP(p);

        // Sent asynchronously, so post returns before the server answers.
        CommonRequest.post(MyApplication.mContext, "http://api.clinic-app.example/service", bean,
                new AsyncHttpHandlerDefaultImpl() {
                    @Override
                    public void doOnSuccess(Header[] headers, String content) {
                        super.doOnSuccess(headers, content);
                    }
                });
    }
}
