/*
 * Stand-in for the Riyu audio-jack reader SDK (com.riyu.vipos.Swiper), which no registry serves.
 * Called members only. It acts like a plugged reader holding the card a test (or the start example)
 * presented through presentCard: once created it reports the plug (the app creates it only after the
 * jack reported one), then answers the connection check and the swipe through its listener on the
 * main looper. With no card presented what is plugged is no Riyu reader: the check fails (status -1)
 * and a swipe times out.
 */
package com.riyu.vipos;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Swiper {
	static final String KSN = "52590000000000016743";
	private static String cardNumber, track2, pinBlock;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final SwiperListener listener;

	public enum SwiperState { SWIPING }

	public interface SwiperListener {
		void onPlugged();

		void onTimeout();

		void onStatusChange(SwiperState state);

		void onDetectedComplete(int status, String ksn, String produceInfo);

		/** trackCrypto: track 2 followed by the 16-hex PIN block. */
		void onGetTrackInfoComplete(int status, String trackCrypto, String produceInfo);
	}

	/** Plugs in a reader holding this card (number, track 2, PIN block); a null number unplugs it. */
	public static void presentCard(String number, String track, String pin) {
		cardNumber = number;
		track2 = track;
		pinBlock = pin;
	}

	public Swiper(Context context, SwiperListener listener) {
		this.listener = listener;
		mainHandler.post(new Runnable() {
			public void run() {
				Swiper.this.listener.onPlugged();
			}
		});
	}

	public String getKsn() {
		return cardNumber != null ? KSN : "";
	}

	public void startConn() {
		final boolean here = cardNumber != null;
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onDetectedComplete(here ? 0 : -1, here ? KSN : "", "R-S");
			}
		});
	}

	public void startSwipe() {
		final String number = cardNumber, track = track2, pin = pinBlock;
		mainHandler.post(new Runnable() {
			public void run() {
				if (number == null) {
					listener.onTimeout();
					return;
				}
				listener.onStatusChange(SwiperState.SWIPING);
				listener.onGetTrackInfoComplete(0, track + pin, "R-S");
			}
		});
	}

	public void stopSwipe() {
	}

	public void release() {
	}
}
