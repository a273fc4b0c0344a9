/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

import android.content.Context;

import java.util.Map;

import standin.ChipCard;

/**
 * EMV kernel on the chip card in the reader's slot (ArqMagc.presentCard with chipCard). A transaction takes the card,
 * reads its data for the amount and type asked and, unless only the card number is wanted, has the cardholder key the
 * PIN (its ISO format-0 block, not encrypted: the stand-in has no keys); the card then asks to go online (result 0).
 * Given the online result, it approves (1) or declines (2). -1: no chip card.
 */
public class ArqEmvLib extends ArqDeviceBase {
	private ChipCard card;
	private Map<String, String> data;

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
		if (!linked()) {
			return NO_LINK;
		}
		if (param.onlineResult != null) {
			if (card == null) {
				return -1;
			}
			ret.transRet = card.complete(param.onlineResult == EmvParam.TransOnlineResult.EMV_TRANS_ONLINESUCC_ACCEPT) != null ? 1 : 2;
			card = null;
			return 0;
		}
		card = ArqMagc.takeChipCard();
		if (card == null) {
			return -1;
		}
		data = card.transaction(Math.round(param.cash * 100), param.transType == EmvParam.TransType.EMV_TRANS_INQUIRY);
		ret.pin = null;
		if (param.seq == EmvParam.TransEmvSeq.EMV_PROC_CONTINUE) {
			if (card.pin == null) {
				return -3048;
			}
			ret.pin = ChipCard.bytes(ChipCard.pinBlock(card.pan(), card.pin));
		}
		ret.transRet = 0;
		return 0;
	}

	/** Writes the asked tags that the card gave as TLVs (1- or 2-byte tag, 1-byte length, value); -1 if it gave none. */
	public int getEmvData(int count, int[] tags, byte[] out, int timeout) {
		int n = 0;
		for (int i = 0; data != null && i < count; i++) {
			String tag = String.format(tags[i] > 0xff ? "%04X" : "%02X", tags[i]);
			if (data.containsKey(tag)) {
				byte[] b = ChipCard.bytes(ChipCard.tlv(tag, data.get(tag)));
				System.arraycopy(b, 0, out, n, b.length);
				n += b.length;
			}
		}
		return n == 0 ? -1 : n;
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
