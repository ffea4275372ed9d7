/*
 * Turns the server's date-time strings, with a space or a T between date and time, into epoch
 * milliseconds and display text. Every parse goes through strToDate, so an unparsable string
 * becomes the epoch instead of an exception.
 */
package com.allalia.mobile.btb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具，接口时间为本地时间 yyyy-MM-dd HH:mm:ss（或以T分隔）
 */
public class DateUtils {

	/** 解析失败时返回 new Date(0)，不返回null */
	public static Date strToDate(String str) {
		try {
			// A new formatter is built on each call, so no formatter is shared between threads.
			// The T is swapped out first so "2015-03-10T09:48:00" matches the space pattern.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str.replace("T", " "));
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	/** 时间字符串转毫秒，解析失败返回0 */
	public static long strToDateLong(String str) {
		return strToDate(str).getTime();
	}

	public static String long2Time(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** 距现在的相对时间：刚刚、N分钟前、N小时前、N天前 */
	public static String timeDiffByToday(String str) {
		// Whole minutes by integer division, so 90 minutes gives 1 hour. A future time gives a
		// negative count and falls under the first case.
		long minutes = (System.currentTimeMillis() - strToDateLong(str)) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return minutes / (24 * 60) + "天前";
	}

	/** 活动开始时间，如 05月20日 14:00 */
	public static String getActivityTime(String str) {
		return new SimpleDateFormat("MM月dd日 HH:mm").format(strToDate(str));
	}
}
