/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

import android.content.Context;

/** Keypad: the cardholder confirms (key 13) whatever the reader asks. */
public class ArqKey extends ArqDeviceBase {
	public ArqKey(Context ctx, ArqService service) {
		super(ctx, service);
	}

	public int getKey(byte[] key, int timeoutMs) {
		if (!linked()) {
			return NO_LINK;
		}
		key[0] = 13;
		return 0;
	}
}
