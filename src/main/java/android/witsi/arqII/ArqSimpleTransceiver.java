/*
 * Fills the transceiver's buffer with type, id, the payload length as two BCD bytes and the
 * payload from toByteArray, and returns null when the payload is longer than 1024 bytes.
 */
package android.witsi.arqII;

import android.util.Log;

public class ArqSimpleTransceiver extends ArqTransceiver {
	private final static String TAG =  "ArqSimpleTransceiver";
	
	@Override	
	public byte[] buildSendPackage(byte cmdType, byte cmdId) {
		byte[] bcd2 = new byte[2];
		byte srbuf[] = getTransceiverBuffer();
		
		srbuf[0] = cmdType;
		srbuf[1] = cmdId;
		byte[] tmpbuf = toByteArray();
		// A null payload is sent as length zero.
		int dataLen = tmpbuf == null? 0 : tmpbuf.length;
		if (dataLen > ArqServerFunction.FRAME_DATALEN_MAX) {
			srbuf = null;
			Log.e(TAG, "Send Package Data Length must <= " + ArqServerFunction.FRAME_DATALEN_MAX + "; len = " + dataLen);
		} 
		else {
			ArqConverts.dec2Bcd(dataLen, bcd2, 2);
			srbuf[2] = bcd2[0];
			srbuf[3] = bcd2[1];	
			
			for (int i = 0; i < dataLen; i++) {
				srbuf[i + 4] = tmpbuf[i];
			}
		}
		
		return srbuf;
	}
}
