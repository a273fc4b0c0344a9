/*
 * Relays events from the CSwiper card reader to one CF2fSwiperStateListener through a lazily
 * created shared instance. getInstallF2fswiper creates the static reader once with this instance
 * as its listener, and every call replaces the downstream listener, so events go to whoever bound
 * last. Relaying handlers call the listener directly, with no null check, and map each event onto
 * the F2f-named method of the same meaning. The reader's long decode callback is narrowed to
 * eleven fields before it reaches the listener.
 */
package com.vallanor.impay.swiper;

import android.content.Context;

import com.itron.cswiper4.CSwiper;
import com.itron.cswiper4.CSwiperStateChangedListener;
import com.itron.cswiper4.DecodeResult;

public class MyF2fEmvswipeLister implements CSwiperStateChangedListener {
    public static MyF2fEmvswipeLister myF2fEmvswipeLister;
    /**
     * Shared reader, null until getInstallF2fswiper first gets it from GetInstance.
     */
    public static CSwiper cSwiperController;
    /**
     * Only the latest listener passed to getInstallF2fswiper receives events.
     */
    private CF2fSwiperStateListener cf2fSwiperStateListener;

    public static MyF2fEmvswipeLister getInstall() {
        if (myF2fEmvswipeLister == null) {
            myF2fEmvswipeLister = new MyF2fEmvswipeLister();
        }
        return myF2fEmvswipeLister;
    }

    /**
     * The first call creates the reader with this class as its listener. Later calls reuse it and
     * tell the new listener that the device is plugged. Exceptions are logged, not rethrown, so a
     * null return means the reader was not created.
     */
    public CSwiper getInstallF2fswiper(Context context, CF2fSwiperStateListener cf2fSwiperStateListener) {
        // Set before creation is attempted, so the listener is replaced even if GetInstance
        // throws.
        this.cf2fSwiperStateListener = cf2fSwiperStateListener;
        try {
            if (cSwiperController == null) {
                System.out.println("创建对象开始");
                cSwiperController = CSwiper.GetInstance(context, this);

            } else {
                // No plug state is tracked here, so every re-bind reports the device as plugged,
                // whatever the last unplug event was.
                cf2fSwiperStateListener.onF2fDevicePlugged();
            }

        } catch (Exception e) {
            // A failed GetInstance leaves the reader null, so the next call retries creation.
            e.printStackTrace();
        }
        return cSwiperController;
    }

    @Override
    public void onCardSwipeDetected() {

    }

    /**
     * Not an override: this eleven-field form is reached from the longer callback below and
     * forwards its arguments in the same order.
     */
    public void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length, int track3Length, String randomNumber, String maskedPAN, String expiryDate,
                                  String cardHolderName, String cardMAC) {
        cf2fSwiperStateListener.onF2fDecodeCompleted(formatID, ksn, encTracks, track1Length, track2Length, track3Length, randomNumber, maskedPAN, expiryDate, cardHolderName, cardMAC);

    }

    @Override
    public void onDecodeError(DecodeResult decodeResult) {
        cf2fSwiperStateListener.onF2fDecodeError(decodeResult);
    }

    @Override
    public void onDecodingStart() {

    }

    @Override
    public void onDevicePlugged() {
        cf2fSwiperStateListener.onF2fDevicePlugged();
    }

    @Override
    public void onDeviceUnplugged() {
        if (cSwiperController != null) {
        }
        cf2fSwiperStateListener.onF2fDeviceUnplugged();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        cf2fSwiperStateListener.onF2fError(errorCode, errorMessage);
    }

    @Override
    public void onInterrupted() {

    }

    @Override
    public void onNoDeviceDetected() {
        cf2fSwiperStateListener.onF2fNoDeviceDetected();
    }

    @Override
    public void onTimeout() {
        cf2fSwiperStateListener.onF2fTimeout();
    }

    @Override
    public void onWaitingForCardSwipe() {
        cf2fSwiperStateListener.onF2fWaitingForCardSwipe();
    }

    @Override
    public void onWaitingForDevice() {
        cf2fSwiperStateListener.onF2fWaitingForDevice();
    }

    @Override
    public void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length, int track3Length, String randomNumber,
                                  String maskedPAN, String pan, String expiryDate, String cardHolderName, String mac, int cardType, byte[] cardSeriNo, byte[] ic55Data) {
        // Forwards the shared fields and drops pan, cardType, cardSeriNo and ic55Data; mac becomes
        // the listener's cardMAC.
        onDecodeCompleted(formatID, ksn, encTracks, track1Length, track2Length, track3Length, randomNumber, maskedPAN, expiryDate, cardHolderName, mac);
    }

    @Override
    public void onICResponse(int result, byte[] resultData, byte[] extraData) {

    }

    @Override
    public void EmvOperationWaitiing() {

    }

    private void closeAllSwiper() {

    }

}
