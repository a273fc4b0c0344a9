/*
 * Declares the callbacks a user of the BBPOS audio reader implements: the swipe decode result with
 * encrypted tracks, track lengths and masked card data, the KSN result, and plug, unplug and
 * detection events. It also covers waiting states, timeout, interruption and errors, delivered by
 * whichever listener MyBbposEmvswipeLister bound last.
 */
package com.vallanor.impay.swiper;

/**
 * Receives the BBPOS audio reader events that MyBbposEmvswipeLister relays, with a Bbpos prefix on
 * each name.
 */
public interface CBbposSwiperStateListener {

    public void onBbposDecodeCompleted(String formatID, String ksn,
                                       String encTracks, int track1Length, int track2Length,
                                       int track3Length, String randomNumber, String maskedPAN,
                                       String expiryDate, String cardHolderName, String cardMAC);

    public void onBbposDecodeError();

    public void onBbposNoDeviceDetected();

    public void onBbposTimeout();

    public void onBbposWaitingForCardSwipe();

    public void onBbposWaitingForDevice();

    public void onBbposDevicePlugged();

    public void onBbposDeviceUnplugged();

    public void onBbposInterrupted();

    public void onGetKsnCompleted(String ksn);

    public void onError(int errorCode, String errorMessage);

}
