/*
 * Converts dp to pixels using the screen density.
 */
package com.pelviren.kshow.mobile.util;

import android.content.Context;

public class DensityUtil {
	public static int dp2px(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5
		// = 5px.
		return (int) (dp * density + 0.5f);
	}
}
