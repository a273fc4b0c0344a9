/*
 * Stand-in for the BBPOS WisePad Bluetooth reader SDK (com.bbpos.wisepad.WisePadController, readers M360/M361/M188):
 * the SDK jar cannot be had. Called members only. It plays one reader: the paired Bluetooth devices whose names the
 * scan asks for are "in range", connect() always succeeds, and the card is the one a test presented through
 * presentCard() (none: the card wait ends with CheckCardResult.NONE). Card data: "finalMessage" is the hex of the
 * card's track 2 text ("PAN=YYMM...") + "|" + the ISO format-0 PIN block of the PIN the
 * cardholder keys on the reader (not encrypted: the stand-in has no keys), maskedPAN its first 6 and last 4 digits. The cardholder confirms amount and
 * PIN on the reader. Callbacks arrive on the main thread, to the listener given to getInstance. The Bluetooth link
 * that connect() makes is the phone's, shared by every controller: a screen may take a new controller, with its own
 * listener, on the reader another screen connected.
 */
package com.bbpos.wisepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import standin.ChipCard;

public class WisePadController {
	public enum CheckCardMode { SWIPE, INSERT, SWIPE_OR_INSERT }
	public enum CheckCardResult { NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, TRACK2_ONLY, USE_ICC_CARD }
	public enum TransactionType { GOODS, INQUIRY }
	public enum CurrencyCharacter { YUAN }
	public enum EmvOption { START }
	public enum TransactionResult { APPROVED, TERMINATED, DECLINED, CANCEL }
	public enum BatteryStatus { LOW, CRITICALLY_LOW }
	public enum Error {
		CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT,
		INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, FAIL_TO_START_BTV2,
		FAIL_TO_START_BTV4, FAIL_TO_START_AUDIO, INVALID_FUNCTION_IN_CURRENT_MODE, COMM_LINK_UNINITIALIZED,
		BTV2_ALREADY_STARTED, BTV4_ALREADY_STARTED, BTV4_NOT_SUPPORTED
	}
	public enum DisplayText { PLEASE_WAIT }
	public enum PrintResult { SUCCESS, NO_PAPER }
	public enum StartEmvResult { SUCCESS, FAIL }
	public enum TerminalSettingStatus { SUCCESS, FAIL }
	public enum PhoneEntryResult { ENTERED, CANCEL }
	public enum PinEntrySource { KEYPAD }
	public enum PinEntryResult { ENTERED, CANCEL }

	public interface WisePadControllerListener {
		void onWaitingForCard(CheckCardMode checkCardMode);
		void onReturnPowerOnIccResult(boolean b, String ksn, String atr, int atrLength);
		void onReturnPowerOffIccResult(boolean b);
		void onReturnApduResult(boolean b, String apdu, int length);
		void onReturnApduResultWithPkcs7Padding(boolean b, String apdu);
		void onPrintDataCancelled();
		void onPrintDataEnd();
		void onRequestPrintData(int index, boolean reprint);
		void onReturnPrintResult(PrintResult printResult);
		void onWaitingReprintOrPrintNext();
		void onReturnEncryptPinResult(Hashtable<String, String> data);
		void onReturnBatchData(String s);
		void onReturnReversalData(String s);
		void onReturnStartEmvResult(StartEmvResult result, String ksn);
		void onReturnEmvLoadLog(String[] logs);
		void onReturnEmvTransactionLog(String[] logs);
		void onReturnViposExchangeApduResult(String s);
		void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data);
		void onReturnEmvCardBalance(boolean b, String balance);
		void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);
		void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String value);
		void onRequestDisplayText(DisplayText displayText);
		void onRequestClearDisplay();
		void onReturnPhoneNumber(PhoneEntryResult result, String phone);
		void onReturnEncryptDataResult(boolean b, Hashtable<String, String> data);
		void onRequestPinEntry(PinEntrySource source);
		void onReturnPinEntryResult(PinEntryResult result, Hashtable<String, String> data);
		void onError(Error error, String message);
		void onDeviceUnplugged();
		void onDevicePlugged();
		void onBatteryLow(BatteryStatus batteryStatus);
		void onReturnTransactionLog(String s);
		void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data);
		@Deprecated
		void onReturnTransactionResult(TransactionResult result);
		void onRequestSelectApplication(ArrayList<String> apps);
		void onRequestInsertCard();
		void onRequestAdviceProcess(String tlv);
		void onRequestOnlineProcess(String tlv);
		void onRequestFinalConfirm();
		void onRequestReferProcess(String s);
		void onRequestVerifyID(String s);
		void onRequestCheckServerConnectivity();
		void onAudioDeviceNotFound();
		void onReturnAmount(Hashtable<String, String> data);
		void onReturnAmountConfirmResult(boolean confirmed);
		void onReturnMagStripeCardNumber(CheckCardResult result, String cardNumber);
		void onReturnEmvCardDataResult(boolean b, String s);
		void onReturnInjectSessionKeyResult(boolean b, Hashtable<String, String> data);
		void onReturnEmvCardNumber(String cardNumber);
		void onReturnDeviceInfo(Hashtable<String, String> data);
		void onRequestSetAmount();
		void onRequestTerminalTime();
		void onReturnEnableInputAmountResult(boolean b);
		void onReturnDisableInputAmountResult(boolean b);
		void onReturnCancelCheckCardResult(boolean b);
		void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData);
		void onConnected(BluetoothDevice device);
		void onDisconnected();
		void onReturnScanResults(List<BluetoothDevice> devices);
		void onScanStopped();
		void onScanTimeout();
	}

	private static String track2;
	private static String pin;
	private static boolean chip;

	private final Handler main = new Handler(Looper.getMainLooper());
	private WisePadControllerListener listener;
	private static BluetoothDevice connected;
	private String emvCard;
	private int printCount;
	private int printed;

	/** A controller with its own Bluetooth link, calling back l. */
	public static WisePadController getInstance(Context context, WisePadControllerListener l) {
		WisePadController c = new WisePadController();
		c.listener = l;
		return c;
	}

	/** Puts a card in the reader: track 2 text "PAN=YYMM...", the PIN its holder keys, chip true for an IC card inserted; null takes it away. */
	public static synchronized void presentCard(String track2Text, String pinText, boolean chipCard) {
		track2 = track2Text;
		pin = pinText;
		chip = chipCard;
	}

	private static String cardData(String t2) {
		return hex((t2 + "|" + ChipCard.pinBlock(pan(t2), pin == null ? "" : pin)).getBytes());
	}

	private interface Call {
		void on(WisePadControllerListener l);
	}

	private void post(final Call call) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					call.on(listener);
				}
			}
		});
	}

	private static synchronized String takeCard() {
		String t = track2;
		track2 = null;
		return t;
	}

	private static String pan(String t2) {
		return t2.split("[=D]")[0];
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}

	private static String masked(String pan) {
		return pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
	}

	private boolean linked() {
		if (connected == null) {
			post(new Call() {
				public void on(WisePadControllerListener l) {
					l.onError(Error.COMM_LINK_UNINITIALIZED, "not connected");
				}
			});
		}
		return connected != null;
	}

	public void startScan(String[] names, int timeoutSec) {
		final List<BluetoothDevice> found = new ArrayList<BluetoothDevice>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isEnabled()) {
			for (BluetoothDevice d : adapter.getBondedDevices()) {
				for (String n : names) {
					if (d.getName() != null && d.getName().startsWith(n)) {
						found.add(d);
						break;
					}
				}
			}
		}
		post(new Call() {
			public void on(WisePadControllerListener l) {
				l.onReturnScanResults(found);
			}
		});
	}

	public void stopScan() {
		post(new Call() {
			public void on(WisePadControllerListener l) {
				l.onScanStopped();
			}
		});
	}

	public void connect(final BluetoothDevice device) {
		connected = device;
		post(new Call() {
			public void on(WisePadControllerListener l) {
				l.onConnected(device);
			}
		});
	}

	public void getDeviceInfo() {
		if (!linked()) {
			return;
		}
		final Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("emvKsn", "FFFF" + hex(connected.getAddress().replace(":", "").getBytes()).substring(0, 16));
		info.put("bID", connected.getName() == null ? "" : connected.getName());
		post(new Call() {
			public void on(WisePadControllerListener l) {
				l.onReturnDeviceInfo(info);
			}
		});
	}

	public void getMagStripeCardNumber() {
		if (!linked()) {
			return;
		}
		final boolean ic = chip;
		final String t2 = takeCard();
		post(new Call() {
			public void on(WisePadControllerListener l) {
				if (t2 == null) {
					l.onReturnMagStripeCardNumber(CheckCardResult.NONE, null);
				} else {
					l.onReturnMagStripeCardNumber(ic ? CheckCardResult.ICC : CheckCardResult.MCR, pan(t2));
				}
			}
		});
	}

	/** The cardholder confirms the amount on the reader. */
	public void setAmount(String amount, String cashback, String currency, TransactionType type, CurrencyCharacter[] chars) {
		if (!linked()) {
			return;
		}
		post(new Call() {
			public void on(WisePadControllerListener l) {
				l.onReturnAmountConfirmResult(true);
			}
		});
	}

	public void checkCard(Hashtable<String, Object> data) {
		if (!linked()) {
			return;
		}
		final boolean ic = chip;
		final String t2 = ic ? track2 : takeCard();
		post(new Call() {
			public void on(WisePadControllerListener l) {
				l.onWaitingForCard(CheckCardMode.SWIPE_OR_INSERT);
				if (t2 == null) {
					l.onReturnCheckCardResult(CheckCardResult.NONE, null);
				} else if (ic) {
					l.onReturnCheckCardResult(CheckCardResult.ICC, null);
				} else {
					Hashtable<String, String> d = new Hashtable<String, String>();
					d.put("finalMessage", cardData(t2));
					d.put("maskedPAN", masked(pan(t2)));
					l.onReturnCheckCardResult(CheckCardResult.MCR, d);
				}
			}
		});
	}

	/** EMV on the inserted chip card: application selection, terminal time, final confirm, then the online request. */
	public void startEmv(Hashtable<String, Object> data) {
		if (!linked()) {
			return;
		}
		emvCard = takeCard();
		post(new Call() {
			public void on(WisePadControllerListener l) {
				if (emvCard == null) {
					l.onReturnTransactionResult(TransactionResult.TERMINATED, new Hashtable<String, String>());
				} else {
					ArrayList<String> apps = new ArrayList<String>();
					apps.add("PBOC DEBIT");
					l.onRequestSelectApplication(apps);
				}
			}
		});
	}

	public void selectApplication(int index) {
		post(new Call() {
			public void on(WisePadControllerListener l) {
				l.onRequestTerminalTime();
			}
		});
	}

	public void sendTerminalTime(String yyMMddHHmmss) {
		post(new Call() {
			public void on(WisePadControllerListener l) {
				l.onRequestFinalConfirm();
			}
		});
	}

	public void sendFinalConfirmResult(final boolean confirmed) {
		post(new Call() {
			public void on(WisePadControllerListener l) {
				if (!confirmed || emvCard == null) {
					l.onReturnTransactionResult(TransactionResult.CANCEL, new Hashtable<String, String>());
					return;
				}
				byte[] m = masked(pan(emvCard)).getBytes();
				byte[] t = cardData(emvCard).getBytes();
				String tlv = "C0" + String.format("%02X", m.length) + hex(m) + "C1" + String.format("%02X", t.length / 2) + new String(t);
				l.onRequestOnlineProcess(tlv);
			}
		});
	}

	/** "8A023030" (authorisation response code "00") approves; anything else, or null, declines. */
	public void sendOnlineProcessResult(String tlv) {
		final boolean approved = tlv != null && tlv.toUpperCase().contains("8A023030");
		emvCard = null;
		post(new Call() {
			public void on(WisePadControllerListener l) {
				l.onReturnTransactionResult(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED,
						new Hashtable<String, String>());
			}
		});
	}

	/** M361 printer: asks for each receipt in turn, then waits for reprint or next. */
	public void startPrinting(int count, int timeoutSec) {
		printCount = count;
		printed = 0;
		post(new Call() {
			public void on(WisePadControllerListener l) {
				l.onRequestPrintData(0, false);
			}
		});
	}

	public void sendPrintData(byte[] data) {
		printed++;
		final boolean more = printed < printCount;
		post(new Call() {
			public void on(WisePadControllerListener l) {
				if (more) {
					l.onRequestPrintData(printed, false);
				} else {
					l.onReturnPrintResult(PrintResult.SUCCESS);
					l.onWaitingReprintOrPrintNext();
				}
			}
		});
	}

	/** Decodes BER-TLV hex; the stand-in's private tags C0 (masked PAN) and C1 (card data) become maskedPAN and finalMessage. */
	public static Hashtable<String, String> decodeTlv(String tlv) {
		Hashtable<String, String> out = new Hashtable<String, String>(ChipCard.tlvs(tlv));
		if (out.containsKey("C0")) {
			out.put("maskedPAN", new String(ChipCard.bytes(out.get("C0"))));
		}
		if (out.containsKey("C1")) {
			out.put("finalMessage", out.get("C1"));
		}
		return out;
	}
}
