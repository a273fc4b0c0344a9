package com.vallanor.impay.cswiper;

/**
 * One audio reader behind a common face. Subclasses drive their SDK and override what it offers;
 * a reader that cannot tell its KSN or presence synchronously keeps the answers below (null, false)
 * and reports through its listener instead.
 */
public abstract class CSwiperAdapter {

	public void startCSwiper(int cardType, byte[] random, byte[] appendData, int deviceMode) {
	}

	public void stopCSwiper() {
	}

	public void releaseCSwiper() {
	}

	public String getKsn() {
		return null;
	}

	public boolean isDevicePresent() {
		return false;
	}

	/** Asks the reader for its KSN; the answer comes back through the listener. */
	public void getKSN() {
	}

	public boolean getDeviceHere() {
		return false;
	}
}
