/*
 * Looks up a string resource through the given context's resources.
 */
package com.pelviren.kshow.mobile.util;

import android.content.Context;

public class ResourcesUtil {
	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
