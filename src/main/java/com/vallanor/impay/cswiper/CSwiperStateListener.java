package com.vallanor.impay.cswiper;

/**
 * The app's own reader events, as a CSwiperAdapter relays them (see CItronSwiper).
 */
public interface CSwiperStateListener {

	public void onCardSwipeDetected();

	public void onDecodeError();

	public void onDecodingStart();

	public void onDevicePlugged();

	public void onDeviceUnplugged();

	public void onError(int errorCode, String errorMessage);

	public void onInterrupted();

	public void onNoDeviceDetected();

	public void onTimeout();

	public void onWaitingForCardSwipe();

	public void onWaitingForDevice();

}
