/*
 * Relays command events from the cmdtest device wrapper to one CFskSwiperStateListener through a
 * lazily created shared instance. getInstallFskswiper builds the static cmdtest with this instance
 * as its listener, runs Init on its cmdctrl with check_key, and replaces the downstream listener
 * on each call. Only plug, unplug, timeout, the PIN and card waits, card number and KSN are
 * relayed; the remaining handlers are empty.
 */
package com.vallanor.impay.swiper;

import android.content.Context;

import com.vallanor.impay.ui.roc1.cmdtest;
import com.itron.protol.android.CommandStateChangedListener;

public class MyFskEmvswipeLister implements CommandStateChangedListener {
    /**
     * Shared across callers and null until the cmdtest constructor first succeeds.
     */
    public static cmdtest commandtest;
    private static MyFskEmvswipeLister myFskEmvswipeLister;
    // Device check key
    byte[] check_key = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * Replaced on every getInstallFskswiper call; relaying handlers call it without a null check.
     */
    private CFskSwiperStateListener cFskSwiperStateListener;

    public static MyFskEmvswipeLister getInstall() {
        if (myFskEmvswipeLister == null) {
            myFskEmvswipeLister = new MyFskEmvswipeLister();
        }
        return myFskEmvswipeLister;
    }

    /**
     * Creates the cmdtest only once, but every call, first or later, runs Init with check_key
     * again. Exceptions are logged, and commandtest is returned even if it is still null.
     */
    public cmdtest getInstallFskswiper(Context context, CFskSwiperStateListener cFskSwiperStateListener) {

        this.cFskSwiperStateListener = cFskSwiperStateListener;
        try {
            if (commandtest == null) {
                // Constructed with this as its listener, so its events come to the handlers below.
                commandtest = new cmdtest(context, this);
                commandtest.cmdctrl.Init(check_key);
            } else {
                commandtest.cmdctrl.Init(check_key);
            }
        } catch (Exception e) {
            // If the constructor throws, commandtest stays null and the next call rebuilds it; if
            // only Init throws, the object is kept and the next call just repeats Init.
            e.printStackTrace();
        }
        return commandtest;
    }

    @Override
    public void OnCheckCRCErr() {


    }

    @Override
    public void OnConnectErr() {


    }

    @Override
    public void OnDevicePlug() {
        cFskSwiperStateListener.OnFskDevicePlug();
    }

    @Override
    public void OnDevicePresent() {


    }

    @Override
    public void OnDeviceUnPlug() {
        cFskSwiperStateListener.OnFskDeviceUnPlug();
    }

    @Override
    public void OnDeviceUnPresent() {
    }

    @Override
    public void OnKeyError() {

    }

    @Override
    public void OnNoAck() {


    }

    @Override
    public void OnPrinting() {


    }

    @Override
    public void OnTimeout() {
        cFskSwiperStateListener.OnFskTimeout();
    }

    @Override
    public void OnWaitingOper() {


    }

    @Override
    public void OnWaitingPin() {
        cFskSwiperStateListener.OnFskWaitingPin();
    }

    @Override
    public void OnWaitingcard() {
        cFskSwiperStateListener.OnFskWaitingcard();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {


    }

    @Override
    public void onGetCardNo(String caard) {
        cFskSwiperStateListener.onFskGetCardNo(caard);
    }

    @Override
    public void onGetKsn(String ksn) {
        cFskSwiperStateListener.onFskGetKsn(ksn);
    }

    @Override
    public void onICWaitingOper() {


    }

    @Override
    public void onWaitingOper() {
    }
}
