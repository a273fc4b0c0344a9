package com.vallanor.impay.swiper;

/**
 * Receives the FSK reader events that MyFskEmvswipeLister relays from its cmdtest channel.
 */
public interface CFskSwiperStateListener {

    public void onFskGetCardNo(String cardNo);

    public void OnFskDevicePlug();

    public void onFskGetKsn(String ksn);

    public void OnFskDeviceUnPlug();

    public void OnFskTimeout();

    public void OnFskWaitingPin();

    public void OnFskWaitingcard();

}
