/*
 * Date formatting and parsing helpers, plus small view, dialer and URL helpers. The display
 * helpers format a date with a Chinese year-month-day pattern and then shorten it against the
 * current date. The parse helpers share one static cache of GMT, English-locale formatters keyed
 * by pattern, so each pattern is built once and reused. The other static methods stand alone.
 */
package com.allalia.mobile.btb.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.allalia.mobile.btb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class UtilsCommon {
	String defaultPattern = "EEE MMM dd HH:mm:ss z yyyy";
	/**
	 * Keyed by pattern string and filled lazily by parseDate1 and parseDate. Both give every new
	 * entry the GMT zone and the English locale.
	 */
	private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();

	/**
	 * Formats the epoch milliseconds in local time with the Chinese pattern, then hands the text
	 * to getRelativeDateString for shortening. A null argument throws when toString is called on
	 * it.
	 */
	public static String date2Display(Long aLongDate) {
		String sDate = "";
		if (!TextUtils.isEmpty(aLongDate.toString())) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			Date dt = new Date(aLongDate.longValue());
			sDate = getRelativeDateString(sdf.format(dt));
		}
		return sDate;
	}

	/**
	 * Compares the date with now. The same calendar day gives the today prefix plus HH:mm, the
	 * same year drops the year and the seconds, and any other date drops only the seconds. Any
	 * exception gives the unknown placeholder.
	 */
	public static String getRelativeDate(Date date) {
		String data = "";
		try {
			Date dt = new Date();

			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy年MM月dd日 HH:mm:ss");
			String currentTime = sdf.format(dt);
			String time = sdf.format(date);

			// After splitting on the space, part 0 is the date text and part 1 is HH:mm:ss.
			// Cutting the last three characters removes ":ss".
			if (currentTime.split(" ").clone()[0].equals(time.split(" ")
					.clone()[0])) {
				data = "今天 "
						+ time.split(" ").clone()[1].substring(0, time
								.split(" ").clone()[1].length() - 3);
			} else if (currentTime.substring(0, 4).equals(
					time.substring(0, 4))) {
				// Index 5 skips the four-digit year and its year character, so the result starts
				// at the month.
				data = time.substring(5, time.length() - 3);
			} else {
				data = time.substring(0, time.length() - 3);
			}
		} catch (Exception ex) {
			data = "未知";
			Log.e("Utils", "getRelativeDate", ex);
		}

		return data;
	}

	/**
	 * 将格式化的时间字符串显示为相对时间，没有处理时区
	 * 
	 * @param time
	 * @return
	 */
	public static String getRelativeDateString(String time) {
		String data = "";
		try {
			Date dt = new Date();

			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy年MM月dd日 HH:mm:ss");
			String currentTime = sdf.format(dt);

			// Follows the same three-way rule, but the input must already use the yyyy年MM月dd日
			// HH:mm:ss layout. Text with no space, or too short for the slices, ends in the
			// unknown placeholder.
			if (currentTime.split(" ").clone()[0].equals(time.split(" ")
					.clone()[0])) {
				data = "今天 "
						+ time.split(" ").clone()[1].substring(0, time
								.split(" ").clone()[1].length() - 3);
			} else if (currentTime.substring(0, 4).equals(
					time.substring(0, 4))) {
				data = time.substring(5, time.length() - 3);
			} else {
				data = time.substring(0, time.length() - 3);
			}
		} catch (Exception ex) {
			data = "未知";
			Log.e("Utils", "getRelativeDate", ex);
		}

		return data;
	}

	/**
	 * Truncates a timestamp to the precision of the pattern by formatting it in GMT and parsing
	 * the text back. With yyyy-MM-dd the result is midnight GMT of that day. If parsing fails, the
	 * unchanged Date is returned.
	 */
	public static Date parseDate1(long time, String format) {
		SimpleDateFormat sdf = formatMap.get(format);
		if (sdf == null) {
			sdf = new SimpleDateFormat(format, Locale.ENGLISH);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			formatMap.put(format, sdf);
		}
		Date dt = new Date(time);
		String sDateTime = sdf.format(dt);
		try {
			synchronized (sdf) {
				dt = sdf.parse(sDateTime);
			}
		} catch (ParseException e) {
		}
		return dt;
	}
	/**
	 * str:时间字符串，format:(yyyy-MM-dd HH:mm:ss)
	 * 
	 * @param str
	 * @param format
	 * @return Date
	 */
	public static Date parseDate(String str, String format) {
		// Null or empty text, and text the pattern cannot parse, both give null instead of an
		// exception. Cached formatters are shared, so the parse holds the formatter's lock.
		if (str == null || "".equals(str))
			return null;
		SimpleDateFormat sdf = formatMap.get(format);
		if (sdf == null) {
			sdf = new SimpleDateFormat(format, Locale.ENGLISH);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			formatMap.put(format, sdf);
		}

		Date dt = null;
		try {
			synchronized (sdf) {
				dt = sdf.parse(str);
			}
		} catch (ParseException e) {
			dt = null;
		}
		return dt;
	}

	/**
	 * dip和px转换
	 */
	private static final float BASE = (float) 0.5;

	/**
	 * Rounds half away from zero. At density 1.5, 3 becomes 4.5+0.5=5 and -3 becomes -4.5-0.5=-5.
	 */
	public int convertDipOrPx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + (dip >= 0 ? 1 : -1) * BASE);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before the cast rounds positive results to the nearest pixel, e.g. 7 dp at
		// density 1.5 gives 10.5+0.5, which becomes 11.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void callPhone(Context mContext, String phone) {
		// An empty number only shows a toast. ACTION_CALL dials at once, and Android allows it
		// only with the CALL_PHONE permission.
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(mContext, "不能输入为空", Toast.LENGTH_LONG).show();
		} else {
			Intent phoneIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phone));
			mContext.startActivity(phoneIntent);
		}
	}

	public static String getThumbImageUrl(String url, int w, int h) {
		if (!TextUtils.isEmpty(url)) {
			// Replaces every "image" in the URL, so w=120 and h=90 turn .../image/a.jpg into
			// .../thumb/120M90/a.jpg. A null or empty URL is returned unchanged.
			String thumbStr = "thumb/" + w + "M" + h;
			String thumbUrl = url.replace("image", thumbStr);
			YLog.i("getThumbImageUrl", "thumb url=" + thumbUrl);
			url = thumbUrl;
		}

		return url;
	}

	public static String getThumbImageUrl(Context context, String url) {
		if (!TextUtils.isEmpty(url)) {
			int w = context.getResources().getDimensionPixelSize(
					R.dimen.news_icon_image_w);
			int h = context.getResources().getDimensionPixelSize(
					R.dimen.news_icon_image_h);

			String thumbStr = "thumb/" + w + "M" + h;
			String thumbUrl = url.replace("image", thumbStr);
			YLog.i("getThumbImageUrl", "thumb url=" + thumbUrl);
			url = thumbUrl;
		}

		return url;
	}

	public static void setTextColor(Context mContext, TextView view,int id) {
		// Builds a colour state list from the XML resource and applies it. A parse error is
		// ignored and leaves the current colour, and the parser is closed afterwards.
		XmlResourceParser xrp = mContext.getResources().getXml(id);
		ColorStateList csl;
		try {
			csl = ColorStateList.createFromXml(mContext.getResources(), xrp);
			view.setTextColor(csl);
		} catch (Exception e) {
		} finally {
			xrp.close();
		}

	}
	public static void setWebViewData(WebView webView,String data){
		// Non-null HTML loads as UTF-8 with a null base URL. A null value shows a loading
		// placeholder message instead.
		if (data != null) {
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		} else {
			webView.loadData("正在加载中，请稍候...", "text/html; charset=UTF-8",
					null);
		}
		
	}
}
