/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

import android.content.Context;

public class ArqKeyRel extends ArqDeviceBase {
	public ArqKeyRel(Context ctx, ArqService service) {
		super(ctx, service);
	}

	public int setCurKeyGroup(int group, int index) {
		return ok();
	}
}
