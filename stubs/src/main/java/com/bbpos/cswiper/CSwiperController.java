/*
 * Stand-in for the BBPOS audio-jack swipe reader SDK (com.bbpos.cswiper.CSwiperController) that
 * swiper.MyBbposEmvswipeLister wraps, which no registry serves. Called members only. It acts like a
 * plugged reader holding the card a test (or the start example) presented through presentCard: the
 * KSN and a swipe are answered through the listener on the main looper. With no card presented there
 * is no reader: both end in onNoDeviceDetected.
 */
package com.bbpos.cswiper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CSwiperController {
	static final String KSN = "FFFF0000B2E00000023B";
	private static String cardNumber, track2, pinBlock;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final CSwiperStateChangedListener listener;

	public interface CSwiperStateChangedListener {
		void onGetKsnCompleted(String ksn);

		void onWaitingForCardSwipe();

		/** encTracks: track 2 (track2Length characters) followed by the 16-hex PIN block. */
		void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
				int track3Length, String randomNumber, String maskedPAN, String expiryDate, String cardHolderName,
				String cardMAC);

		void onNoDeviceDetected();
	}

	/** Plugs in a reader holding this card (number, track 2, PIN block); a null number unplugs it. */
	public static void presentCard(String number, String track, String pin) {
		cardNumber = number;
		track2 = track;
		pinBlock = pin;
	}

	public CSwiperController(Context context, CSwiperStateChangedListener listener) {
		this.listener = listener;
	}

	public void getCSwiperKsn() {
		final boolean here = cardNumber != null;
		mainHandler.post(new Runnable() {
			public void run() {
				if (here) {
					listener.onGetKsnCompleted(KSN);
				} else {
					listener.onNoDeviceDetected();
				}
			}
		});
	}

	public void startCSwiper() {
		final String number = cardNumber, track = track2, pin = pinBlock;
		mainHandler.post(new Runnable() {
			public void run() {
				if (number == null) {
					listener.onNoDeviceDetected();
					return;
				}
				listener.onWaitingForCardSwipe();
				listener.onDecodeCompleted("01", KSN, track + pin, 0, track.length(), 0, "",
						number.substring(0, 6) + "******" + number.substring(number.length() - 4),
						track.substring(number.length() + 1, number.length() + 5), "", "");
			}
		});
	}

	public void stopCSwiper() {
	}

	public void deleteCSwiper() {
	}
}
