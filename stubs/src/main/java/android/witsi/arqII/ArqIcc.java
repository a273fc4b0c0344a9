/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

import android.content.Context;

/** Chip slot: byte 0 bit 0 set while a chip card is inserted (ArqMagc.presentCard with chipCard), byte 4 bit 0 clear: a contact card. */
public class ArqIcc extends ArqDeviceBase {
	public ArqIcc(Context ctx, ArqService service) {
		super(ctx, service);
	}

	public int iccPresent(byte[] status) {
		for (int i = 0; i < status.length; i++) {
			status[i] = 0;
		}
		if (linked() && ArqMagc.chipInserted()) {
			status[0] = 1;
		}
		return ok();
	}
}
