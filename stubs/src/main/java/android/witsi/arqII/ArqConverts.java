/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only. */
package android.witsi.arqII;

public class ArqConverts {
	public static String bytesToHexString(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = off; i < off + len; i++) {
			sb.append(String.format("%02x", b[i] & 0xff));
		}
		return sb.toString();
	}

	public static long bcd2Dec(byte[] b, int len) {
		return bcd2Dec(b, 0, len);
	}

	public static long bcd2Dec(byte[] b, int off, int len) {
		long v = 0;
		for (int i = off; i < off + len; i++) {
			v = v * 100 + ((b[i] >> 4) & 0x0f) * 10 + (b[i] & 0x0f);
		}
		return v;
	}

	public static void dec2Bcd(int value, byte[] out, int len) {
		for (int i = len - 1; i >= 0; i--) {
			out[i] = (byte) (((value / 10 % 10) << 4) | (value % 10));
			value /= 100;
		}
	}

	public static void ProgramSleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static int Uint8(byte b) {
		return b & 0xff;
	}
}
