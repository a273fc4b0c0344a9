/*
 * Stand-in for the itron Bluetooth LE reader SDK's command controller (com.itron.protol.android), which no registry
 * serves; the app's itron.blue.BLEF2FCmdTest wraps it. Called members only. It plays one reader: the paired Bluetooth
 * devices are "in range" and can be opened by address; the card is the one a test presented through presentCard, a
 * stripe card or a chip card (standin.ChipCard) in the slot (none: the card wait times out). It holds no keys of the
 * bank's: the "encrypted" fields carry the data as hex text (PSAMTrack = hex of the track 2 text, card number = hex of
 * its digits; a chip card's data as TLVs), the PIN block is the ISO format-0 block (not encrypted). Its own state: its
 * terminal type, serial and PSAM numbers, a working key (drawn anew by RenewKey) for its MACs (DES CBC-MAC), the
 * public keys downloaded to it, the slips printed, the last card read and the last chip transaction. Commands block
 * like the SDK's and report progress to the CommunicationListener; results come back as field name -> value.
 */
package com.itron.protol.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import standin.ChipCard;

public class BLECommandController {
	static final String TERMINAL_TYPE = "F2F-BLE";
	static final String TER_SERIAL_NO = "3130303030303031";
	static final String PSAM_NO = "8800000000000002";
	private static final Random RANDOM = new Random();
	private static String track2, pin;
	private static boolean chip;

	private CommunicationListener listener;
	private String opened;
	private volatile boolean stopped;
	private byte[] key = ChipCard.random(8);
	private String macData, macValue, lastPan;
	private final Map<String, String> capks = new LinkedHashMap<String, String>();
	private int printed;
	private ChipCard emvCard;

	public BLECommandController(Context context, CommunicationListener listener) {
		this.listener = listener;
	}

	/** Swipes a stripe card (track 2 text "PAN=YYMM...") whose holder keys pin; null takes it away. */
	public static synchronized void presentCard(String track2Text, String pinText) {
		presentCard(track2Text, pinText, false);
	}

	/** The same card, inserted into the chip slot when chipCard. */
	public static synchronized void presentCard(String track2Text, String pinText, boolean chipCard) {
		track2 = track2Text;
		pin = pinText;
		chip = chipCard;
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

	private static String masked(String pan) {
		return pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
	}

	/** the hex data, F-padded to whole bytes and zero-padded to whole 8-byte blocks, then an 8-digit random */
	private static String blocks(String hex) {
		StringBuilder sb = new StringBuilder(hex.length() % 2 == 0 ? hex : hex + "F");
		while (sb.length() % 16 != 0) {
			sb.append('0');
		}
		return sb.append(String.format("%08d", RANDOM.nextInt(100000000))).toString();
	}

	private String mac(String hexData) {
		return ChipCard.mac(key, hexData);
	}

	private boolean open() {
		if (opened == null) {
			listener.onError(-1, "设备未连接");
		}
		return opened != null;
	}

	/** Waits for a card: {track 2, PIN, chip or null}; null when none came (onTimeout) or the wait was stopped. */
	private String[] takeCard() {
		stopped = false;
		listener.onWaitingcard();
		String[] card;
		synchronized (BLECommandController.class) {
			card = new String[] { track2, pin, chip ? "chip" : null };
			track2 = null;
		}
		if (card[0] == null && !stopped) {
			listener.onTimeout();
		}
		if (card[0] == null || stopped) {
			return null;
		}
		lastPan = card[0].split("=")[0];
		return card;
	}

	/**
	 * Reads the card; null when the reader is not open (onError) or no card came (onTimeout) or it was stopped. A chip
	 * card runs a transaction for amountFen ("0": a balance inquiry): CardType "01", emvDataInfo its data, Return_DecCardNo
	 * the card number (digit count + digits), each padded to 8-byte blocks and followed by a random.
	 */
	public Map<String, String> statEmvSwiper(String amountFen, byte[] random, byte[] orderId, boolean cardNoOnly) {
		String[] card = open() ? takeCard() : null;
		if (card == null) {
			return null;
		}
		String t2 = card[0], pan = lastPan;
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("model", cardNoOnly ? "0" : "1");
		r.put("Return_CardNo", masked(pan));
		if (cardNoOnly) {
			r.put("Return_ENCCardNo", pan);
			return r;
		}
		if (card[2] != null) {
			listener.onICWaitingOper();
		}
		listener.onWaitingPin();
		if (card[1] == null) {
			listener.onTimeout();
			return null;
		}
		String pinBlock = ChipCard.pinBlock(pan, card[1]);
		String data;
		r.put("cardexpiryDate", t2.split("=")[1].substring(0, 4));
		r.put("PSAMNo", PSAM_NO);
		r.put("TerSerialNo", TER_SERIAL_NO);
		r.put("PSAMPIN", pinBlock);
		if (card[2] != null) {
			emvCard = new ChipCard(t2, card[1]);
			String fen = amountFen.replaceAll("\\D", "");
			long amount = fen.isEmpty() ? 0 : Long.parseLong(fen);
			String emv = blocks(ChipCard.tlv(emvCard.transaction(amount, amount == 0)));
			String dec = blocks(String.format("%02X", pan.length()) + pan);
			r.put("CardType", "01");
			r.put("CardSerial", "01");
			r.put("emvDataInfo", emv);
			r.put("Return_DecCardNo", dec);
			data = emv + dec;
		} else {
			data = ChipCard.hex(t2.getBytes());
			r.put("Return_ENCCardNo", ChipCard.hex(pan.getBytes()));
			r.put("PSAMTrack", data);
			r.put("CardType", "00");
		}
		r.put("PSMMAC", mac(data + pinBlock).substring(0, 8));
		return r;
	}

	/** 刷卡输密码: the card and its PIN, as statEmvSwiper reads them, for the amount given */
	public Map<String, String> getcardpsw(String amountFen) {
		Map<String, String> r = statEmvSwiper(amountFen, null, null, false);
		if (r != null) {
			r.put("Amount", amountFen);
		}
		return r;
	}

	/** 刷卡: the swiped card's number, expiry and track */
	public Map<String, String> Get_EncCardTrack() {
		String[] card = open() ? takeCard() : null;
		if (card == null) {
			return null;
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("Return_CardNo", masked(lastPan));
		r.put("Return_ENCCardNo", ChipCard.hex(lastPan.getBytes()));
		r.put("cardexpiryDate", card[0].split("=")[1].substring(0, 4));
		r.put("PSAMTrack", ChipCard.hex(card[0].getBytes()));
		return r;
	}

	/** 输密码: the PIN block of the PIN keyed, with the card read last */
	public Map<String, String> get_Pin() {
		if (!open()) {
			return null;
		}
		if (lastPan == null) {
			listener.onError(-2, "请先刷卡");
			return null;
		}
		listener.onWaitingPin();
		String p;
		synchronized (BLECommandController.class) {
			p = pin;
		}
		if (p == null) {
			listener.onTimeout();
			return null;
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("Return_CardNo", masked(lastPan));
		r.put("PSAMPIN", ChipCard.pinBlock(lastPan, p));
		return r;
	}

	/** 打印: a slip with the terminal's serial number and the time; how many slips it has printed */
	public Map<String, String> getPrint() {
		if (!open()) {
			return null;
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("PrintData", "终端 " + TER_SERIAL_NO + " " + new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(new Date()));
		r.put("PrintCount", String.valueOf(++printed));
		return r;
	}

	/** 计算MAC over the data given, with the working key */
	public Map<String, String> get_MAC(byte[] data) {
		if (!open()) {
			return null;
		}
		macData = ChipCard.hex(data);
		macValue = mac(macData);
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("MacData", macData);
		r.put("MAC", macValue);
		return r;
	}

	/** 校验MAC: the last MAC computed, checked again with the working key (false after RenewKey) */
	public Map<String, String> checkMAC() {
		if (!open()) {
			return null;
		}
		if (macData == null) {
			listener.onError(-2, "无MAC数据");
			return null;
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("MacData", macData);
		r.put("MAC", macValue);
		r.put("CheckResult", String.valueOf(mac(macData).equals(macValue)));
		return r;
	}

	/** 更新工作秘钥: a new working key; its check value (the key over a zero block, 3 bytes) */
	public Map<String, String> RenewKey() {
		if (!open()) {
			return null;
		}
		key = ChipCard.random(8);
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("KeyCheckValue", mac("00").substring(0, 6));
		return r;
	}

	/** 从PSAM卡获取随机数: 8 random bytes */
	public Map<String, String> get_PsamRandom() {
		if (!open()) {
			return null;
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("PSAMRandom", ChipCard.hex(ChipCard.random(8)));
		return r;
	}

	public Map<String, String> getTerminalType() {
		if (!open()) {
			return null;
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("TerminalType", TERMINAL_TYPE);
		return r;
	}

	/** 获取设备信息: type, numbers, working key check value and public keys held */
	public Map<String, String> getTerminalTypeNew() {
		Map<String, String> r = getTerminalType();
		if (r != null) {
			r.put("TerSerialNo", TER_SERIAL_NO);
			r.put("PSAMNo", PSAM_NO);
			r.put("KeyCheckValue", mac("00").substring(0, 6));
			r.put("CAPKCount", String.valueOf(capks.size()));
		}
		return r;
	}

	/**
	 * IC卡透传: data = slot byte, mode byte, then each command as its length, a flag byte and the APDU; answers each
	 * APDU with the inserted chip card's response.
	 */
	public Map<String, String> get_ThroughOrders(int type, byte[] data) {
		if (!open()) {
			return null;
		}
		ChipCard card;
		synchronized (BLECommandController.class) {
			card = chip && track2 != null ? new ChipCard(track2, pin) : null;
		}
		if (card == null) {
			listener.onError(-3, "未插入IC卡");
			return null;
		}
		listener.onICWaitingOper();
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int at = 2, k = 1; at < data.length; at += 1 + (data[at] & 0xff), k++) {
			String apdu = ChipCard.hex(Arrays.copyOfRange(data, at + 2, at + 1 + (data[at] & 0xff)));
			r.put("APDU" + k, apdu);
			r.put("Response" + k, card.respond(apdu));
		}
		return r;
	}

	/** IC卡公钥下载: data = an operation byte, then the key as TLVs (9F06 RID, 9F22 index, ...); the key is kept */
	public Map<String, String> updateTerminalParameters(int type, int index, byte[] data) {
		if (!open()) {
			return null;
		}
		String tlv = ChipCard.hex(data).substring(2);
		Map<String, String> key = ChipCard.tlvs(tlv);
		if (!key.containsKey("9F06") || !key.containsKey("9F22")) {
			listener.onError(-4, "公钥数据错误");
			return null;
		}
		capks.put(key.get("9F06") + key.get("9F22"), tlv);
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("RID", key.get("9F06"));
		r.put("CAPKIndex", key.get("9F22"));
		r.put("CAPKCount", String.valueOf(capks.size()));
		return r;
	}

	/** 公钥修复: the public keys the reader holds (RID + index) */
	public Map<String, String> publickeyRepair() {
		if (!open()) {
			return null;
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("CAPKCount", String.valueOf(capks.size()));
		r.put("CAPK", capks.keySet().toString());
		return r;
	}

	/** IC卡回写: the issuer's approval written to the card of the last chip transaction; the card's certificate (TC) */
	public Map<String, String> secondIssuance() {
		if (!open()) {
			return null;
		}
		if (emvCard == null) {
			listener.onError(-3, "无待回写的IC卡交易");
			return null;
		}
		Map<String, String> r = emvCard.complete(true);
		emvCard = null;
		return r;
	}

	public void stopCSwiper() {
		stopped = true;
	}

	/** Device identity: terminal serial number and PSAM number. */
	public Map<String, String> getKSN() {
		if (!open()) {
			return null;
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("TerSerialNo", TER_SERIAL_NO);
		r.put("PSAMNo", PSAM_NO);
		return r;
	}
}
