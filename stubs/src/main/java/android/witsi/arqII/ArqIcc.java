/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

import android.content.Context;

/** Chip slot: the stand-in reader takes stripe cards only, so no chip card is ever present. */
public class ArqIcc extends ArqDeviceBase {
	public ArqIcc(Context ctx, ArqService service) {
		super(ctx, service);
	}

	public int iccPresent(byte[] status) {
		for (int i = 0; i < status.length; i++) {
			status[i] = 0;
		}
		return ok();
	}
}
