package com.vallanor.impay.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * @return true for null, "" or whitespace only
	 */
	public static boolean isBlank(String str) {
		return StringUtil.isBlank(str);
	}

	/**
	 * 中文姓名: two or more Chinese characters, "·" allowed between them
	 */
	public static boolean checkChineseName(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") && name.length() >= 2;
	}
}
