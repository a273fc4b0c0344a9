/*
 * Callback contract whose parameter types come from WisePadController and Android Bluetooth. It
 * covers card checks, EMV transaction steps, PIN entry, ICC power and APDU results, receipt
 * printing, Bluetooth scanning and connection, and key injection. The onRequest methods carry
 * nothing or a small prompt value, the onReturn methods deliver result enums, strings or Hashtable
 * maps, and the rest report scan, connection, card-wait and error states.
 */
package com.vallanor.impay.swiper;

import android.bluetooth.BluetoothDevice;

import com.bbpos.wisepad.WisePadController;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public interface CMbosSwiperStateListener {

    public void onRequestSetAmount();

    public void onRequestDisplayText(WisePadController.DisplayText displayText);

    public void onRequestFinalConfirm();

    public void onRequestOnlineProcess(String tlv);

    public void onRequestTerminalTime();

    public void onRequestInsertCard();

    public void onRequestPinEntry();

    public void onWaitingReprintOrPrintNext();

    public void onRequestPrintData(int index, boolean isReprint);

    public void onRequestSelectApplication(ArrayList<String> applicationLabelList);

    /**
     * Transaction and card-check results both pair an enum outcome with a Hashtable of string
     * fields.
     */
    public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult, Hashtable<String, String> decodeData);

    public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData);

    public void onReturnApduResult(boolean isSuccess, String apduResponse, int apduResponseLength);

    public void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apduResponse);

    public void onReturnPowerOnIccResult(boolean isSuccess, String atr, String atrString, int atrLength);

    public void onReturnPowerOffIccResult(boolean isSuccess);

    /**
     * The Bluetooth callbacks use Android's BluetoothDevice: a scan returns a List of candidates
     * and a connection reports the one device connected.
     */
    public void onReturnScanResults(List<BluetoothDevice> deviceList);

    public void onWaitingForCard();

    public void onScanTimeout();

    public void onScanStopped();

    public void onConnected(BluetoothDevice bluetoothDevice);

    public void onDisconnected();

    public void onReturnEncryptPinResult(Hashtable<String, String> encryptedPPKData);

    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);

    public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult, String cardNumber);

    /**
     * onError is overloaded, so an implementer must handle both the bare Error and the Error with
     * a message.
     */
    public void onError(WisePadController.Error errorState);

    public void onError(WisePadController.Error error, String message);

    /**
     * onReturnAmount is overloaded too: one form passes amount and currency as separate strings,
     * the other a Hashtable.
     */
    public void onReturnAmount(String amount, String currency);

    public void onReturnAmount(Hashtable<String, String> amountData);

    public void onReturnAmountConfirmResult(boolean isSuccess);

    public void onBatteryLow(WisePadController.BatteryStatus batteryStatus);

    public void onPrintDataEnd();

    public void onPrintDataCancelled();

    public void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> sessionKeyData);

    public void onReturnPrintResult(WisePadController.PrintResult printResult);

    public void onReturnCancelCheckCardResult(boolean isSuccess);

}
