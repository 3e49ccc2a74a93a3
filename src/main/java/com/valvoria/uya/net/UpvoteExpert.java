/*
 * Sends an upvote toggle for an expert to the server as a form POST, tagged with the signed-in
 * user's id from shared preferences; the response handler is a plain AsyncHttpResponseHandler, so
 * the reply is never inspected.
 */
package com.valvoria.uya.net;

import android.content.Context;

import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 点赞访问网络
 */
public class UpvoteExpert {

    public static void upvote(Context context, String expertId, String isUpvoted){

        String url = "http://api.clinic-app.example/service/v1/upvoted";
        List<NameValuePair> form = new ArrayList<>();

        form.add(new BasicNameValuePair("expertId", expertId));
        // Falls back to 0 when no id is stored; a 0 is only logged, and the request still goes out
        // with doctorId "0".
        int userId = (Integer) SPUtils.get(context, "userId", 0);
        if (userId == 0) LogUtils.d("userId == 0 错误");
        form.add(new BasicNameValuePair("doctorId", userId+""));
        form.add(new BasicNameValuePair("isUpvoted",isUpvoted));

        FormRequest.post(context, url, form, new AsyncHttpResponseHandler());
    }
}
