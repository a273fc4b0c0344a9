/*
 * Stand-in for the itron FSK audio reader's command controller (com.itron.protol.android), which no
 * registry serves. Called members only (through ui.roc1.cmdtest). It acts like a plugged reader
 * holding the card a test (or the start example) presented through presentCard: the PSAM number is
 * answered at once, a card read goes to the listener on the main looper (waiting for card, PIN on
 * the reader's keypad, card data). With no card presented there is no reader: the PSAM query gives
 * null and a card read times out.
 */
package com.itron.protol.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CommandController {
	static final byte[] PSAM_NO = {0x61, 0x00, 0x00, 0x02, 0x00, 0x01, 0x67, 0x43};
	private static String cardNumber, track2, pinBlock;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final CommandStateChangedListener listener;
	private byte[] checkKey;

	/** Plugs in a reader holding this card (number, track 2, PIN block); a null number unplugs it. */
	public static void presentCard(String number, String track, String pin) {
		cardNumber = number;
		track2 = track;
		pinBlock = pin;
	}

	public CommandController(Context context, CommandStateChangedListener listener) {
		this.listener = listener;
	}

	public void Init(byte[] key) {
		checkKey = key;
	}

	public CommandReturn Get_PsamNo() {
		if (cardNumber == null || checkKey == null) {
			return null;
		}
		CommandReturn ret = new CommandReturn();
		ret.Return_PSAMNo = PSAM_NO.clone();
		return ret;
	}

	public void Get_CardNo() {
		final String number = cardNumber, track = track2, pin = pinBlock;
		mainHandler.post(new Runnable() {
			public void run() {
				if (number == null) {
					listener.OnTimeout();
					return;
				}
				listener.OnWaitingcard();
				listener.OnWaitingPin();
				listener.onGetCardNo(track + pin);
			}
		});
	}

	public void Release() {
		checkKey = null;
	}
}
