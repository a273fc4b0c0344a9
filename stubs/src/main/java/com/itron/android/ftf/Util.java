/* Stand-in for the itron SDK's hex/BCD helpers (com.itron.android.ftf.Util). */
package com.itron.android.ftf;

public class Util {
	public static byte[] HexToBin(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	public static byte[] hexStringToByteArray(String hex) {
		return HexToBin(hex);
	}

	/** BCD bytes as their digit text, e.g. {0x61, 0x00} gives "6100". */
	public static String BcdToString(byte[] bcd) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bcd) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
