/*
 * Static string checks: a blank test that treats null and whitespace alike, and a mobile-number
 * match that rejects null.
 */
package com.MELNENIX.example.sunxiuuser.util;

import java.util.regex.Pattern;

/**
 * 字符串判断工具
 */
public class StringUtil {

	// 大陆手机号：1 开头，第二位 3-9，共 11 位
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为空（null 或只有空白）
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为手机号码
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
