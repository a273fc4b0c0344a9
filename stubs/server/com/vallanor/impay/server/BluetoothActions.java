package com.vallanor.impay.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Card-reader actions of the backend replacement (bluetooth area): the reader's terminal registration
 * (YJGetPsamStatus), the user's readers and cards (QueryBindTerminalAndCard), and the card data the Bluetooth readers
 * put into cardInfo, read for PayActions' JFPalCardPay and BankCardBalance.
 */
public class BluetoothActions {
	/** PSAM id -> phone of the user it is registered to */
	private final Map<String, String> terminals = new HashMap<String, String>();

	public static void install(BackendServer srv) {
		final BluetoothActions area = new BluetoothActions();
		srv.register("YJGetPsamStatus", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				return area.psamStatus(req.phone(), req.get("psamid"));
			}
		});
		srv.registerLoggedIn("QueryBindTerminalAndCard", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				return area.readersAndCards(srv, srv.user(req));
			}
		});
		PayActions pay = PayActions.of(srv);
		if (pay != null) {
			pay.cardFormats.add(new PayActions.CardFormat() {
				public String[] read(String cardInfo) {
					return BluetoothActions.read(cardInfo);
				}
			});
		}
	}

	/**
	 * flag "0": the reader is registered to this user; "2": to another user; "1": it was not registered and is now
	 * registered to this user (the app then shows the registration).
	 */
	@SuppressWarnings("unchecked")
	synchronized Reply psamStatus(String phone, String psamid) {
		if (psamid.length() != 16) {
			return Reply.error("0110", "终端号不正确");
		}
		JSONObject json = new JSONObject();
		json.put("psamid", psamid);
		json.put("termDevType2", "0.00");
		json.put("branchname", "");
		json.put("branchremark", "");
		String owner = terminals.get(psamid);
		if (phone.equals(owner)) {
			json.put("flag", "0");
			json.put("describe", "该刷卡器已登记");
		} else if (owner != null) {
			json.put("flag", "2");
			json.put("describe", "该刷卡器已被其他用户登记");
		} else {
			terminals.put(psamid, phone);
			json.put("flag", "1");
			json.put("describe", "刷卡器登记成功");
		}
		return Reply.ok().json(json.toJSONString());
	}

	/**
	 * Rows: type "0" with terminalId for each reader registered to the user, then type "1" with the masked cardNo
	 * (and bankId "000") of each bank card the user paid an order with (PayActions' orders, field "cardNo").
	 */
	synchronized Reply readersAndCards(BackendServer srv, User user) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, String> t : terminals.entrySet()) {
			if (t.getValue().equals(user.phone)) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("type", "0");
				row.put("terminalId", t.getKey());
				rows.add(row);
			}
		}
		List<String> cards = new ArrayList<String>();
		PayActions pay = PayActions.of(srv);
		for (Map<String, String> order : pay == null ? new ArrayList<Map<String, String>>() : pay.orders.values()) {
			String pan = order.get("cardNo");
			if (pan != null && user.phone.equals(order.get("mobileNo")) && !cards.contains(pan)) {
				cards.add(pan);
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("type", "1");
				row.put("cardNo", pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4));
				row.put("bankId", "000");
				rows.add(row);
			}
		}
		return Reply.ok().bean(rows);
	}

	/**
	 * {card number, PIN block} out of a Bluetooth reader's cardInfo; null when it is none of these formats:
	 * <ul>
	 * <li>WisePad M360/M361/M188 and V50: "FB" (stripe) or "FA" (chip) + hex of "track 2 text|PIN block";</li>
	 * <li>ZF200 stripe: "FB00" + 4-hex length + "00" + track 2/3 byte lengths + "04" + device-info length + PAN digit
	 * count + track hex + 8-digit random + device info + hex of the PAN digits + "0C" + PIN block + ...;</li>
	 * <li>itron BLE stripe: "FB00" + 4-hex length + "00" "18" + (track hex length - 56) + "04" + device-info byte count
	 * + card-number byte count + track hex + device info + hex of the PAN digits + PIN block length + PIN block + ...</li>
	 * <li>ZF200 and itron BLE chip: "FA00" + 4-hex length + chip data byte count (4 hex) + "04" "04" + device-info and
	 * card-number byte counts + chip data + 8-digit random + device info + card number (its digit count in hex, the
	 * digits, padding) + 8-digit random + card sequence number (hex of its ASCII digits) + "0C" or PIN block length +
	 * PIN block + ...</li>
	 * </ul>
	 */
	static String[] read(String c) {
		if ((c.startsWith("FB") || c.startsWith("FA")) && c.length() > 2 && c.charAt(2) == '3') {
			String[] parts = ascii(c.substring(2)).split("\\|");
			String pan = pan(parts[0].split("[=D]")[0]);
			return pan == null || parts.length != 2 ? null : new String[] { pan, parts[1] };
		}
		if (c.startsWith("FA00")) {
			return readChip(c);
		}
		if (!c.startsWith("FB00")) {
			return null;
		}
		String[] zf200 = readZf200(c);
		return zf200 != null ? zf200 : readItron(c);
	}

	/** after "FB00" + length: "00" t2 t3 "04" psamLen panLen, tracks, random, device info, PAN hex, "0C", PIN block */
	private static String[] readZf200(String c) {
		try {
			int t2 = hex(c, 10), t3 = hex(c, 12), psam = hex(c, 16), panLen = hex(c, 18);
			int at = 20 + 2 * (t2 + t3) + 8 + 2 * psam;
			String pan = pan(ascii(c.substring(at, at + 2 * panLen)));
			at += 2 * panLen;
			return pan != null && c.startsWith("0C", at) ? new String[] { pan, c.substring(at + 2, at + 18) } : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** after "FB00" + length: "00" "18" (track length - 56) "04" devLen encLen, track, device info, PAN hex, PIN length, PIN block */
	private static String[] readItron(String c) {
		try {
			int track = 56 + hex(c, 12), dev = hex(c, 16), enc = hex(c, 18);
			int at = 20 + track + 2 * dev;
			String pan = pan(ascii(c.substring(at, at + 2 * enc)));
			at += 2 * enc;
			return pan == null ? null : new String[] { pan, c.substring(at + 2, at + 2 + 2 * hex(c, at)) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String[] readChip(String c) {
		try {
			int icc = Integer.parseInt(c.substring(8, 12), 16), dev = hex(c, 16), enc = hex(c, 18);
			int at = 20 + 2 * icc + 8 + 2 * dev;
			String pan = pan(c.substring(at + 2, at + 2 + hex(c, at)));
			at += 2 * enc + 8;
			while (c.charAt(at) == '3') {
				at += 2;
			}
			return pan == null ? null : new String[] { pan, c.substring(at + 2, at + 18) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int hex(String s, int at) {
		return Integer.parseInt(s.substring(at, at + 2), 16);
	}

	private static String ascii(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k + 2 <= hex.length(); k += 2) {
			sb.append((char) Integer.parseInt(hex.substring(k, k + 2), 16));
		}
		return sb.toString();
	}

	private static String pan(String s) {
		return s.matches("\\d{13,19}") ? s : null;
	}
}
