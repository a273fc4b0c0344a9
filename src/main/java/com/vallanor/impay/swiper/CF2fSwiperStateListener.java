/*
 * Callback contract that MyF2fEmvswipeLister drives, renaming CSwiper reader events with an F2f
 * prefix and handing them to whichever listener it currently holds.
 */
package com.vallanor.impay.swiper;

import com.itron.cswiper4.DecodeResult;

public interface CF2fSwiperStateListener {

    public void onF2fWaitingForDevice();

    public void onF2fWaitingForCardSwipe();

    public void onF2fTimeout();

    public void onF2fError(int errorCode, String detail);

    public void onF2fDecodeError(DecodeResult decodeResult);

    /**
     * Receives eleven fields from the reader's longer decode callback; pan, cardType, cardSeriNo
     * and ic55Data are dropped before this call.
     */
    public void onF2fDecodeCompleted(String formatID, String ksn,
                                     String encTracks, int track1Length, int track2Length,
                                     int track3Length, String randomNumber, String maskedPAN,
                                     String expiryDate, String cardHolderName, String cardMAC);

    public void onF2fNoDeviceDetected();

    public void onF2fDevicePlugged();

    public void onF2fDeviceUnplugged();

}
