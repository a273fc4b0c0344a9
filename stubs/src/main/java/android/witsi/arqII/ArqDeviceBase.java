/* Part of the witsi RXSDK stand-ins (android.witsi.arqII), not an SDK class: what the stand-ins that play the ZF200
 * reader share. */
package android.witsi.arqII;

import android.content.Context;

/** Common part of the stand-ins that act as the reader: without a connected ArqService there is no reader (-1000). */
abstract class ArqDeviceBase {
	static final int NO_LINK = -1000;
	final ArqService service;

	ArqDeviceBase(Context ctx, ArqService service) {
		this.service = service;
	}

	boolean linked() {
		return service != null;
	}

	int ok() {
		return linked() ? 0 : NO_LINK;
	}
}
