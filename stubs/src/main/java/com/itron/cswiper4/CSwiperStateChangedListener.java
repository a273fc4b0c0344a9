/*
 * Stand-in for the itron audio reader SDK's listener (com.itron.cswiper4): the reader's events, as
 * the app's adapters (MyF2fEmvswipeLister, CItronSwiper, F2fSwipeListen) implement them.
 */
package com.itron.cswiper4;

public interface CSwiperStateChangedListener {
	void onCardSwipeDetected();

	/** encTracks holds track 2 (track2Length characters) followed by the 16-hex PIN block. */
	void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN, String pan, String expiryDate,
			String cardHolderName, String mac, int cardType, byte[] cardSeriNo, byte[] ic55Data);

	void onDecodeError(DecodeResult decodeResult);

	void onDecodingStart();

	void onDevicePlugged();

	void onDeviceUnplugged();

	void onError(int errorCode, String errorMessage);

	void onInterrupted();

	void onNoDeviceDetected();

	void onTimeout();

	void onWaitingForCardSwipe();

	void onWaitingForDevice();

	void onICResponse(int result, byte[] resultData, byte[] extraData);

	void EmvOperationWaitiing();
}
