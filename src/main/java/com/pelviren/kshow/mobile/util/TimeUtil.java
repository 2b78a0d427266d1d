/*
 * Parses and compares date strings with SimpleDateFormat. Parsing is lenient and reads only a
 * leading date, and each method returns a fallback instead of throwing.
 */
package com.pelviren.kshow.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期都是 "yyyy-MM-dd" 形式的文字，"2016-3-5" 这种不补零的也认。
 */
public class TimeUtil {
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 转成 yyyy-MM-dd，后面的时分秒丢掉；认不出的原样返回。
	 */
	public static String formatDate(String str) {
		try {
			// parse stops after the date part, so "2016-3-5 10:00:00" becomes "2016-03-05".
			SimpleDateFormat sdf = new SimpleDateFormat(DATE);
			return sdf.format(sdf.parse(str));
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * a 晚于 b 时为 true。
	 */
	public static boolean cmpTime(String a, String b) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE);
			// Both sides are cut to midnight, so two times on the same day give false.
			return sdf.parse(a).after(sdf.parse(b));
		} catch (Exception e) {
			// Either string failing to parse counts as "not later".
			return false;
		}
	}

	/**
	 * a 不晚于 b（早于或同一天）时为 true。
	 */
	public static boolean cmpTimeEq(String a, String b) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE);
			return !sdf.parse(a).after(sdf.parse(b));
		} catch (Exception e) {
			// An unparsable date also gives false, so cmpTime and cmpTimeEq can both be false for
			// the same pair.
			return false;
		}
	}

	/**
	 * 把 "yyyy-MM-dd HH:mm:ss" 的时间按 pattern 重新格式化；认不出的原样返回。
	 */
	public static String strForDatePatternStr(String str, String pattern) {
		try {
			// The input must contain the full date and time. A bare date fails to parse and is
			// returned unchanged.
			Date date = new SimpleDateFormat(DATE_TIME).parse(str);
			return new SimpleDateFormat(pattern).format(date);
		} catch (Exception e) {
			return str;
		}
	}
}
