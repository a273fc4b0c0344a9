/*
 * Callback contract mirroring EmvSwipeController's listener events, which MyBaseEmvswipeLister
 * receives from the controller and relays to the one CMySwiperStateListener it holds at a time.
 * Only some methods are relayed: auto-config, plug and unplug, errors, the display, confirm,
 * online, PIN, application, amount and terminal-time requests, card-check, device-info,
 * card-number, KSN and transaction results, and the card wait. MyBaseEmvswipeLister's handlers for
 * the other events have empty bodies, so an implementer never receives those.
 */
package com.vallanor.impay.swiper;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public interface CMySwiperStateListener {
    void onRequestSetAmount();

    void onRequestDisplayText(EmvSwipeController.DisplayText displayText);

    void onRequestFinalConfirm();

    void onRequestOnlineProcess(String tlv);

    void onPowerDown();

    void onRequestVerifyID(String data);

    void onRequestReferProcess(String data);

    void onRequestAdviceProcess(String data);

    void onWaitingForCard(EmvSwipeController.CheckCardMode checkCardMode);

    void onError(EmvSwipeController.Error errorState, String errorMessage);

    void onRequestCheckServerConnectivity();

    void onRequestSelectApplication(ArrayList<String> applicationList);

    void onRequestTerminalTime();

    void onDeviceHere(boolean isHere);

    /**
     * Called both for a real plug event and by MyBaseEmvswipeLister.getInstallEmvseipe when an
     * existing controller is re-bound and the last event was not an unplug, so it can arrive
     * without any hardware change.
     */
    void onDevicePlugged();

    /**
     * MyBaseEmvswipeLister sets its unplug flag before calling this, which suppresses the plug
     * report on the next re-bind.
     */
    void onDeviceUnplugged();

    void onRequestClearDisplay();

    void onRequestPinEntry();

    void onAutoConfigCompleted(boolean isSuccess, String settings);

    void onAutoConfigError(EmvSwipeController.AutoConfigError autoConfigError);

    void onAutoConfigProgressUpdate(double percentage);

    void onBatchDataDetected();

    void onBatteryLow(EmvSwipeController.BatteryStatus batteryStatus);

    void onNoDeviceDetected();

    void onOnlineProcessDataDetected();

    void onReturnApduResult(boolean isSuccess, String apdu, int apduLength);

    void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu);

    void onReturnBatchData(String batchData);

    void onReturnCAPKDetail(CAPK capk);

    void onReturnCAPKList(List<CAPK> capkList);

    void onReturnCAPKLocation(String location);

    void onReturnCancelCheckCardResult(boolean isSuccess);

    /**
     * The Hashtable of decoded fields is passed through exactly as the controller supplied it.
     */
    void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData);

    void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);

    void onReturnEmvCardBalance(boolean isSuccess, String balance);

    void onReturnEmvCardDataResult(boolean isSuccess, String data);

    void onReturnEmvCardNumber(String cardNumber);

    void onReturnEmvLoadLog(String[] logs);

    void onReturnEmvReport(String report);

    void onReturnEmvReportList(Hashtable<String, String> reportList);

    void onReturnEmvTransactionLog(String[] logs);

    void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data);

    void onReturnEncryptPinResult(Hashtable<String, String> data);

    void onReturnKsn(Hashtable<String, String> ksnTable);

    void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus status, String data, int length);

    void onReturnPowerOffIccResult(boolean isSuccess);

    void onReturnPowerOffNfcResult(boolean isSuccess);

    void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength);

    void onReturnPowerOnNfcResult(boolean isSuccess, String data, int length);

    void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status, String value);

    void onReturnReversalData(String tlv);

    void onReturnStartEmvResult(EmvSwipeController.StartEmvResult result, String ksn);

    void onReturnTransactionLog(String log);

    /**
     * MyBaseEmvswipeLister never forwards this one-argument form; results arrive only through the
     * overload that also carries the data Hashtable.
     */
    @Deprecated
    void onReturnTransactionResult(EmvSwipeController.TransactionResult result);

    void onReturnTransactionResult(EmvSwipeController.TransactionResult result, Hashtable<String, String> data);

    void onReturnUpdateCAPKResult(boolean isSuccess);

    void onReturnUpdateTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status);

    void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> results);

    void onReturnViposExchangeApduResult(String apdu);

    void onReversalDataDetected();

}
