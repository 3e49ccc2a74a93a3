package com.valvoria.uya.domain;

/**
 * Names of the current user's database and preferences, and the gender texts by code.
 */
public class Keys {
	public static String DBName = "uya.db";
	public static String SPName = "uya";
	// 0 未知, 1 男, 2 女
	public static String[] genderStrArr = {"", "男", "女"};
}
