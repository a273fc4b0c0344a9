package com.vallanor.impay.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * @return true for null, "" or whitespace only
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
