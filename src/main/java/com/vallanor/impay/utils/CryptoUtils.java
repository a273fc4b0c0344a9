package com.vallanor.impay.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 交易流水号、日期时间、摘要与加密工具
 */
public class CryptoUtils {

	private static CryptoUtils instance = null;

	// 交易流水号 (1-999999, sent as 6 digits)
	private long transLogNo = 0;
	// true: the next getTransLogNo() issues a new number
	private boolean transLogUpdate = false;

	private CryptoUtils() {
	}

	public static synchronized CryptoUtils getInstance() {
		if (instance == null) {
			instance = new CryptoUtils();
		}
		return instance;
	}

	public synchronized void setTransLogNo(long transLogNo) {
		this.transLogNo = transLogNo;
	}

	/**
	 * @param update true: the next getTransLogNo() issues a new number; false: it repeats the last one
	 */
	public synchronized void setTransLogUpdate(boolean update) {
		this.transLogUpdate = update;
	}

	/**
	 * @return 交易流水号, six decimal digits
	 */
	public synchronized String getTransLogNo() {
		if (transLogUpdate) {
			transLogNo = transLogNo >= 999999 ? 1 : transLogNo + 1;
			transLogUpdate = false;
		}
		return String.format("%06d", transLogNo);
	}

	/**
	 * @return 交易日期 yyyyMMdd
	 */
	public String getTransDate() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * @return 交易时间 HHmmss
	 */
	public String getTransTime() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}

	/**
	 * 数据摘要 (MD5, upper-case hex)
	 */
	public String EncodeDigest(byte[] data) {
		try {
			return toHexString(MessageDigest.getInstance("MD5").digest(data), "");
		} catch (Exception e) {
			LogUtil.printError(e.getMessage());
			return "";
		}
	}

	/**
	 * AES加密 (AES/GCM/NoPadding, Base64 of the random IV followed by the ciphertext)
	 *
	 * @param key 16-byte key text
	 */
	public String encryptAES(String key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			byte[] iv = cipher.getIV();
			byte[] sealed = cipher.doFinal(data);
			byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.printError(e.getMessage());
			return "";
		}
	}

	/**
	 * 字节转十六进制 (upper case), bytes joined by sep
	 */
	public String toHexString(byte[] data, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(sep);
			}
			sb.append(String.format("%02X", data[i] & 0xff));
		}
		return sb.toString();
	}
}
