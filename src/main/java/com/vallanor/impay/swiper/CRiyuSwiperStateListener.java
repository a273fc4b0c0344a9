package com.vallanor.impay.swiper;

import com.riyu.vipos.Swiper;

/**
 * Receives the Riyu reader events that MyRiyuEmvswipeLister relays, with a Riyu prefix on each
 * name. Status 0 means success.
 */
public interface CRiyuSwiperStateListener {

    public void onRiyuPlugged();

    public void onRiyuUnPlugged();

    public void onRiyuTimeout();

    public void onRiyuCheck();

    public void onRiyuDetectedComplete(int status, String ksn, String produceInfo);

    public void onRiyuGetTrackInfoComplete(int status, String trackCrypto, String produceInfo);

    public void onRiyuUpdateAP(int status, int current, int total);

    public void onStatusChange(Swiper.SwiperState state);

}
