/*
 * Adapts EmvSwipeController's listener to CMySwiperStateListener through one lazily created
 * instance. The controller is static and created once by getInstallEmvseipe with this instance as
 * its listener, so every controller event enters through the handlers here; each call to
 * getInstallEmvseipe also replaces the single downstream listener, so events go to whoever bound
 * last. Relaying handlers check that the controller exists before calling the listener, and the
 * plug handlers keep a flag that decides whether a re-bind reports the device as plugged. Config
 * is read from external storage both when the controller is created and when it is reused.
 */
package com.vallanor.impay.swiper;

import android.content.Context;
import android.os.Environment;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import com.vallanor.impay.service.HeadsetPlugReceiver;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Each relayed event is passed on with its arguments unchanged; handlers with empty bodies drop
 * their event.
 */
public class MyBaseEmvswipeLister implements EmvSwipeController.EmvSwipeControllerListener {
    /**
     * Shared across the process and null until the first getInstallEmvseipe reaches getInstance;
     * the relaying handlers use it as their guard.
     */
    public static EmvSwipeController emvSwipeController;
    /**
     * Lazily created by getInstall; all callers share this one instance and therefore one bound
     * listener.
     */
    private static MyBaseEmvswipeLister myBaseEmvswipeLister;
    /**
     * Holds only the most recent listener passed to getInstallEmvseipe; an earlier screen stops
     * receiving events once another binds.
     */
    private CMySwiperStateListener cMySwiperStateListener;
    /**
     * Starts false, goes true on onDeviceUnplugged and back to false on onDevicePlugged;
     * getInstallEmvseipe reads it to decide whether to announce a plug on re-bind.
     */
    private boolean deviceUnplugged = false;

    /**
     * Returns the same instance on every call, creating it on the first.
     */
    public static MyBaseEmvswipeLister getInstall() {
        if (myBaseEmvswipeLister == null) {
            myBaseEmvswipeLister = new MyBaseEmvswipeLister();
        }
        return myBaseEmvswipeLister;
    }

    /**
     * Binds the listener and returns the shared controller. The first call creates the controller,
     * starts audio and turns on device detection. Later calls only reload the config file and
     * report the device as plugged unless it was last reported unplugged. Any exception is
     * printed, and the controller is returned even if it is still null.
     */
    public EmvSwipeController getInstallEmvseipe(Context context, CMySwiperStateListener cMySwiperStateListener) {
        // Assigned before the try block, so the new listener takes over even if creating the
        // controller then throws.
        this.cMySwiperStateListener = cMySwiperStateListener;
        try {
            if (emvSwipeController == null) {
                // 创建对象
                System.out.println("创建对象开始芯片");
                // Passing this makes the controller deliver its events to the handlers below,
                // which then relay them to the bound listener.
                emvSwipeController = EmvSwipeController.getInstance(context, this);
                emvSwipeController.startAudio();
                // Audio is started and device-change detection is turned on only on this first
                // path; the reuse path leaves both as they were.
                emvSwipeController.setDetectDeviceChange(true);
                // Config is loaded after creation on this path and again on every reuse, so a
                // changed settings file takes effect at the next bind.
                setExistConfigFile();
            } else {
                setExistConfigFile();
                // When the controller already exists, the new listener is told at once that the
                // device is plugged, unless it was last reported unplugged. HeadsetPlugReceiver
                // listeners are excluded from this.
                if (!(cMySwiperStateListener instanceof HeadsetPlugReceiver) && !deviceUnplugged) {
                    System.out.println("执行设备插入");
                    cMySwiperStateListener.onDevicePlugged();
                }
            }

        } catch (Exception e) {
            // If getInstance throws, the static controller stays null and the next call tries to
            // create it again; if startAudio or a later step throws, the controller is already set
            // and the next call takes the reuse branch.
            e.printStackTrace();
        }
        return emvSwipeController;
    }

    @Override
    public void onAutoConfigCompleted(boolean isSuccess, String settings) {
        // Events that arrive while the static controller is null are dropped, not relayed; the
        // same guard repeats in each relaying handler below.
        if (emvSwipeController != null) {
            cMySwiperStateListener.onAutoConfigCompleted(isSuccess, settings);
        }
    }

    @Override
    public void onAutoConfigError(EmvSwipeController.AutoConfigError autoConfigError) {
        if (emvSwipeController != null) {
            cMySwiperStateListener.onAutoConfigError(autoConfigError);
        }
    }

    @Override
    public void onAutoConfigProgressUpdate(double percentage) {
        if (emvSwipeController != null) {
            cMySwiperStateListener.onAutoConfigProgressUpdate(percentage);
        }
    }

    /**
     * This and the other empty handlers consume their events, so the bound listener never sees
     * them even though its interface declares them.
     */
    @Override
    public void onBatchDataDetected() {
    }

    @Override
    public void onBatteryLow(EmvSwipeController.BatteryStatus batteryStatus) {
    }

    @Override
    public void onDeviceHere(boolean isHere) {
    }

    @Override
    public void onDevicePlugged() {
        System.out.println("设备插入");
        // Cleared before relaying, so a later re-bind by another screen gets an immediate
        // onDevicePlugged.
        deviceUnplugged = false;
        if (emvSwipeController != null) {
            cMySwiperStateListener.onDevicePlugged();
        }
    }

    @Override
    public void onDeviceUnplugged() {
        System.out.println("请插入装置");
        // Set even when the controller is null; after this, a screen that binds through
        // getInstallEmvseipe hears of the device only when a real plug event arrives.
        deviceUnplugged = true;
        if (emvSwipeController != null) {
            cMySwiperStateListener.onDeviceUnplugged();
        }

    }

    @Override
    public void onError(EmvSwipeController.Error errorState, String errorMessage) {
        if (emvSwipeController != null) {
            cMySwiperStateListener.onError(errorState, errorMessage);
        }
    }

    @Override
    public void onNoDeviceDetected() {

    }

    @Override
    public void onOnlineProcessDataDetected() {
    }

    @Override
    public void onPowerDown() {
    }

    @Override
    @Deprecated
    public void onRequestAdviceProcess(String data) {

    }

    @Override
    public void onRequestCheckServerConnectivity() {

    }

    @Override
    public void onRequestClearDisplay() {
    }

    @Override
    public void onRequestDisplayText(EmvSwipeController.DisplayText displayText) {

        if (emvSwipeController != null) {
            cMySwiperStateListener.onRequestDisplayText(displayText);
        }
    }

    @Override
    public void onRequestFinalConfirm() {
        if (emvSwipeController != null) {
            cMySwiperStateListener.onRequestFinalConfirm();
        }
    }

    @Override
    public void onRequestOnlineProcess(String tlv) {

        if (emvSwipeController != null) {
            cMySwiperStateListener.onRequestOnlineProcess(tlv);
        }
    }

    @Override
    public void onRequestPinEntry() {

        if (emvSwipeController != null) {
            cMySwiperStateListener.onRequestPinEntry();
        }
    }

    @Override
    @Deprecated
    public void onRequestReferProcess(String data) {
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> tlv) {
        if (emvSwipeController != null) {
            cMySwiperStateListener.onRequestSelectApplication(tlv);
        }

    }

    @Override
    public void onRequestSetAmount() {

        if (emvSwipeController != null) {
            cMySwiperStateListener.onRequestSetAmount();
        }
    }

    @Override
    public void onRequestTerminalTime() {
        if (emvSwipeController != null) {
            cMySwiperStateListener.onRequestTerminalTime();
        }
    }

    @Override
    public void onRequestVerifyID(String data) {

    }

    @Override
    public void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {
    }

    @Override
    public void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu) {
    }

    @Override
    public void onReturnBatchData(String batchData) {

    }

    @Override
    public void onReturnCAPKDetail(CAPK capk) {
    }

    @Override
    public void onReturnCAPKList(List<CAPK> capkList) {

    }

    @Override
    public void onReturnCAPKLocation(String location) {

    }

    @Override
    public void onReturnCancelCheckCardResult(boolean isSuccess) {

    }

    @Override
    public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {

        if (emvSwipeController != null) {
            cMySwiperStateListener.onReturnCheckCardResult(checkCardResult, decodeData);
        }
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {

        if (emvSwipeController != null) {
            cMySwiperStateListener.onReturnDeviceInfo(deviceInfoData);
        }
    }

    @Override
    public void onReturnEmvCardBalance(boolean isSuccess, String balance) {
    }

    @Override
    public void onReturnEmvCardDataResult(boolean isSuccess, String data) {
    }

    @Override
    public void onReturnEmvCardNumber(String num) {

        if (emvSwipeController != null) {
            cMySwiperStateListener.onReturnEmvCardNumber(num);
        }
    }

    @Override
    public void onReturnEmvLoadLog(String[] logs) {
    }

    @Override
    public void onReturnEmvReport(String report) {
    }

    @Override
    public void onReturnEmvReportList(Hashtable<String, String> reportList) {
    }

    @Override
    public void onReturnEmvTransactionLog(String[] logs) {
    }

    @Override
    public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data) {
    }

    @Override
    public void onReturnEncryptPinResult(Hashtable<String, String> data) {
    }

    @Override
    public void onReturnKsn(Hashtable<String, String> data) {

        if (emvSwipeController != null) {
            cMySwiperStateListener.onReturnKsn(data);
        }
    }

    @Override
    public void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus status, String data, int length) {

    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {

    }

    @Override
    public void onReturnPowerOffNfcResult(boolean isSuccess) {

    }

    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {
    }

    @Override
    public void onReturnPowerOnNfcResult(boolean isSuccess, String data, int length) {

    }

    @Override
    public void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status, String value) {

    }

    @Override
    public void onReturnReversalData(String tlv) {

    }

    @Override
    @Deprecated
    public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult result, String ksn) {

    }

    @Override
    @Deprecated
    public void onReturnTransactionLog(String log) {
    }

    /**
     * The one-argument form is ignored; results reach the listener only through the overload
     * below, which carries the data Hashtable.
     */
    @Override
    @Deprecated
    public void onReturnTransactionResult(EmvSwipeController.TransactionResult result) {

    }

    @Override
    public void onReturnTransactionResult(EmvSwipeController.TransactionResult result, Hashtable<String, String> data) {

        if (emvSwipeController != null) {
            cMySwiperStateListener.onReturnTransactionResult(result, data);
        }
    }

    @Override
    public void onReturnUpdateCAPKResult(boolean isSuccess) {
    }

    @Override
    public void onReturnUpdateTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status) {
    }

    @Override
    public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> results) {
    }

    @Override
    public void onReturnViposExchangeApduResult(String apdu) {
    }

    @Override
    public void onReversalDataDetected() {
    }

    @Override
    public void onWaitingForCard(EmvSwipeController.CheckCardMode checkCardMode) {
        if (emvSwipeController != null) {
            cMySwiperStateListener.onWaitingForCard(checkCardMode);
        }

    }

    // Loads the reader's auto-config settings from external storage, if present
    private void setExistConfigFile() {
        // Does nothing before the controller exists, because the settings go straight to
        // setAutoConfig.
        if (emvSwipeController != null) {
            // Any failure, including a missing file, is swallowed and setAutoConfig is then not
            // called.
            try {
                String filename = "settings.txt";
                // The file is looked up at a fixed path under the external storage root.
                String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bbpos.emvswipe/";
                FileInputStream fis = new FileInputStream(dir + filename);
                // The file is read with a single read call into a buffer sized by available(),
                // then decoded with the platform default charset by new String(byte[]).
                byte[] temp = new byte[fis.available()];
                fis.read(temp);
                fis.close();
                emvSwipeController.setAutoConfig(new String(temp));
            } catch (Exception e) {
            }
        }
    }
}
