package com.vallanor.impay.utils;

/**
 * 通用工具
 */
public class Utils {

	/**
	 * @return MD5 of data, lower-case hex
	 */
	public static String md5(byte[] data) {
		return CryptoUtils.getInstance().EncodeDigest(data).toLowerCase();
	}
}
