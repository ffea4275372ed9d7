/*
 * Checks formats over whole strings. Each check returns false for null before matching, and
 * String.matches needs the entire input to fit the pattern.
 */
package com.allalia.mobile.btb.utils;

/**
 * 正则校验工具
 */
public class RegularUtils {

	/** 邮箱 */
	public static boolean checkEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 手机号：1开头的11位数字 */
	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/** QQ号：5到11位数字，不以0开头 */
	public static boolean checkQQ(String qq) {
		return qq != null && qq.matches("^[1-9]\\d{4,10}$");
	}
}
