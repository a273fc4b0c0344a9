/*
 * Bridges a BBPOS audio swipe reader to the app. getInstall gives one shared instance.
 * getInstallbBbposSwiper binds the caller's CBbposSwiperStateListener, replacing any earlier one,
 * and builds the static adapter only once: a BbposSwiper over a CSwiperController that reports
 * back to this instance. Each controller callback shown is then forwarded one to one to the
 * listener bound last.
 */
package com.vallanor.impay.swiper;

import android.content.Context;

import com.bbpos.cswiper.CSwiperController;
import com.vallanor.impay.cswiper.CSwiperAdapter;

/**
 * Same static adapter pattern as MyF2fEmvswipeLister, for a BBPOS audio swipe reader: one shared
 * adapter over the SDK controller and one bound listener, replaced on each getInstallbBbposSwiper
 * call.
 */
public class MyBbposEmvswipeLister implements CSwiperController.CSwiperStateChangedListener {
    private static MyBbposEmvswipeLister myBbposEmvswipeLister;
    /**
     * Built once with the first caller's context and kept for every later caller; only the bound
     * listener changes.
     */
    public static CSwiperAdapter adapter;
    private CBbposSwiperStateListener cBbposSwiperStateListener;

    public static MyBbposEmvswipeLister getInstall() {
        if (myBbposEmvswipeLister == null) {
            myBbposEmvswipeLister = new MyBbposEmvswipeLister();
        }
        return myBbposEmvswipeLister;
    }

    public CSwiperAdapter getInstallbBbposSwiper(Context context, CBbposSwiperStateListener cBbposSwiperStateListener) {
        // Must be set before any controller callback arrives, because each forwarder below uses
        // this field without a null check.
        this.cBbposSwiperStateListener = cBbposSwiperStateListener;
        if (adapter == null) {
            adapter = new BbposSwiper(new CSwiperController(context, this));
        }
        return adapter;
    }

    @Override
    public void onGetKsnCompleted(String ksn) {
        cBbposSwiperStateListener.onGetKsnCompleted(ksn);
    }

    @Override
    public void onWaitingForCardSwipe() {
        cBbposSwiperStateListener.onBbposWaitingForCardSwipe();
    }

    @Override
    public void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
                                  int track3Length, String randomNumber, String maskedPAN, String expiryDate,
                                  String cardHolderName, String cardMAC) {
        cBbposSwiperStateListener.onBbposDecodeCompleted(formatID, ksn, encTracks, track1Length, track2Length,
                track3Length, randomNumber, maskedPAN, expiryDate, cardHolderName, cardMAC);
    }

    @Override
    public void onNoDeviceDetected() {
        cBbposSwiperStateListener.onBbposNoDeviceDetected();
    }

    /**
     * The BBPOS reader as a CSwiperAdapter: the KSN and the swipe are answered through the
     * listener above.
     */
    static class BbposSwiper extends CSwiperAdapter {
        private final CSwiperController controller;

        BbposSwiper(CSwiperController controller) {
            this.controller = controller;
        }

        @Override
        public void startCSwiper(int cardType, byte[] random, byte[] appendData, int deviceMode) {
            // Starts the hardware first, then lets CSwiperAdapter run its own start step with the
            // same arguments.
            controller.startCSwiper();
            super.startCSwiper(cardType, random, appendData, deviceMode);
        }

        @Override
        public void stopCSwiper() {
            controller.stopCSwiper();
            super.stopCSwiper();
        }

        @Override
        public void releaseCSwiper() {
            // Deletes the SDK controller before the base release. The static adapter still points
            // at this instance afterwards.
            controller.deleteCSwiper();
            super.releaseCSwiper();
        }

        @Override
        public void getKSN() {
            // Only sends the request; the KSN arrives later through onGetKsnCompleted and the
            // bound listener, not as a return value.
            controller.getCSwiperKsn();
        }
    }
}
