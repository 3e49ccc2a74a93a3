/*
 * Base response handler for HTTP calls: it parses the body into a CommonResponseBean of the Type
 * given at construction and passes beans that carry a result to doOnSuccess, which subclasses
 * override. A bean without a result shows its error message as a toast unless that message is
 * "OK". Unparseable bodies and failures show fixed toasts.
 */
package com.valvoria.uya.net.handler;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.SPUtils;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 普通请求回调处理类
 */
public class NetHandler<T> extends AsyncHttpResponseHandler{

	
    protected Context context = MyApplication.mContext;
    private Type type;

    public NetHandler(Type type){
        this.type = type;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        super.onSuccess(statusCode, headers, content);

        CommonResponseBean<T> bean = GsonUtils.fromJson(content,type);

        if (bean != null && bean.getResult() != null){
            doOnSuccess(bean);
        } else if(bean != null && !TextUtils.isEmpty(bean.getErrmsg())){
        	if(!bean.getErrmsg().equals("OK")){ //错误信息为OK时不提示
        		Toast.makeText(context, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
        	}
        } else {
            Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        error.printStackTrace();
        Toast.makeText(MyApplication.mContext, "网络超时", Toast.LENGTH_SHORT).show();
        // Subclasses react to failures through doOnFailure, an empty hook here, called after the
        // toast.
        doOnFailure(error, content);
    }

    public void doOnFailure(Throwable error, String content){

    }
    
    public void doOnSuccess(CommonResponseBean<T> bean) {
		// Overrides should call this to keep saving a returned token; an empty token leaves the
		// stored one unchanged.
		if(!CheckUtils.isEmptyString(bean.getToken())){ // 返回了token时保存到本地
			saveToken(bean.getToken());
		}
	}
    
    private void saveToken(String token) {
		SPUtils.put(context, "token", token);
	}
}
