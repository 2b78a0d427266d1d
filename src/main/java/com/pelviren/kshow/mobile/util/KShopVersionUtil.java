/*
 * Writes the running app's version name into the shared "kshop" preferences, which SharePreUtil
 * also uses.
 */
package com.pelviren.kshow.mobile.util;

import android.content.Context;

/**
 * 启动时记下当前运行的版本号（SharedPreferences "kshop" 的 "version"）。
 */
public class KShopVersionUtil {
	public static void setVersion(Context context) {
		// commit writes synchronously, so the value is stored when the method returns.
		context.getSharedPreferences("kshop", Context.MODE_PRIVATE).edit()
				.putString("version", AppUtil.getVersionName(context)).commit();
	}
}
