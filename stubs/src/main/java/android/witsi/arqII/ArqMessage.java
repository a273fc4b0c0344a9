/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only. */
package android.witsi.arqII;

/** A frame from the reader: action = command type * 256 + command id, data = type, id, BCD length, data. */
public class ArqMessage {
	private final int action;
	private final byte[] data;

	public ArqMessage(int action, byte[] data) {
		this.action = action;
		this.data = data;
	}

	public String getAction() {
		return String.format("arq.%04x", action);
	}

	public int RecvPinInputCnt() {
		return data.length > 4 ? data[4] & 0xff : 0;
	}

	public ArqInput.PinInputRes RecvPinFinishNotification(byte[] pin) {
		int res = data.length > 4 ? data[4] & 0xff : ArqInput.PinInputRes.PIN_GET_FAIL.ordinal();
		if (data.length > 5) {
			System.arraycopy(data, 5, pin, 0, Math.min(pin.length, data.length - 5));
		}
		ArqInput.PinInputRes[] all = ArqInput.PinInputRes.values();
		return res < all.length ? all[res] : ArqInput.PinInputRes.PIN_GET_FAIL;
	}
}
