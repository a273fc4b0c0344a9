/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

import android.content.Context;

public class ArqEmvCommon extends ArqDeviceBase {
	public ArqEmvCommon(Context ctx, ArqService service) {
		super(ctx, service);
	}

	/** 0 = EMV kernel loaded with its parameters. */
	public int emvInit(int index) {
		return ok();
	}
}
