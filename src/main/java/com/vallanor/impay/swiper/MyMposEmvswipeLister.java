/*
 * Adapts the card reader's WisePadController callbacks to the app's CMbosSwiperStateListener
 * through one shared instance. getInstallEmvseipe stores the listener and creates the static
 * controller once, with this instance as its callback target. Card, PIN, amount, print,
 * transaction, scan and connection events are then passed to that listener, sometimes with
 * arguments dropped or filled in. Other callbacks have empty bodies and are dropped. The
 * forwarding handlers use the stored listener, so getInstallEmvseipe must run before the
 * controller reports any of those events; connection state is also kept in a static flag.
 */
package com.vallanor.impay.swiper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.bbpos.wisepad.WisePadController;
import com.vallanor.impay.utils.LogUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MyMposEmvswipeLister implements WisePadController.WisePadControllerListener {
    /**
     * Lazily created shared instance handed out by getInstall.
     */
    private static MyMposEmvswipeLister myMposEmvswipeLister;
    /**
     * Created only once, on the first getInstallEmvseipe call; public and static, so other code
     * can reach the reader without going through the getter.
     */
    public static WisePadController wisePadController;

    private CMbosSwiperStateListener cMbosSwiperStateListener;
    /**
     * Set true by onConnected and false by onDisconnected; stays false until the first connection.
     */
    public static boolean isConntectedBlue = false;

    public MyMposEmvswipeLister() {
    }

    /**
     * Not synchronized, so concurrent first calls could each create an instance; the constructor
     * is also public, so other instances can exist.
     */
    public static MyMposEmvswipeLister getInstall() {
        if (myMposEmvswipeLister == null) {
            myMposEmvswipeLister = new MyMposEmvswipeLister();
        }
        return myMposEmvswipeLister;
    }

    /**
     * Each call replaces the listener, but the controller is created only while the static field
     * is null. The controller is bound to the instance that first created it, so a listener stored
     * on a different instance receives nothing.
     */
    public WisePadController getInstallEmvseipe(Context context, CMbosSwiperStateListener cMposSwiperStateListener) {
        this.cMbosSwiperStateListener = cMposSwiperStateListener;
        if (wisePadController == null) {
            try {
                wisePadController = WisePadController.getInstance(context, this);
            } catch (Exception e) {
                // On failure the field stays null and null is returned; the next call tries again.
                e.printStackTrace();
            }
        }
        return wisePadController;
    }


    @Override
    public void onWaitingForCard(WisePadController.CheckCardMode checkCardMode) {
        // Drops the check-card mode and forwards through the no-argument overload.
        onWaitingForCard();
    }

    @Override
    public void onReturnPowerOnIccResult(boolean b, String s, String s1, int i) {

    }

    @Override
    public void onReturnPowerOffIccResult(boolean b) {

    }

    @Override
    public void onReturnApduResult(boolean b, String s, int i) {

    }

    @Override
    public void onReturnApduResultWithPkcs7Padding(boolean b, String s) {

    }

    @Override
    public void onPrintDataCancelled() {
        cMbosSwiperStateListener.onPrintDataCancelled();
    }

    @Override
    public void onPrintDataEnd() {
        cMbosSwiperStateListener.onPrintDataEnd();
    }

    @Override
    public void onRequestPrintData(int i, boolean b) {
        cMbosSwiperStateListener.onRequestPrintData(i, b);
    }

    @Override
    public void onReturnPrintResult(WisePadController.PrintResult printResult) {
        cMbosSwiperStateListener.onReturnPrintResult(printResult);
    }

    @Override
    public void onWaitingReprintOrPrintNext() {
        cMbosSwiperStateListener.onWaitingReprintOrPrintNext();
    }

    @Override
    public void onReturnEncryptPinResult(Hashtable<String, String> stringStringHashtable) {

    }

    @Override
    public void onReturnBatchData(String s) {

    }

    @Override
    public void onReturnReversalData(String s) {

    }

    @Override
    public void onReturnStartEmvResult(WisePadController.StartEmvResult startEmvResult, String s) {

    }

    @Override
    public void onReturnEmvLoadLog(String[] strings) {

    }

    @Override
    public void onReturnEmvTransactionLog(String[] strings) {

    }

    @Override
    public void onReturnViposExchangeApduResult(String s) {

    }

    @Override
    public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> hashtable) {

    }

    @Override
    public void onReturnEmvCardBalance(boolean b, String s) {

    }

    @Override
    public void onReturnUpdateTerminalSettingResult(WisePadController.TerminalSettingStatus terminalSettingStatus) {

    }

    @Override
    public void onReturnReadTerminalSettingResult(WisePadController.TerminalSettingStatus terminalSettingStatus, String s) {

    }

    @Override
    public void onRequestDisplayText(WisePadController.DisplayText displayText) {
        cMbosSwiperStateListener.onRequestDisplayText(displayText);
    }

    @Override
    public void onRequestClearDisplay() {

    }

    @Override
    public void onReturnPhoneNumber(WisePadController.PhoneEntryResult phoneEntryResult, String s) {

    }

    @Override
    public void onReturnEncryptDataResult(boolean b, Hashtable<String, String> stringStringHashtable) {

    }

    public void onReturnEncryptDataResult(String s, String s1) {

    }

    @Override
    public void onRequestPinEntry(WisePadController.PinEntrySource pinEntrySource) {
        // Drops the PIN entry source before forwarding.
        onRequestPinEntry();
    }

    @Override
    public void onReturnPinEntryResult(WisePadController.PinEntryResult pinEntryResult, Hashtable<String, String> stringStringHashtable) {

    }

    public void onReturnPinEntryResult(WisePadController.PinEntryResult pinEntryResult, String s, String s1) {

    }

    @Override
    public void onError(WisePadController.Error error, String s) {
        cMbosSwiperStateListener.onError(error, s);

    }

    public void onError(WisePadController.Error error) {
        cMbosSwiperStateListener.onError(error);
    }

    public void onRequestPrinterData(int i, boolean b) {

    }

    public void onPrinterOperationEnd() {

    }

    @Override
    public void onDeviceUnplugged() {

    }

    @Override
    public void onDevicePlugged() {

    }

    @Override
    public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {
        cMbosSwiperStateListener.onBatteryLow(batteryStatus);
    }

    @Override
    public void onReturnTransactionLog(String s) {

    }

    @Override
    public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult, Hashtable<String, String> stringStringHashtable) {
        // Log text differs from the deprecated overload's, so logs show which callback delivered
        // the result.
        LogUtil.printInfo("取消2");
        cMbosSwiperStateListener.onReturnTransactionResult(transactionResult, stringStringHashtable);

    }

    @Override
    @Deprecated
    public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult) {
        LogUtil.printInfo("取消1");
        // The older callback carries no data map, so null is passed in its place; the listener's
        // handler must accept a null map.
        cMbosSwiperStateListener.onReturnTransactionResult(transactionResult, null);
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> arrayList) {
        cMbosSwiperStateListener.onRequestSelectApplication(arrayList);
    }

    @Override
    public void onRequestInsertCard() {
        cMbosSwiperStateListener.onRequestInsertCard();
    }

    @Override
    public void onRequestAdviceProcess(String s) {

    }

    @Override
    public void onRequestOnlineProcess(String s) {
        cMbosSwiperStateListener.onRequestOnlineProcess(s);
    }

    @Override
    public void onRequestFinalConfirm() {
        cMbosSwiperStateListener.onRequestFinalConfirm();
    }

    @Override
    public void onRequestReferProcess(String s) {

    }

    @Override
    public void onRequestVerifyID(String s) {

    }

    public void onRequestPinEntry() {
        cMbosSwiperStateListener.onRequestPinEntry();
    }

    @Override
    public void onRequestCheckServerConnectivity() {

    }

    @Override
    public void onAudioDeviceNotFound() {

    }

    @Deprecated
    public void onReturnAmount(String s, String s1) {
        cMbosSwiperStateListener.onReturnAmount(s, s1);
    }

    @Override
    public void onReturnAmount(Hashtable<String, String> stringStringHashtable) {
        cMbosSwiperStateListener.onReturnAmount(stringStringHashtable);
    }

    @Override
    public void onReturnAmountConfirmResult(boolean b) {
        cMbosSwiperStateListener.onReturnAmountConfirmResult(b);
    }

    @Override
    public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult, String s) {
        cMbosSwiperStateListener.onReturnMagStripeCardNumber(checkCardResult, s);
    }

    @Override
    public void onReturnEmvCardDataResult(boolean b, String s) {

    }

    @Override
    public void onReturnInjectSessionKeyResult(boolean b, Hashtable<String, String> stringStringHashtable) {

    }

    @Override
    public void onReturnEmvCardNumber(String s) {

    }

    public void onWaitingForCard() {
        cMbosSwiperStateListener.onWaitingForCard();
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> stringStringHashtable) {
        cMbosSwiperStateListener.onReturnDeviceInfo(stringStringHashtable);
    }

    @Override
    public void onRequestSetAmount() {
        cMbosSwiperStateListener.onRequestSetAmount();
    }

    @Override
    public void onRequestTerminalTime() {
        cMbosSwiperStateListener.onRequestTerminalTime();
    }

    @Override
    public void onReturnEnableInputAmountResult(boolean b) {

    }

    @Override
    public void onReturnDisableInputAmountResult(boolean b) {

    }

    @Override
    public void onReturnCancelCheckCardResult(boolean b) {
        cMbosSwiperStateListener.onReturnCancelCheckCardResult(b);
    }

    @Override
    public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult, Hashtable<String, String> stringStringHashtable) {
        cMbosSwiperStateListener.onReturnCheckCardResult(checkCardResult, stringStringHashtable);
    }

    @Override
    public void onConnected(BluetoothDevice bluetoothDevice) {
        // The flag is set before forwarding, so the listener already sees the connected state when
        // its callback runs.
        isConntectedBlue=true;
        cMbosSwiperStateListener.onConnected(bluetoothDevice);
    }

    @Override
    public void onDisconnected() {
        // Cleared before forwarding, matching the order in onConnected.
        isConntectedBlue=false;
        cMbosSwiperStateListener.onDisconnected();
    }

    @Override
    public void onReturnScanResults(List<BluetoothDevice> list) {
        cMbosSwiperStateListener.onReturnScanResults(list);
    }

    @Override
    public void onScanStopped() {
        cMbosSwiperStateListener.onScanStopped();
    }

    @Override
    public void onScanTimeout() {
        cMbosSwiperStateListener.onScanTimeout();
    }
}
