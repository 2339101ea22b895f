/*
 * Converts between strings and dates using Locale.CHINA patterns, and turns a post time into a
 * relative label.
 */
package com.yk.zph.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换
 */
public final class DateUtil {

	/**
	 * 解析失败时返回 null
	 */
	public static Date strToDate(String s, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	public static String dateToStr(Date d, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
	}

	/**
	 * 发布时间的显示：刚刚、x分钟前、x小时前、x天前，一周以前显示日期
	 */
	public static String getTimerule(String createTime) {
		// If the time cannot be parsed, the original string is shown unchanged.
		Date d = strToDate(createTime, "yyyy-MM-dd HH:mm:ss");
		if (d == null) {
			return createTime;
		}
		// Counts whole minutes elapsed, truncated. For example, 150 gives 2小时前, 3000 gives 2天前,
		// and anything from 10080 (7 days) up shows the date. A future time gives a negative value
		// and shows 刚刚.
		long minutes = (System.currentTimeMillis() - d.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 7 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return dateToStr(d, "yyyy-MM-dd");
	}
}
