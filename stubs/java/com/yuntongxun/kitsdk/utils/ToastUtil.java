// Stand-in for the Yuntongxun IM UI kit's toast helper.
package com.yuntongxun.kitsdk.utils;

import android.widget.Toast;

import com.valvoria.uya.application.MyApplication;

public class ToastUtil {

	public static void showMessage(String message, int duration) {
		Toast.makeText(MyApplication.mContext, message, duration).show();
	}
}
