/*
 * Stand-in for the itron Bluetooth LE reader SDK's command controller (com.itron.protol.android), which no registry
 * serves; the app's itron.blue.BLEF2FCmdTest wraps it. Called members only. It plays one reader: the paired Bluetooth
 * devices are "in range" and can be opened by address; the card is the stripe card a test presented through
 * presentCard (none: the card wait times out). It has no keys: the "encrypted" fields carry the data as hex text
 * (PSAMTrack = hex of the track 2 text, card number = hex of its digits), the PIN block is the ISO format-0 block (not
 * encrypted), the MAC the XOR of the data's 8-byte blocks. Commands block like the SDK's and report progress to the
 * CommunicationListener; results come back as field name -> value.
 */
package com.itron.protol.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class BLECommandController {
	static final String TER_SERIAL_NO = "3130303030303031";
	static final String PSAM_NO = "8800000000000002";
	private static String track2, pin;

	private CommunicationListener listener;
	private String opened;
	private volatile boolean stopped;

	public BLECommandController(Context context, CommunicationListener listener) {
		this.listener = listener;
	}

	/** Swipes a stripe card (track 2 text "PAN=YYMM...") whose holder keys pin; null takes it away. */
	public static synchronized void presentCard(String track2Text, String pinText) {
		track2 = track2Text;
		pin = pinText;
	}

	public void setListener(CommunicationListener l) {
		listener = l;
	}

	private static BluetoothDevice[] paired() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			return new BluetoothDevice[0];
		}
		return adapter.getBondedDevices().toArray(new BluetoothDevice[0]);
	}

	/** Reports each reader in range, then the end of the search, on the main thread. */
	public void searchDevices(final DeviceSearchListener l) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BluetoothDevice d : paired()) {
					l.discoverOneDevice(new DeviceInfo(d.getName(), d.getAddress()));
				}
				l.discoverComplete();
			}
		});
	}

	public void stopSearchDevices() {
	}

	/** 0 = opened; -1 = no reader with that address in range. */
	public int openDevice(String address) {
		for (BluetoothDevice d : paired()) {
			if (d.getAddress().equalsIgnoreCase(address)) {
				opened = address;
				return 0;
			}
		}
		return -1;
	}

	public void closeDevice() {
		opened = null;
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}

	private static String mac(String hexData) {
		byte[] m = new byte[8];
		for (int i = 0; i + 2 <= hexData.length(); i += 2) {
			m[(i / 2) % 8] ^= (byte) Integer.parseInt(hexData.substring(i, i + 2), 16);
		}
		return hex(m).substring(0, 8);
	}

	/** Reads the card; null when the reader is not open (onError) or no card came (onTimeout) or it was stopped. */
	public Map<String, String> statEmvSwiper(String amountFen, byte[] random, byte[] orderId, boolean cardNoOnly) {
		if (opened == null) {
			listener.onError(-1, "设备未连接");
			return null;
		}
		stopped = false;
		listener.onWaitingcard();
		String t2, p;
		synchronized (BLECommandController.class) {
			t2 = track2;
			p = pin;
			track2 = null;
		}
		if (stopped) {
			return null;
		}
		if (t2 == null) {
			listener.onTimeout();
			return null;
		}
		String pan = t2.split("=")[0];
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("model", cardNoOnly ? "0" : "1");
		r.put("Return_CardNo", pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4));
		if (cardNoOnly) {
			r.put("Return_ENCCardNo", pan);
			return r;
		}
		listener.onWaitingPin();
		if (p == null) {
			listener.onTimeout();
			return null;
		}
		String track = hex(t2.getBytes());
		String pinBlock = pinBlock(pan, p);
		r.put("Return_ENCCardNo", hex(pan.getBytes()));
		r.put("cardexpiryDate", t2.split("=")[1].substring(0, 4));
		r.put("PSAMNo", PSAM_NO);
		r.put("TerSerialNo", TER_SERIAL_NO);
		r.put("PSAMTrack", track);
		r.put("PSAMPIN", pinBlock);
		r.put("PSMMAC", mac(track + pinBlock));
		r.put("CardType", "00");
		return r;
	}

	public void stopCSwiper() {
		stopped = true;
	}

	/** Device identity: terminal serial number and PSAM number. */
	public Map<String, String> getKSN() {
		if (opened == null) {
			listener.onError(-1, "设备未连接");
			return null;
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("TerSerialNo", TER_SERIAL_NO);
		r.put("PSAMNo", PSAM_NO);
		return r;
	}

	/** Any other reader command: done, with no data (the stand-in keeps no keys, printer or parameters). */
	public Map<String, String> command(String name, byte[] data) {
		if (opened == null) {
			listener.onError(-1, "设备未连接");
			return null;
		}
		return new LinkedHashMap<String, String>();
	}

	/** ISO 9564 format 0 PIN block: ("0" + length + PIN, F-padded) XOR ("0000" + the 12 card digits before the check digit) */
	static String pinBlock(String pan, String pin) {
		String p = ("0" + pin.length() + pin + "FFFFFFFFFFFFFF").substring(0, 16);
		String a = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			sb.append(Integer.toHexString(Character.digit(p.charAt(i), 16) ^ Character.digit(a.charAt(i), 16)).toUpperCase());
		}
		return sb.toString();
	}
}
