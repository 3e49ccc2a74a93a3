package com.valvoria.uya.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

	private static final Gson gson = new Gson();

	/**
	 * Returns null when the json is null or does not fit the type.
	 */
	public static <T> T fromJson(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null when the json is null or does not fit the class.
	 */
	public static <T> T getData(String json, Class<T> clazz) {
		return fromJson(json, clazz);
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}
}
