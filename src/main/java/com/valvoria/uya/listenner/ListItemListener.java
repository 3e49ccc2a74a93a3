package com.valvoria.uya.listenner;

import android.view.View;

public interface ListItemListener {
	/**
	 * ListView的ItemView触发的回调
	 * 
	 * @param view 触发视图
	 * @param postion 触发视图在ListView中的位置
	 */
	void onItemClick(View view, int postion);	
}
