/*
 * Stand-in for com.dralalin.main.YJEMV, the entry class of the V50 reader library (missing from the copy of the
 * library in src/main/java/com/dralalin). Called members only. It plays the V50 reader on the other end of the RFCOMM
 * socket the self-check screen connected: no socket, no reader. The card is the stripe card a test presented through
 * presentCard (none: the card wait ends in a no-response error). Track data: "FB" + hex of the track 2 text, "|" and
 * the ISO format-0 PIN block of the PIN the cardholder keys (the stand-in has no keys, so nothing is encrypted). Its
 * identity: terminal id, PSAM number and a chip id drawn when it is made. Like the library, it answers on a worker thread.
 */
package com.dralalin.main;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.dralalin.bean.ErrorType;
import com.dralalin.listener.ICancelWaitForCard;
import com.dralalin.listener.IGetCardNumber;
import com.dralalin.listener.IGetDeviceInfo;
import com.dralalin.listener.IOpenDevice;
import com.dralalin.listener.IStartPos;

import java.util.Hashtable;

import standin.ChipCard;

public class YJEMV {
	private static final String TERMINAL_ID = "50000001";
	private static final String PSAM_NO = "8800000000000003";
	/** the reader chip's unique id, drawn when the stand-in reader is made */
	private static final String UID = ChipCard.hex(ChipCard.random(8));
	private static BluetoothSocket socket;
	private static String track2, pin;
	private static volatile boolean cancelled;

	/** Swipes a stripe card (track 2 text "PAN=YYMM...") whose holder keys pin; null takes it away. */
	public static synchronized void presentCard(String track2Text, String pinText) {
		track2 = track2Text;
		pin = pinText;
	}

	private static synchronized String takeCard() {
		String t = track2;
		track2 = null;
		return t;
	}

	/** on a worker thread of the library's; it does not keep the process alive (the app may loop a Looper on it) */
	private static void run(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	public static void init(final IOpenDevice l, Context context, final BluetoothSocket s) {
		run(new Runnable() {
			public void run() {
				socket = s;
				if (s == null) {
					l.onFail("设备未连接");
				} else {
					l.onSuccess();
				}
			}
		});
	}

	public static void getDeviceInfo(final IGetDeviceInfo l) {
		run(new Runnable() {
			public void run() {
				Hashtable<String, String> info = new Hashtable<String, String>();
				if (socket != null) {
					info.put("terminalId", TERMINAL_ID);
					info.put("psamNo", PSAM_NO);
					info.put("uid", UID);
				}
				l.YJEMVReturnDeviceInfo(info);
			}
		});
	}

	public static void getCardNumber(final IGetCardNumber l) {
		run(new Runnable() {
			public void run() {
				if (socket == null) {
					l.onYJEMVError(ErrorType.YJEMVErrorType_DeviceError, "设备未连接");
					return;
				}
				cancelled = false;
				l.onYJEMVWaitingForCard();
				String t2 = takeCard();
				if (cancelled) {
					return;
				}
				if (t2 == null) {
					l.onYJEMVError(ErrorType.YJEMVErrorType_NoResponse, "刷卡超时");
				} else {
					l.onYJCardNumber(t2.split("=")[0]);
				}
			}
		});
	}

	public static void startPOS(final IStartPos l, String orderId, String transLogNo, int amountFen) {
		run(new Runnable() {
			public void run() {
				if (socket == null) {
					l.onYJEMVError(ErrorType.YJEMVErrorType_DeviceError, "设备未连接");
					return;
				}
				cancelled = false;
				l.onYJEMVWaitingForCard();
				String t2 = takeCard();
				if (cancelled) {
					return;
				}
				if (t2 == null) {
					l.onYJEMVError(ErrorType.YJEMVErrorType_NoResponse, "刷卡超时");
					return;
				}
				l.onYJEMVWaitingForPassword();
				if (pin == null) {
					l.onYJEMVError(ErrorType.YJEMVErrorType_Terminated, "密码输入超时");
					return;
				}
				StringBuilder hex = new StringBuilder("FB");
				for (byte b : (t2 + "|" + ChipCard.pinBlock(t2.split("=")[0], pin)).getBytes()) {
					hex.append(String.format("%02X", b & 0xff));
				}
				l.onYJEMVTrackData(hex.toString(), t2.split("=")[0], t2.split("=")[1].substring(0, 4), PSAM_NO);
			}
		});
	}

	public static void cancelWaitForCard(final ICancelWaitForCard l) {
		cancelled = true;
		run(new Runnable() {
			public void run() {
				l.onYJEMVPOSCancel(true);
			}
		});
	}
}
