/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only. */
package android.witsi.arqII;

import android.content.Context;

/** PIN pad of the reader: the PIN is the one presented with the card (ArqMagc.presentCard). */
public class ArqInput extends ArqDeviceBase {
	public enum PinInputRes {
		PIN_ENTER, PIN_BYPASS, PIN_CANCEL, PIN_TIMEOUT, PIN_ENCRYPT_FAIL, PIN_ENCRYPT_KEY_FAIL, PIN_ENCRYPT_TIMES_EXCEED,
		PIN_GET_FAIL, PIN_KEY_NOT_SET
	}

	public ArqInput(Context ctx, ArqService service) {
		super(ctx, service);
	}

	public void registerListener(ArqReceiverListener.Stub listener) {
	}

	public int startPinInput(PinInput input, byte[] param) {
		return ok();
	}

	/** 0 = PIN block written; -3048 = nothing keyed before the timeout. */
	public int pinInput(PinInput_II input, byte[] pin) {
		return new ArqEncryption(null, service).commPinInput(0, input, 0, null, pin);
	}

	public int reqPinInputDone(ArqEmvLib.ConfirmRes res) {
		return ok();
	}

	public int respNumOfPinNotice() {
		return ok();
	}

	public int respPinInputDoneNotice() {
		return ok();
	}
}
