package com.vallanor.impay.swiper;

import android.content.Context;

import com.riyu.vipos.Swiper;

/**
 * Same static adapter pattern as MyF2fEmvswipeLister, for a Riyu reader: one shared Swiper and one
 * bound listener, replaced on each getInstallRiyuswiper call.
 */
public class MyRiyuEmvswipeLister implements Swiper.SwiperListener {
    private static MyRiyuEmvswipeLister myRiyuEmvswipeLister;
    public static Swiper swiperCtrl;
    private CRiyuSwiperStateListener cRiyuSwiperStateListener;

    public static MyRiyuEmvswipeLister getInstall() {
        if (myRiyuEmvswipeLister == null) {
            myRiyuEmvswipeLister = new MyRiyuEmvswipeLister();
        }
        return myRiyuEmvswipeLister;
    }

    /**
     * Creates the reader when there is none; a reused reader tells the new listener at once that
     * it is plugged, like MyF2fEmvswipeLister.
     */
    public Swiper getInstallRiyuswiper(Context context, CRiyuSwiperStateListener cRiyuSwiperStateListener) {
        this.cRiyuSwiperStateListener = cRiyuSwiperStateListener;
        if (swiperCtrl == null) {
            swiperCtrl = new Swiper(context, this);
        } else {
            cRiyuSwiperStateListener.onRiyuPlugged();
        }
        return swiperCtrl;
    }

    @Override
    public void onPlugged() {
        cRiyuSwiperStateListener.onRiyuPlugged();
    }

    @Override
    public void onTimeout() {
        cRiyuSwiperStateListener.onRiyuTimeout();
    }

    @Override
    public void onStatusChange(Swiper.SwiperState state) {
        cRiyuSwiperStateListener.onStatusChange(state);
    }

    @Override
    public void onDetectedComplete(int status, String ksn, String produceInfo) {
        cRiyuSwiperStateListener.onRiyuDetectedComplete(status, ksn, produceInfo);
    }

    @Override
    public void onGetTrackInfoComplete(int status, String trackCrypto, String produceInfo) {
        cRiyuSwiperStateListener.onRiyuGetTrackInfoComplete(status, trackCrypto, produceInfo);
    }
}
