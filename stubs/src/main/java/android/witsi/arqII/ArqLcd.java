/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

import android.content.Context;

/** Reader screen: the stand-in keeps the last text shown. */
public class ArqLcd extends ArqDeviceBase {
	static volatile String shown = "";

	public ArqLcd(Context ctx, ArqService service) {
		super(ctx, service);
	}

	public int lcdReverse(int on) {
		return ok();
	}

	public int lcdClear() {
		shown = "";
		return ok();
	}

	public int lcdString(int x, int y, String text) {
		shown = text;
		return ok();
	}

	public int lcdShowDesk() {
		shown = "";
		return ok();
	}

	public int lcdShowDialog(MposDialogContent content) {
		shown = content.toString();
		return ok();
	}
}
