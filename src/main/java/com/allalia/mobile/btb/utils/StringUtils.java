/*
 * Rounds decimal strings through BigDecimal with HALF_UP, and styles a range of text with a size
 * span. A string that is not a decimal number makes either rounding method throw
 * NumberFormatException.
 */
package com.allalia.mobile.btb.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串、数字格式化工具
 */
public class StringUtils {

	/** 保留decimals位小数（四舍五入），不用科学计数法，如 getPointCount("1.0E-5", 2) 为 "0.00" */
	public static String getPointCount(String number, int decimals) {
		// HALF_UP rounds ties away from zero, so ("2.345", 2) gives "2.35" and ("-2.345", 2) gives
		// "-2.35".
		return new BigDecimal(number).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	/** 保留两位小数，0 为 "0.00" */
	public static String getBigDecimalNum(String number) {
		// At scale 2 BigDecimal.toString never switches to exponent form, so it prints the same as
		// toPlainString here.
		return new BigDecimal(number).setScale(2, RoundingMode.HALF_UP).toString();
	}

	/** 把text中[start, end)的文字设为size像素大小 */
	public static CharSequence getStrSize(String text, int start, int end, int size) {
		SpannableString span = new SpannableString(text);
		// The range must lie within text or setSpan throws. With EXCLUSIVE_EXCLUSIVE, text
		// inserted at either edge later does not take the size.
		span.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/** 不为null且含有非空白字符 */
	public static boolean hasText(String str) {
		return str != null && str.trim().length() > 0;
	}
}
