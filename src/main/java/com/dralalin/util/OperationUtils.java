/*
 * Builds a frame in two layers, each with a 2-byte big-endian length and a trailing XOR check
 * byte; only the inner layer is encrypted with DESUtil.
 */
package com.dralalin.util;

/**
 * 生成发往POS的加密报文：长度(2) + DES(长度(2) + 命令 + 校验, 补0到8的倍数) + 校验。
 * MessageDataUtil.getReviceMessage 解开同样格式的回应。
 */
public class OperationUtils {

	public static byte[] generate(String hex, String key) {
		return generate(ByteUtils.getByte(hex), key);
	}

	public static byte[] generate(byte[] cmd, String key) {
		try {
			// The size is 2 length bytes plus the command plus 1 check byte, rounded up to a
			// multiple of 8 for the cipher: a 5-byte command gives (5+3+7)/8*8 = 8.
			byte[] plain = new byte[(cmd.length + 3 + 7) / 8 * 8];
			// The inner length counts the command plus its check byte.
			plain[0] = (byte) ((cmd.length + 1) >> 8);
			plain[1] = (byte) (cmd.length + 1);
			System.arraycopy(cmd, 0, plain, 2, cmd.length);
			// The check byte XORs every byte before it, including the length bytes. The padding
			// after it stays zero.
			plain[cmd.length + 2] = xor(plain, cmd.length + 2);
			// The key string is turned into bytes with the default charset.
			byte[] enc = DESUtil.encrypt(plain, key.getBytes());
			byte[] frame = new byte[enc.length + 3];
			// The outer length counts the ciphertext plus the outer check byte.
			frame[0] = (byte) ((enc.length + 1) >> 8);
			frame[1] = (byte) (enc.length + 1);
			System.arraycopy(enc, 0, frame, 2, enc.length);
			frame[frame.length - 1] = xor(frame, frame.length - 1);
			return frame;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the XOR of the first len bytes of b.
	 */
	private static byte xor(byte[] b, int len) {
		byte r = 0;
		for (int i = 0; i < len; i++) {
			r ^= b[i];
		}
		return r;
	}
}
