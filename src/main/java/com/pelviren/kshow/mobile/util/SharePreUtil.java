/*
 * Saves objects as Gson JSON under a key in the shared "kshop" preferences and reads them back
 * into a given class.
 */
package com.pelviren.kshow.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 以 JSON 形式把对象存进 SharedPreferences "kshop"，如登录的用户 "user" 和选中的店铺 "shop"。
 */
public class SharePreUtil {
	private static final String NAME = "kshop";

	public static void saveObj(Context context, String key, Object obj) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so a getObj call right after this sees the new value.
		sp.edit().putString(key, new Gson().toJson(obj)).commit();
	}

	/**
	 * 没有存过时返回 null。
	 */
	public static <T> T getObj(Context context, String key, Class<T> clz) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		String json = sp.getString(key, null);
		if (json == null) {
			return null;
		}
		// clz must describe the shape that was saved. Otherwise fields that don't match stay at
		// their defaults.
		return new Gson().fromJson(json, clz);
	}
}
