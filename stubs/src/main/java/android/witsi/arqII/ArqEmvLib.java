/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

import android.content.Context;

/** EMV kernel: the stand-in reader has no chip card, so a transaction cannot start (-1) and no EMV data exists. */
public class ArqEmvLib extends ArqDeviceBase {
	public enum TransRes {
		TRAN_ACCEPT, TRAN_OTHER
	}

	public enum ConfirmRes {
		CONFIRM_OK, CONFIRM_CANCEL
	}

	public ArqEmvLib(Context ctx, ArqService service) {
		super(ctx, service);
	}

	public ArqEmvLib(Context ctx, ArqService service, ArqReceiverListener.Stub listener) {
		super(ctx, service);
	}

	public int startEmv(EmvParam param, EmvReturn ret) {
		return linked() ? -1 : NO_LINK;
	}

	public int getEmvData(int count, int[] tags, byte[] out, int timeout) {
		return -1;
	}

	public int stopEmv(EmvParam.TransMode mode, TransRes res) {
		return ok();
	}

	public int respPinInputNotice(int type, int count) {
		return ok();
	}

	public int respPinInputNotice(int count, int result, String encryptedPin) {
		return ok();
	}

	public int respPinInputNotice(int result, byte[] data) {
		return ok();
	}

	public int reqPinInputDone(ConfirmRes res) {
		return ok();
	}

	public int respNumOfPinNotice() {
		return ok();
	}

	public int respPinInputDoneNotice() {
		return ok();
	}
}
