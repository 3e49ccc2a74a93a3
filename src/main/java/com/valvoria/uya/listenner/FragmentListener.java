/*
 * Single-method callback that receives an int index to act on.
 */
package com.valvoria.uya.listenner;

/**
 * 接口回调，用于设置选中的标签页
 */
public interface FragmentListener {
	public void setTabsChecked(int index);
}
