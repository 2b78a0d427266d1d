/*
 * Reads app metadata from the package manager for the calling context's own package.
 */
package com.pelviren.kshow.mobile.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
	/**
	 * 清单里的 versionName，取不到时为空串。
	 */
	public static String getVersionName(Context context) {
		try {
			// Flags 0 asks for the basic package info only.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
