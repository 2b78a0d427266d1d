package com.pelviren.kshow.mobile.util;

public class RegxUtil {
	/**
	 * 大陆手机号：11 位，以 13 到 19 开头。
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}
}
