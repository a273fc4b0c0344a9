/*
 * Implements the card-swiper state listener with an empty body for every callback. An instance can
 * therefore be handed to the swiper library, and each decode, device, error, timeout or
 * IC-response event it reports is accepted and then dropped without any state change.
 */
package com.vallanor.impay.service;

import com.itron.cswiper4.CSwiperStateChangedListener;
import com.itron.cswiper4.DecodeResult;

public class F2fSwipeListen implements CSwiperStateChangedListener{

	/**
	 * The decoded card fields, including the encrypted tracks, PIN and key material, arrive here
	 * and are discarded; nothing is stored or forwarded.
	 */
	@Override
	public void onDecodeCompleted(String formatID, String ksn,
			String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName, String encryptedPin,
			String encryptionType, int keyIndex, byte[] encryptedKey,
			byte[] checkValue) {

	}

	@Override
	public void onDevicePlugged() {

	}

	@Override
	public void onDeviceUnplugged() {

	}

	@Override
	public void onDecodeError(DecodeResult decodeResult) {

	}

	@Override
	public void onError(int errorState, String errorMessage) {

	}

	@Override
	public void EmvOperationWaitiing() {

	}

	@Override
	public void onWaitingForCardSwipe() {

	}

	@Override
	public void onWaitingForDevice() {

	}

	@Override
	public void onNoDeviceDetected() {

	}


	@Override
	public void onTimeout() {

	}


	@Override
	public void onDecodingStart() {

	}

	@Override
	public void onInterrupted() {
	}

	@Override
	public void onICResponse(int cmdId, byte[] response, byte[] status) {

	}

	@Override
	public void onCardSwipeDetected() {

	}

}
