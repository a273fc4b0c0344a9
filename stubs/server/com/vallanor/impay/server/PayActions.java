package com.vallanor.impay.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import standin.ChipCard;

/**
 * The pay actions: RequestOrder (an order and its amount), JFPalCardPay (a bank card read on a reader: card data
 * and PIN block checked by the card's bank, the money moved), BankCardBalance, JFPalAcctPay (the wallet) and
 * PrepaidPay (the merged account or a prepaid card) with the pay password, UserSignatureUpload (the cardholder's
 * signature on an order) and GetUserCardList (the user's pay cards). The banks behind the cards are kept here:
 * each card number with its PIN and balance. Amounts are fen.
 */
public class PayActions {

	private static final Map<BackendServer, PayActions> STATE = new WeakHashMap<BackendServer, PayActions>();

	/** Reads {card number, PIN block} out of the cardInfo that a reader screen sent; null when not its format. */
	public interface CardFormat {
		String[] read(String cardInfo);
	}

	/** The cardInfo formats JFPalCardPay and BankCardBalance understand; other areas add their readers' ones. */
	public final List<CardFormat> cardFormats = new ArrayList<CardFormat>();
	/** card number -> {PIN, balance} as the issuing bank keeps them */
	private final Map<String, Object[]> bankCards = new LinkedHashMap<String, Object[]>();
	/** orderId -> the RequestOrder fields as sent, plus "status" ("0" unpaid, "1" paid), "signed", "paidWith" (payTool) and "cardNo" */
	public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	private int orderSeq = 0;
	/** phone -> the terminal number given to the user's M361 */
	private final Map<String, String> terminals = new LinkedHashMap<String, String>();

	/** @return the pay state of a running replacement */
	public static PayActions of(BackendServer srv) {
		return STATE.get(srv);
	}

	/** opens a bank card: its number, PIN and balance */
	public void addBankCard(String cardNumber, String pin, long balance) {
		bankCards.put(cardNumber, new Object[] { pin, balance });
	}

	public long bankCardBalance(String cardNumber) {
		return (Long) bankCards.get(cardNumber)[1];
	}

	/** pays money into a card when one of the banks holds it */
	public void creditBankCard(String cardNumber, long fen) {
		Object[] card = bankCards.get(cardNumber);
		if (card != null) {
			card[1] = (Long) card[1] + fen;
		}
	}

	/** gives a user a prepaid card; @return its cardIdx */
	@SuppressWarnings("unchecked")
	public String addPrepaidCard(User user, String cardId, String alias, long balance) {
		Map<String, String> card = new LinkedHashMap<String, String>();
		card.put("cardIdx", String.format("%02d", prepaidCards(user).size() + 1));
		card.put("cardId", cardId);
		card.put("cardAliasName", alias);
		card.put("balance", Long.toString(balance));
		prepaidCards(user).add(card);
		return card.get("cardIdx");
	}

	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> prepaidCards(User user) {
		if (!user.data.containsKey("payCards")) {
			user.data.put("payCards", new ArrayList<Map<String, String>>());
		}
		return (List<Map<String, String>>) user.data.get("payCards");
	}

	/** the wallet balance, kept under "balance" like the money actions do */
	public static long balance(User user) {
		Long b = (Long) user.data.get("balance");
		return b == null ? 0 : b;
	}

	public static void addBalance(User user, long fen) {
		user.data.put("balance", balance(user) + fen);
	}

	public static void install(BackendServer srv) {
		final PayActions state = new PayActions();
		STATE.put(srv, state);
		// the audio readers (CommonPayConfirmActivity): track 2 "|" PIN block
		state.cardFormats.add(new CardFormat() {
			public String[] read(String cardInfo) {
				String[] parts = cardInfo.split("\\|");
				if (parts.length != 2 || !parts[0].matches("\\d{12,19}[=D]\\d{4}\\w*") || !parts[1].matches("[0-9A-Fa-f]{16}")) {
					return null;
				}
				return new String[] { parts[0].split("[=D]")[0], parts[1].toUpperCase() };
			}
		});

		// 请求订单号: the order to pay, with its amount; an orderId of an order placed before names that one, if still unpaid
		srv.registerLoggedIn("RequestOrder", new Action() {
			public Reply handle(Request req, BackendServer srv) throws Exception {
				long amount = amount(req.get("orderAmt"));
				if (amount <= 0) {
					return Reply.error("0201", "订单金额错误");
				}
				if (state.orders.containsKey(req.get("orderId"))) {
					Map<String, String> placed = state.order(req);
					if (placed == null || amount(placed.get("orderAmt")) != amount) {
						return Reply.error("0202", "订单不存在或已支付");
					}
					placed.put("payTool", req.get("payTool"));
					return Reply.ok().put("orderId", placed.get("orderId")).put("realAmt", yuan(amount))
							.put("realName", merchantName(placed.get("merchantId")));
				}
				Map<String, String> order = new LinkedHashMap<String, String>();
				for (String key : new String[] { "mobileNo", "merchantId", "productId", "orderAmt", "orderDesc", "orderRemark",
						"payTool", "cardid", "cardNum" }) {
					order.put(key, req.get(key));
				}
				order.put("mobileNo", req.phone());
				Reply refused = money("check", srv, srv.user(req), order, null);
				if (refused != null) {
					return refused;
				}
				String orderId = BackendServer.now() + String.format("%04d", ++state.orderSeq);
				order.put("orderId", orderId);
				order.put("status", "0");
				state.orders.put(orderId, order);
				return Reply.ok().put("orderId", orderId).put("realAmt", yuan(amount)).put("realName", merchantName(order.get("merchantId")));
			}
		});

		// 刷卡支付: the card read on the reader pays the order
		srv.registerLoggedIn("JFPalCardPay", new Action() {
			public Reply handle(Request req, BackendServer srv) throws Exception {
				Map<String, String> order = state.order(req);
				if (order == null) {
					return Reply.error("0202", "订单不存在或已支付");
				}
				if (amount(req.get("orderAmt")) != amount(order.get("orderAmt"))) {
					return Reply.error("0204", "支付金额与订单不符");
				}
				if (needsSignature(order) && !"1".equals(order.get("signed"))) {
					return Reply.error("0209", "请先签名");
				}
				Object[] card = new Object[2];
				Reply refused = state.checkCard(req.get("cardInfo"), card);
				if (refused == null) {
					refused = paying(srv, req, order);
				}
				if (refused != null) {
					return refused;
				}
				long amount = amount(order.get("orderAmt"));
				if ((Long) ((Object[]) card[0])[1] < amount) {
					return Reply.error("0208", "卡内余额不足");
				}
				((Object[]) card[0])[1] = (Long) ((Object[]) card[0])[1] - amount;
				order.put("cardNo", (String) card[1]);
				Reply reply = state.paid(srv, srv.user(req), order, "01");
				return "BBPOS_M361".equals(order.get("posType")) ? state.receipt(srv.user(req), order, reply) : reply;
			}
		});

		// 银行卡余额查询
		srv.registerLoggedIn("BankCardBalance", new Action() {
			public Reply handle(Request req, BackendServer srv) throws Exception {
				Object[] card = new Object[2];
				Reply refused = state.checkCard(req.get("cardInfo"), card);
				return refused != null ? refused : Reply.ok().put("balanceValue", Long.toString((Long) ((Object[]) card[0])[1]));
			}
		});

		// 账户支付: the wallet pays the order
		srv.registerLoggedIn("JFPalAcctPay", new Action() {
			public Reply handle(Request req, BackendServer srv) throws Exception {
				User user = srv.user(req);
				Map<String, String> order = state.order(req);
				Reply refused = state.checkAccountPay(srv, req, user, order);
				if (refused != null) {
					return refused;
				}
				long amount = amount(order.get("orderAmt"));
				if (balance(user) < amount) {
					return Reply.error("0208", "账户余额不足");
				}
				addBalance(user, -amount);
				return state.paid(srv, user, order, "02");
			}
		});

		// 预付卡支付: payTool 03 the merged account (the wallet first, then the prepaid cards), 04 one prepaid card
		srv.registerLoggedIn("PrepaidPay", new Action() {
			public Reply handle(Request req, BackendServer srv) throws Exception {
				User user = srv.user(req);
				Map<String, String> order = state.order(req);
				Reply refused = state.checkAccountPay(srv, req, user, order);
				if (refused != null) {
					return refused;
				}
				long amount = amount(order.get("orderAmt"));
				List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
				long total = 0;
				if ("03".equals(req.get("payTool"))) {
					total = balance(user);
					cards.addAll(prepaidCards(user));
				} else {
					for (Map<String, String> card : prepaidCards(user)) {
						if (card.get("cardIdx").equals(req.get("cardIdx"))) {
							cards.add(card);
						}
					}
					if (cards.isEmpty()) {
						return Reply.error("0206", "预付卡不存在");
					}
				}
				for (Map<String, String> card : cards) {
					total += Long.parseLong(card.get("balance"));
				}
				if (total < amount) {
					return Reply.error("0208", "余额不足");
				}
				long left = amount;
				if ("03".equals(req.get("payTool"))) {
					long fromWallet = Math.min(balance(user), left);
					addBalance(user, -fromWallet);
					left -= fromWallet;
				}
				for (Map<String, String> card : cards) {
					long take = Math.min(Long.parseLong(card.get("balance")), left);
					card.put("balance", Long.toString(Long.parseLong(card.get("balance")) - take));
					left -= take;
				}
				return state.paid(srv, user, order, req.get("payTool"));
			}
		});

		// 持卡人签名: the JPEG (hex) and its MD5 (upper-case hex) on an order of the user
		srv.registerLoggedIn("UserSignatureUpload", new Action() {
			public Reply handle(Request req, BackendServer srv) throws Exception {
				Map<String, String> order = state.order(req);
				if (order == null) {
					return Reply.error("0202", "订单不存在或已支付");
				}
				String hex = req.get("signPicAscii");
				byte[] pic = new byte[hex.length() / 2];
				for (int i = 0; i < pic.length; i++) {
					pic[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
				}
				if (pic.length == 0 || !BackendServer.md5(pic).equals(req.get("picSign"))) {
					return Reply.error("0210", "签名数据校验失败");
				}
				order.put("signed", "1");
				return Reply.ok();
			}
		});

		// 用户支付卡列表: the merged account, then the prepaid cards
		srv.registerLoggedIn("GetUserCardList", new Action() {
			@SuppressWarnings("unchecked")
			public Reply handle(Request req, BackendServer srv) throws Exception {
				JSONArray list = new JSONArray();
				JSONObject union = new JSONObject();
				union.put("cardIdx", "00");
				union.put("cardId", "合并账户");
				union.put("cardAliasName", "合并账户");
				list.add(union);
				for (Map<String, String> card : prepaidCards(srv.user(req))) {
					JSONObject item = new JSONObject();
					item.put("cardIdx", card.get("cardIdx"));
					item.put("cardId", card.get("cardId"));
					item.put("cardAliasName", card.get("cardAliasName"));
					list.add(item);
				}
				return Reply.ok().put("cardInfoList", list.toJSONString());
			}
		});
	}

	/** @return the unpaid order of the request's orderId placed by the request's user, else null */
	private Map<String, String> order(Request req) {
		Map<String, String> order = orders.get(req.get("orderId"));
		return order != null && "0".equals(order.get("status")) && order.get("mobileNo").equals(req.phone()) ? order : null;
	}

	/** the card's bank: a known card number and the PIN block of its PIN; card gets {the card, its number} */
	private Reply checkCard(String cardInfo, Object[] card) {
		String[] read = null;
		for (CardFormat format : cardFormats) {
			read = read == null ? format.read(cardInfo) : read;
		}
		if (read == null) {
			return Reply.error("0205", "无法识别的卡数据");
		}
		card[0] = bankCards.get(read[0]);
		card[1] = read[0];
		if (card[0] == null) {
			return Reply.error("0206", "无效卡号");
		}
		if (!ChipCard.pinBlock(read[0], (String) ((Object[]) card[0])[0]).equals(read[1])) {
			return Reply.error("0207", "密码错误");
		}
		return null;
	}

	private Reply checkAccountPay(BackendServer srv, Request req, User user, Map<String, String> order) throws Exception {
		if (order == null) {
			return Reply.error("0202", "订单不存在或已支付");
		}
		if (amount(req.get("orderAmt")) != amount(order.get("orderAmt"))) {
			return Reply.error("0204", "支付金额与订单不符");
		}
		if (!user.password.equals(srv.decryptPassword(req.get("password")))) {
			return Reply.error("0103", "支付密码错误");
		}
		return paying(srv, req, order);
	}

	/** puts what the payment says of the order (blesstype, sendword, posType) on it; @return MoneyActions' refusal to deliver it */
	private static Reply paying(BackendServer srv, Request req, Map<String, String> order) throws Exception {
		for (String key : new String[] { "blesstype", "sendword", "posType" }) {
			if (req.get(key).length() > 0) {
				order.put(key, req.get(key));
			}
		}
		return money("check", srv, srv.user(req), order, null);
	}

	private Reply paid(BackendServer srv, User user, Map<String, String> order, String payTool) throws Exception {
		order.put("status", "1");
		order.put("paidWith", payTool);
		Reply reply = Reply.ok().put("orderId", order.get("orderId")).put("realAmt", yuan(amount(order.get("orderAmt"))));
		money("paid", srv, user, order, reply);
		return reply;
	}

	/**
	 * the M361's receipt as its screen reads the print info: JSON title, psamNo (terminal), cardNo (masked), type,
	 * transLogo (reference number: the order number's last 12 digits), date and amount, added to the JSON print info
	 * that the merchant's delivery gave
	 */
	@SuppressWarnings("unchecked")
	private Reply receipt(User user, Map<String, String> order, Reply reply) {
		Object given = reply.fields.get("printInfo") == null ? null : JSONValue.parse(reply.fields.get("printInfo"));
		JSONObject info = given instanceof JSONObject ? (JSONObject) given : new JSONObject();
		if (!terminals.containsKey(user.phone)) {
			terminals.put(user.phone, String.format("%08d", 36100001 + terminals.size()));
		}
		String card = order.get("cardNo"), id = order.get("orderId");
		info.put("title", merchantName(order.get("merchantId")));
		info.put("psamNo", terminals.get(user.phone));
		info.put("cardNo", card.substring(0, 6) + "******" + card.substring(card.length() - 4));
		info.put("type", "消费");
		info.put("transLogo", id.substring(id.length() - 12));
		info.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		info.put("amount", yuan(amount(order.get("orderAmt"))));
		return reply.put("printInfo", info.toJSONString());
	}

	/** what every reader screen has the cardholder sign first (the payments to a person, and product 0000000005) */
	static boolean needsSignature(Map<String, String> order) {
		return "0000000005".equals(order.get("productId")) || "0002000002".equals(order.get("merchantId"));
	}

	static long amount(String fen) {
		try {
			return Long.parseLong(fen.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static String yuan(long fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}

	static String merchantName(String merchantId) {
		if ("0001000001".equals(merchantId)) {
			return "手机话费充值";
		} else if ("0002000002".equals(merchantId)) {
			return "个人付款";
		}
		return "商户" + merchantId;
	}

	/**
	 * MoneyActions.check(srv, user, order) before an order is placed and MoneyActions.paid(srv, user, order, reply)
	 * once it is paid, when the money area is installed: they carry out what was bought.
	 */
	private static Reply money(String method, BackendServer srv, User user, Map<String, String> order, Reply reply) throws Exception {
		Class<?> money;
		try {
			money = Class.forName("com.vallanor.impay.server.MoneyActions");
		} catch (ClassNotFoundException e) {
			return null;
		}
		if (reply == null) {
			return (Reply) money.getMethod(method, BackendServer.class, User.class, Map.class).invoke(null, srv, user, order);
		}
		money.getMethod(method, BackendServer.class, User.class, Map.class, Reply.class).invoke(null, srv, user, order, reply);
		return null;
	}
}
