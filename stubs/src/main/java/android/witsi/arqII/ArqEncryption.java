/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

import android.content.Context;

import standin.ChipCard;

/**
 * Security module. The stand-in has no keys: "encrypted" data is the data itself as ASCII hex, the PIN block is the ISO
 * format-0 block (not encrypted) of the PIN presented with the card, the MAC is the XOR of the 8-byte
 * blocks. Results count the ASCII hex characters written.
 */
public class ArqEncryption extends ArqDeviceBase {
	public ArqEncryption(Context ctx, ArqService service) {
		super(ctx, service);
	}

	public int commDataEncrypt(int keyIndex, byte[] data, int len, byte[] param, int paramLen, byte[] out) {
		if (!linked()) {
			return NO_LINK;
		}
		byte[] hex = ArqConverts.bytesToHexString(data, 0, len).toUpperCase().getBytes();
		System.arraycopy(hex, 0, out, 0, hex.length);
		return hex.length;
	}

	/** 0 = PIN entered; -3048 = no PIN keyed before the timeout. */
	public int commPinInput(int keyIndex, PinInput_II input, int paramLen, byte[] param, byte[] pinBlock) {
		if (!linked()) {
			return NO_LINK;
		}
		String p = ArqMagc.pin;
		if (p == null) {
			return -3048;
		}
		byte[] panParam = new byte[64];
		input.outParam(panParam, 0);
		String field = ChipCard.pinBlock(new String(panParam, 6, panParam[5]), p);
		for (int i = 0; i < 8; i++) {
			pinBlock[i] = (byte) Integer.parseInt(field.substring(2 * i, 2 * i + 2), 16);
		}
		return 0;
	}

	public int commMac(int keyIndex, byte[] data, int len, byte[] param, int paramLen, byte[] out) {
		if (!linked()) {
			return NO_LINK;
		}
		byte[] mac = new byte[8];
		for (int i = 0; i < len; i++) {
			mac[i % 8] ^= data[i];
		}
		byte[] hex = ArqConverts.bytesToHexString(mac, 0, 8).toUpperCase().getBytes();
		System.arraycopy(hex, 0, out, 0, hex.length);
		return hex.length;
	}

	public int pinCipherText(int keyIndex, String password, String pan, byte[] out) {
		if (!linked()) {
			return NO_LINK;
		}
		String field = ChipCard.pinBlock(pan, password);
		for (int i = 0; i < 8; i++) {
			out[i] = (byte) Integer.parseInt(field.substring(2 * i, 2 * i + 2), 16);
		}
		return 0;
	}
}
