/*
 * Both public methods delegate to one helper that runs single DES in ECB mode with no padding, so
 * the data length must be a multiple of 8 bytes.
 */
package com.dralalin.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, 无填充) 加解密
 */
public class DESUtil {

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		return des(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return des(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] des(int mode, byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		// DESKeySpec uses only the first 8 key bytes and throws if the key is shorter.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return cipher.doFinal(data);
	}
}
