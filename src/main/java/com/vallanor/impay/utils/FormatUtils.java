package com.vallanor.impay.utils;

/**
 * 格式化工具
 */
public class FormatUtils {

	/**
	 * 电话号码: keeps the digits only, e.g. "+86 138-1234-5678" gives "8613812345678"
	 */
	public static String toPhoneNumber(String number) {
		return number == null ? "" : number.replaceAll("[^0-9]", "");
	}
}
