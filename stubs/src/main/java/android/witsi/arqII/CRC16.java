/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only. */
package android.witsi.arqII;

/** CRC-16 (polynomial 0x1021) over len bytes from off, starting at init. */
public class CRC16 {
	public static int crc16(short init, byte[] data, int off, int len) {
		int crc = init & 0xffff;
		for (int i = off; i < off + len; i++) {
			crc ^= (data[i] & 0xff) << 8;
			for (int k = 0; k < 8; k++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xffff;
	}
}
