package com.valvoria.uya.view;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.valvoria.uya.R;

/**
 * 自定义dialog工具类
 */
public class DialogView {

	private static Context context;
	private static DialogView dialogView;
	private DialogView(Context context0){
		context= context0.getApplicationContext();
	}
	
	/**
	 * Double-checked singleton: only the first caller's application context is kept. The static
	 * show and dismiss methods do not use the instance.
	 */
	public static DialogView getInstance(Context context){
		if(dialogView==null){
			synchronized (DialogView.class) {
				if(dialogView==null){
					dialogView= new DialogView(context);
				}
		}
	}
		return dialogView;
	}

	/**
	 * 问题:
	 * Dialog is not containing a view hierarchy (you must call Dialog.setContentView() to add a view)
	 * 解决:
	 * 因为dialog第一次创建时是空白的，所以应加入setContentView();
	 */
	public static void showProgressDialog(Dialog mDialog) {

		// 弹出加载框
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
			mDialog.setContentView(R.layout.loading_page_loading);
			// 不模糊
			WindowManager.LayoutParams lp = mDialog.getWindow()
					.getAttributes();
			// FLAG_DIM_BEHIND is set, but with dimAmount 0 the background keeps its brightness.
			lp.dimAmount = 0.0f;
			mDialog.getWindow().setAttributes(lp);
			mDialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// 不可点击
			mDialog.setCanceledOnTouchOutside(false);
			// 不可取消
			mDialog.setCancelable(false);
		}
	}
		/**
		 * Accepts null, and does nothing if the dialog is not showing. After showProgressDialog
		 * this is the only way the dialog closes.
		 */
		public static void dissmissProgressDialog(Dialog mDialog) {

			// 关闭加载框
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

	

}
