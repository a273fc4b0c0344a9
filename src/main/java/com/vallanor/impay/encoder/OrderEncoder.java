/*
 * Returns a new random order of the digits 0-9 on each call, using a Fisher-Yates shuffle driven
 * by SecureRandom.
 */
package com.vallanor.impay.encoder;

import java.security.SecureRandom;

/**
 * 安全键盘数字乱序
 */
public class OrderEncoder {

	/**
	 * @return the digits 0-9 in a random order
	 */
	public int[] reOrder() {
		int[] digits = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		SecureRandom random = new SecureRandom();
		// Each step swaps position i with a random j in 0..i, which makes all 10! orders equally
		// likely.
		for (int i = digits.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = digits[i];
			digits[i] = digits[j];
			digits[j] = t;
		}
		return digits;
	}
}
