/*
 * Static, stateless helpers convert between bytes and hex text, pack big-endian integers, XOR hex
 * strings, read a whole file and compute a CRC16. getByte, hexStr2Str and yihuo all go through
 * getByteByNoSpli, which turns each pair of hex digits into one byte.
 */
package com.dralalin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 字节与十六进制字符串的转换
 */
public class ByteUtils {

	/**
	 * @return 以空格分隔的大写十六进制，如 "AA 01"
	 */
	public static String getHexStr(byte[] data) {
		StringBuilder sb = new StringBuilder();
		if (data == null) {
			return "";
		}
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			// Masking with 0xff keeps a negative byte to two digits, so (byte)-86 prints as AA
			// rather than FFFFFFAA.
			sb.append(String.format("%02X", data[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串（可带空格）转字节
	 */
	public static byte[] getByte(String hex) {
		return getByteByNoSpli(hex.replaceAll("\\s", ""));
	}

	/**
	 * 无分隔的十六进制字符串转字节
	 */
	public static byte[] getByteByNoSpli(String hex) {
		hex = hex.replaceAll("\\s", "");
		// An odd digit count drops the last digit: "ABC" gives one byte, 0xAB.
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// A pair that is not valid hex throws NumberFormatException.
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	/**
	 * 整数转 len 个字节（高位在前）
	 */
	public static byte[] intToByte(int value, int len) {
		byte[] out = new byte[len];
		// Fills from the last byte backward so the high byte comes first: 258 with len 2 gives 01
		// 02. Bits above len bytes are dropped.
		for (int i = len - 1; i >= 0; i--) {
			out[i] = (byte) value;
			value >>= 8;
		}
		return out;
	}

	/**
	 * 两个字节（高位在前）转整数
	 */
	public static int bytesToInt2B(byte[] b) {
		// Reads only b[0] and b[1]. An array shorter than two bytes throws.
		return ((b[0] & 0xff) << 8) | (b[1] & 0xff);
	}

	/**
	 * 十六进制字符串转字符串（每字节一字符）
	 */
	public static String hexStr2Str(String hex) {
		byte[] b = getByteByNoSpli(hex);
		StringBuilder sb = new StringBuilder();
		for (byte c : b) {
			sb.append((char) (c & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 两个等长十六进制字符串按字节异或
	 */
	public static String yihuo(String a, String b) {
		byte[] x = getByteByNoSpli(a);
		byte[] y = getByteByNoSpli(b);
		// The result is as long as the shorter input; the extra bytes of the longer input are
		// ignored.
		byte[] r = new byte[Math.min(x.length, y.length)];
		for (int i = 0; i < r.length; i++) {
			r[i] = (byte) (x[i] ^ y[i]);
		}
		return getHexStr(r).replace(" ", "");
	}

	/**
	 * 读取文件内容，失败返回null
	 */
	public static byte[] getStreamByFile(String dir, String name) {
		File file = new File(dir, name);
		// The buffer is sized from File.length(), which is 0 for a missing file. FileInputStream
		// then throws, and the method returns null.
		byte[] data = new byte[(int) file.length()];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			int off = 0;
			int n;
			// Loops because one read may return fewer bytes than requested. If the stream ends
			// early, the rest of the buffer stays zero.
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return data;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 文件长度转十进制ASCII字节（YMODEM首包格式）
	 */
	public static byte[] converLongToBytes(long value) {
		// Writes the decimal text of the number, so 1024 becomes the four characters "1024" in the
		// platform default charset.
		return String.valueOf(value).getBytes();
	}

	/**
	 * CRC16 (XMODEM: 多项式0x1021，初值0)
	 */
	public static int getCRC(byte[] data) {
		int crc = 0;
		for (byte b : data) {
			// Each byte goes into the high half of the register. The eight shifts then XOR in
			// 0x1021 whenever bit 15 was set. Bits that pile up above bit 15 are cut off by the
			// final mask.
			crc ^= (b & 0xff) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xffff;
	}
}
