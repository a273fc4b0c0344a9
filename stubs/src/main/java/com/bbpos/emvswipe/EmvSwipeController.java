/*
 * Stand-in for the BBPOS EMV audio-jack reader SDK (com.bbpos.emvswipe.EmvSwipeController), which no
 * registry serves. Called members only. It acts like a reader plugged into the audio jack with the
 * card that a test (or the start example) presented through presentCard: it answers the KSN,
 * auto-config and card checks through the listener, on the main looper as the device does. With no
 * card presented there is no reader: commands end in onError and nothing reports a plug.
 */
package com.bbpos.emvswipe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EmvSwipeController {
	static final String KSN = "FFFF0000B1E00000017A";
	private static EmvSwipeController instance;
	private static String cardNumber, track2, pinBlock;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private EmvSwipeControllerListener listener;
	private boolean audioStarted = false;

	public enum AutoConfigError { PHONE_NOT_SUPPORTED }
	public enum BatteryStatus {}
	public enum CheckCardMode { SWIPE }
	public enum CheckCardResult { MCR }
	public enum DisplayText {}
	public enum Error { COMM_ERROR }
	public enum NfcDataExchangeStatus {}
	public enum StartEmvResult {}
	public enum TerminalSettingStatus {}
	public enum TransactionResult {}

	/**
	 * Plugs in a reader holding this card: its number, its track 2 ("PAN=YYMM...") and the PIN
	 * block the cardholder's PIN gives on the reader. A null number unplugs the reader.
	 */
	public static void presentCard(String number, String track, String pin) {
		cardNumber = number;
		track2 = track;
		pinBlock = pin;
	}

	public static EmvSwipeController getInstance(Context context, EmvSwipeControllerListener listener) {
		if (instance == null) {
			instance = new EmvSwipeController();
		}
		instance.listener = listener;
		return instance;
	}

	public void startAudio() {
		audioStarted = true;
	}

	public void stopAudio() {
		audioStarted = false;
	}

	/** With detection on, a plugged reader is reported at once. */
	public void setDetectDeviceChange(boolean detect) {
		if (detect && audioStarted && cardNumber != null) {
			post(new Runnable() {
				public void run() {
					listener.onDevicePlugged();
				}
			});
		}
	}

	/**
	 * The settings string is ignored in this stub, whereas the SDK applies it as the audio
	 * configuration for the phone.
	 */
	public void setAutoConfig(String settings) {
	}

	public void resetEmvSwipeController() {
		instance = null;
	}

	public void getKsn() {
		if (noDevice()) {
			return;
		}
		final Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("emvKsn", KSN);
		post(new Runnable() {
			public void run() {
				listener.onReturnKsn(data);
			}
		});
	}

	public void startAutoConfig() {
		post(new Runnable() {
			public void run() {
				if (cardNumber == null) {
					listener.onAutoConfigError(AutoConfigError.PHONE_NOT_SUPPORTED);
				} else {
					// Auto-config ends at once with a single 100 percent update and success,
					// whereas the SDK measures the phone's audio over a run of progress updates.
					listener.onAutoConfigProgressUpdate(100);
					listener.onAutoConfigCompleted(true, "");
				}
			}
		});
	}

	/** Waits for a swipe and returns the card's masked number, track 2 and PIN block. */
	public void checkCard() {
		if (noDevice()) {
			return;
		}
		final Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("ksn", KSN);
		data.put("maskedPAN", cardNumber.substring(0, 6) + "******" + cardNumber.substring(cardNumber.length() - 4));
		data.put("encTrack2", track2);
		data.put("encPinBlock", pinBlock);
		post(new Runnable() {
			public void run() {
				listener.onWaitingForCard(CheckCardMode.SWIPE);
				listener.onReturnCheckCardResult(CheckCardResult.MCR, data);
			}
		});
	}

	private boolean noDevice() {
		if (cardNumber != null) {
			return false;
		}
		post(new Runnable() {
			public void run() {
				listener.onError(Error.COMM_ERROR, "no device");
			}
		});
		return true;
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}

	public interface EmvSwipeControllerListener {
		void onAutoConfigCompleted(boolean isSuccess, String settings);
		void onAutoConfigError(AutoConfigError autoConfigError);
		void onAutoConfigProgressUpdate(double percentage);
		void onBatchDataDetected();
		void onBatteryLow(BatteryStatus batteryStatus);
		void onDeviceHere(boolean isHere);
		void onDevicePlugged();
		void onDeviceUnplugged();
		void onError(Error errorState, String errorMessage);
		void onNoDeviceDetected();
		void onOnlineProcessDataDetected();
		void onPowerDown();
		void onRequestCheckServerConnectivity();
		void onRequestClearDisplay();
		void onRequestDisplayText(DisplayText displayText);
		void onRequestFinalConfirm();
		void onRequestOnlineProcess(String tlv);
		void onRequestPinEntry();
		void onRequestSelectApplication(ArrayList<String> tlv);
		void onRequestSetAmount();
		void onRequestTerminalTime();
		void onRequestVerifyID(String data);
		void onReturnApduResult(boolean isSuccess, String apdu, int apduLength);
		void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu);
		void onReturnBatchData(String batchData);
		void onReturnCAPKDetail(CAPK capk);
		void onReturnCAPKList(List<CAPK> capkList);
		void onReturnCAPKLocation(String location);
		void onReturnCancelCheckCardResult(boolean isSuccess);
		void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
		void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);
		void onReturnEmvCardBalance(boolean isSuccess, String balance);
		void onReturnEmvCardDataResult(boolean isSuccess, String data);
		void onReturnEmvCardNumber(String num);
		void onReturnEmvLoadLog(String[] logs);
		void onReturnEmvReport(String report);
		void onReturnEmvReportList(Hashtable<String, String> reportList);
		void onReturnEmvTransactionLog(String[] logs);
		void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data);
		void onReturnEncryptPinResult(Hashtable<String, String> data);
		void onReturnKsn(Hashtable<String, String> data);
		void onReturnNfcDataResult(NfcDataExchangeStatus status, String data, int length);
		void onReturnPowerOffIccResult(boolean isSuccess);
		void onReturnPowerOffNfcResult(boolean isSuccess);
		void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength);
		void onReturnPowerOnNfcResult(boolean isSuccess, String data, int length);
		void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String value);
		void onReturnReversalData(String tlv);
		void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data);
		void onReturnUpdateCAPKResult(boolean isSuccess);
		void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);
		void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> results);
		void onReturnViposExchangeApduResult(String apdu);
		void onReversalDataDetected();
		void onWaitingForCard(CheckCardMode checkCardMode);
		void onRequestAdviceProcess(String data);
		void onRequestReferProcess(String data);
		void onReturnStartEmvResult(StartEmvResult result, String ksn);
		void onReturnTransactionLog(String log);
		void onReturnTransactionResult(TransactionResult result);
	}
}
