/*
 * Parses numbers from strings with fallback values instead of exceptions, and works out the home
 * page type from the saved homepage_url.
 */
package com.yk.zph.util;

import android.content.Context;

/**
 * 字符串转换
 */
public final class StrParseUtil {

	/**
	 * 为空或不是数字时返回 0
	 */
	public static float parseFloat(String s) {
		try {
			// Leading and trailing spaces are trimmed; a null input throws inside the try and
			// gives 0.
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 是整数时返回该数，否则返回 -999999
	 */
	public static int isInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			// The sentinel lets callers tell a bad value apart from a real 0, unless the text is
			// itself -999999.
			return -999999;
		}
	}

	/**
	 * 当前首页类型：微信首页(/app/wechat_homepage/)为 "1"，在线首页(/app/online_homepage/)为 "2"
	 */
	public static String getHomePageType(Context ctx) {
		// A missing homepage_url reads as an empty string, so the type then defaults to 1.
		return PrefUtil.getStringPreferences(ctx, "homepage_url").contains(
				"/app/online_homepage/") ? "2" : "1";
	}
}
