/*
 * Adapts an itron CSwiper card reader to the app's CSwiperAdapter base. The constructor obtains
 * the reader through CSwiper.GetInstance and registers an inner listener, which relays the
 * reader's state callbacks to the CSwiperStateListener passed in. Start, stop and release go first
 * to the reader and then to the base class. KSN and device-presence queries are answered by the
 * reader.
 */
package com.vallanor.impay.cswiper;

import android.content.Context;

import com.itron.cswiper4.CSwiper;
import com.itron.cswiper4.CSwiperStateChangedListener;
import com.itron.cswiper4.DecodeResult;

public class CItronSwiper extends CSwiperAdapter {
	private CSwiper cSwiper;
	/**
	 * Target of the relayed callbacks; it is assigned before the reader is obtained so the inner
	 * listener has somewhere to forward to from the start.
	 */
	private CSwiperStateListener listener;

	public CItronSwiper(Context context, CSwiperStateListener l) {
		listener = l;
		cSwiper = CSwiper.GetInstance(context, new CSwiperListener());
	}

	@Override
	public void startCSwiper(int cardType,
		byte[] randomDate, byte[] pbotApendData,
		int deviceMode) {
		// The reader is started first, then the base adapter receives the same four arguments
		// unchanged.
		cSwiper.startCSwiper(cardType, randomDate, pbotApendData, deviceMode);
		super.startCSwiper(cardType, randomDate, pbotApendData, deviceMode);
	}

	@Override
	public void stopCSwiper() {
		// The null check lets stop proceed even if no reader is held, and the base stop runs
		// either way.
		if (cSwiper != null)
			cSwiper.stopCSwiper();
		super.stopCSwiper();
	}

	@Override
	public void releaseCSwiper() {
		if (cSwiper != null)
			cSwiper.deleteCSwiper();
		super.releaseCSwiper();
	}

	@Override
	public String getKsn() {
		// Prints a marker to standard output on every call before querying the reader.
		System.out.println("=========getKSN=============");
		return cSwiper.getKSN();
	}

	@Override
	public boolean isDevicePresent() {
		return cSwiper.isDevicePresent();
	}

	// Forwards the reader's callbacks to the app's listener
	class CSwiperListener implements CSwiperStateChangedListener {

		@Override
		public void onCardSwipeDetected() {
			listener.onCardSwipeDetected();
		}

		@Override
		public void onDecodeCompleted(String formatID, String ksn,
				String encTracks, int track1Length, int track2Length,
				int track3Length, String randomNumber, String maskedPAN,
				String expDate, String cardHolderName, String mac,
				String trackDecodeStatus, int vendorSpecific,
				byte[] iccPublicData, byte[] iccSensitiveData) {

		}

		@Override
		public void onDecodeError(DecodeResult error) {
			// The DecodeResult detail is dropped, since the app listener's method takes no
			// argument.
			listener.onDecodeError();
		}

		@Override
		public void onDecodingStart() {
			listener.onDecodingStart();
		}

		@Override
		public void onDevicePlugged() {
			listener.onDevicePlugged();
		}

		@Override
		public void onDeviceUnplugged() {
			listener.onDeviceUnplugged();
		}

		@Override
		public void onError(int number, String message) {
			listener.onError(number, message);
		}

		@Override
		public void onInterrupted() {
			listener.onInterrupted();
		}

		@Override
		public void onNoDeviceDetected() {
			listener.onNoDeviceDetected();
		}

		@Override
		public void onTimeout() {
			listener.onTimeout();
		}

		@Override
		public void onWaitingForCardSwipe() {
			listener.onWaitingForCardSwipe();
		}

		@Override
		public void onWaitingForDevice() {
			listener.onWaitingForDevice();
		}

		@Override
		public void EmvOperationWaitiing() {
			
		}

		@Override
		public void onICResponse(int responseCode, byte[] responseData,
				byte[] pbFormat55) {
			
		}
		
	}

	@Override
	public void getKSN() {
		
	}

	@Override
	public boolean getDeviceHere() {
		return false;
	}
}
