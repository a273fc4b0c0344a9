/*
 * Encrypts and decrypts with DES, keeping keys and ciphertext as Base64 text. A key string is
 * Base64-decoded to raw bytes and turned into a SecretKey by toKey. encrypt returns Base64
 * ciphertext, and decrypt takes Base64 ciphertext bytes and returns raw plaintext bytes. initKey
 * generates a key and returns it Base64-encoded.
 */
package com.vallanor.impay.taobao;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

public class DesUtil {
	public static final String ALGORITHM = "DES";
	/**
	 * Despite its name, main uses it as the Base64 DES key for decrypt.
	 */
	public static String RSA_KEY="YOUR_DES_KEY_BASE64";
	

	private static SecretKey toKey(byte[] key) throws Exception {
		// DESKeySpec uses the first 8 key bytes and throws if fewer than 8 are supplied.
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory =SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey secretKey = keyFactory.generateSecret(dks);
		return secretKey;
	}

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		Base64 base = new Base64();
		SecretKey secretKey = toKey(base.decode(key.getBytes()));
		// Only the algorithm is named, so the provider's default mode and padding apply; both
		// directions must use the same default.
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return cipher.doFinal(base.decode(data));
	}

	public static String encrypt(byte[] data, String key) throws Exception {
		Base64 base = new Base64();
		SecretKey secretKey = toKey(base.decode(key.getBytes()));
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return new String(base.encode(cipher.doFinal(data)));
	}

	public static String initKey(String seed) {
		try {
			Base64 base = new Base64();
			SecureRandom secureRandom;
			// When a seed is given, it must be Base64 and its decoded bytes seed the random
			// source.
			if(seed != null){
				secureRandom = new SecureRandom(base.decode(seed) );
			}else{ 
				secureRandom = new SecureRandom();
			}
			KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);
			kg.init(secureRandom);
			SecretKey secretKey = kg.generateKey();
			return new String( base.encode(secretKey.getEncoded())  );
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned after any failure, such as bad Base64 in the seed, in place of a key.
		return "";
	}

	
	public static void main(String[] args) {
		try {
			String str="MC3jFk79FPmv3mlM/z0Pj5lWrQfcua/h";
			// Decrypts the sample with the class key and prints the result using the platform
			// default charset.
			System.out.println(new String(DesUtil.decrypt(str.getBytes(), DesUtil.RSA_KEY)));
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
