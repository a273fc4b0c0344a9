/*
 * Checks identity numbers and turns BCD bytes into digit text.
 */
package com.vallanor.impay.laterpay;

/**
 * 身份证号校验与BCD转换
 */
public class MyUtils {
	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK = "10X98765432";

	/** 18位身份证号（含校验位）或15位旧号码 */
	public static boolean isIdentityNum(String id) {
		if (id == null) {
			return false;
		}
		// Fifteen-digit numbers pass on format alone; they have no check digit.
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHT[i];
		}
		// With seventeen 1s the sum is 100 (the sum of the weights), 100 % 11 = 1, CHECK gives
		// '0', so "111111111111111110" passes; a lowercase x counts as X.
		return CHECK.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** BCD 字节转数字串：每字节高低半字节各一位 */
	public static String bcd2Str(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Byte 0x12 gives "12"; a nibble above 9 gives two digits, so 0xAB gives "1011".
			sb.append((b & 0xf0) >>> 4).append(b & 0x0f);
		}
		return sb.toString();
	}
}
