/*
 * Converts a binary digit string to hex text by parsing it as an int, e.g. "1010" gives "a".
 */
package com.dralalin.util;

public class MathUitl {
	
	/**
	 * 二进制字符串转十六进制字符串
	 */
	public static String binaryStringTohexString(String bString)
	{
		return Integer.toHexString(Integer.parseInt(bString,2));
	}

}
