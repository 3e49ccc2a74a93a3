/*
 * Single-method callback: onClick takes no arguments and returns nothing.
 */
package com.valvoria.uya.listenner;

/**
 * 返回键的点击事件
 */
public interface BackButtonListener {
		void onClick();
}
