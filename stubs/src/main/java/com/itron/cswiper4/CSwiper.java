/*
 * Stand-in for the itron audio-jack reader SDK (com.itron.cswiper4.CSwiper), which no registry
 * serves. Called members only. It acts like a plugged reader holding the card a test (or the start
 * example) presented through presentCard: getKSN answers at once, a swipe is reported to the
 * listener on the main looper. With no card presented there is no reader: getKSN gives null and a
 * swipe ends in onNoDeviceDetected.
 */
package com.itron.cswiper4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CSwiper {
	static final String KSN = "6100000100016743A001";
	private static CSwiper instance;
	private static String cardNumber, track2, pinBlock;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private CSwiperStateChangedListener listener;

	/** Plugs in a reader holding this card (number, track 2, PIN block); a null number unplugs it. */
	public static void presentCard(String number, String track, String pin) {
		cardNumber = number;
		track2 = track;
		pinBlock = pin;
	}

	public static CSwiper GetInstance(Context context, CSwiperStateChangedListener listener) {
		if (instance == null) {
			instance = new CSwiper();
		}
		instance.listener = listener;
		return instance;
	}

	public boolean isDevicePresent() {
		return cardNumber != null;
	}

	public String getKSN() {
		return isDevicePresent() ? KSN : null;
	}

	public void startCSwiper(int cardType, byte[] random, byte[] appendData, int deviceMode) {
		final String number = cardNumber, track = track2, pin = pinBlock;
		mainHandler.post(new Runnable() {
			public void run() {
				if (number == null) {
					listener.onNoDeviceDetected();
					return;
				}
				listener.onWaitingForCardSwipe();
				listener.onDecodeCompleted("01", KSN, track + pin, 0, track.length(), 0, "", mask(number), number,
						track.substring(number.length() + 1, number.length() + 5), "", "", 0, null, null);
			}
		});
	}

	static String mask(String number) {
		return number.substring(0, 6) + "******" + number.substring(number.length() - 4);
	}

	public void stopCSwiper() {
	}

	public void resetCSwiper() {
		instance = null;
	}

	public void deleteCSwiper() {
		instance = null;
	}
}
