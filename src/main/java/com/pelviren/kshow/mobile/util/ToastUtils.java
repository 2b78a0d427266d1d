/*
 * Shows short toasts through the application context, centred on screen or near the bottom, so
 * callers need no activity.
 */
package com.pelviren.kshow.mobile.util;

import android.view.Gravity;
import android.widget.Toast;

import com.pelviren.kshow.mobile.base.KShopApplication;

public class ToastUtils {
	/**
	 * 屏幕中间的提示。
	 */
	public static void showMiddleToast(String msg) {
		Toast toast = Toast.makeText(KShopApplication.getApp(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 屏幕底部的提示。
	 */
	public static void showButtomToast(String msg) {
		Toast toast = Toast.makeText(KShopApplication.getApp(), msg, Toast.LENGTH_SHORT);
		// The toast is horizontally centred and raised 100px above the bottom edge.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
		toast.show();
	}
}
