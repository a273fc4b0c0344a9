package com.vallanor.impay.server;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONValue;

/**
 * The money area of the replacement: data plans and their top-ups (FPSearch, FPDetail), prepaid e-cards with their
 * stock and the secrets of paid orders (OFKM*), utility companies and paid bills (ChargeOrganizationCode), banks and
 * branches, the cards each user binds per bindType, the wallet balance, withdrawal fees and withdrawals, transfers and
 * repayments paid into the card they name, the transaction records built from what was paid (in yuan), face-to-face
 * payments, real-name data, credit cards submitted for authorisation and order look-up (EnquiryOrder). PayActions
 * hands each order to {@link #check} and each paid one to {@link #paid}; the wallet balance is PayActions'.
 */
public class MoneyActions {

	private static final Map<BackendServer, MoneyActions> STATE = new WeakHashMap<BackendServer, MoneyActions>();
	/** the bindTypes a GetBankCardList2 bindType lists (else its own): transfer cards (02) take the ATM (06) and fast (07)
	 * payees, loan cards (03) the payees named with an ID (05), own debit cards (07) the ones BindDebitCardActivity adds (01) */
	private static final Map<String, List<String>> CARD_GROUPS = new LinkedHashMap<String, List<String>>();
	static {
		CARD_GROUPS.put("02", Arrays.asList("02", "06", "07"));
		CARD_GROUPS.put("03", Arrays.asList("03", "05"));
		CARD_GROUPS.put("07", Arrays.asList("01"));
	}
	private static final int PAGE = 10, BRANCH_PAGE = 20;

	public final List<Map<String, String>> dataPlans = new ArrayList<Map<String, String>>();
	/** cardid -> products (innum is the stock, lowered by each paid order) */
	public final Map<String, List<Map<String, String>>> ecards = new LinkedHashMap<String, List<Map<String, String>>>();
	/** paid e-card orders, each with its cards under "cards" */
	final List<Map<String, Object>> ecardOrders = new ArrayList<Map<String, Object>>();
	/** bill_type -> utility companies */
	public final Map<String, List<Map<String, String>>> companies = new LinkedHashMap<String, List<Map<String, String>>>();
	final Set<String> paidBills = new HashSet<String>();
	public final List<Map<String, String>> banks = new ArrayList<Map<String, String>>();
	private final SecureRandom random = new SecureRandom();
	private int seq = 0;

	public static MoneyActions of(BackendServer srv) {
		return STATE.get(srv);
	}

	static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> list(User user, String key) {
		List<T> l = (List<T>) user.data.get(key);
		if (l == null) {
			l = new ArrayList<T>();
			user.data.put(key, l);
		}
		return l;
	}

	static long fen(String amount) {
		String digits = amount.replaceAll("[^0-9]", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}

	static String yuan(long fen) {
		return String.format("￥%d.%02d", fen / 100, fen % 100);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** the withdrawal fee: none for a normal one (cashType 0), 0.5% and at least 2 yuan for a fast one */
	static long withdrawalFee(String cashType, long fen) {
		return "0".equals(cashType) ? 0 : Math.max(200, fen * 5 / 1000);
	}

	public static void install(BackendServer srv) {
		final MoneyActions m = new MoneyActions();
		STATE.put(srv, m);
		m.dataPlans.add(row("id", "1", "name", "移动100M流量包", "money", "10"));
		m.dataPlans.add(row("id", "2", "name", "联通200M流量包", "money", "15"));
		m.dataPlans.add(row("id", "3", "name", "电信300M流量包", "money", "20"));
		String[][] cards = { { "zhongliang", "中粮礼品卡" }, { "weipinhui", "唯品会礼品卡" }, { "6523", "京东E卡" },
				{ "6522", "苏宁礼品卡" }, { "6520", "携程礼品卡任我行" }, { "6521", "携程礼品卡任我游" }, { "6505", "国美礼品卡" },
				{ "6503", "1号店礼品卡" } };
		for (String[] c : cards) {
			List<Map<String, String>> products = new ArrayList<Map<String, String>>();
			for (String value : new String[] { "50", "100" }) {
				products.add(row("cardid", c[0], "cardname", c[1] + value + "元", "pervalue", value, "amounts", "1,2,5",
						"innum", "10", "subclassid", c[0] + value, "inprice", value, "caption", c[1]));
			}
			m.ecards.put(c[0], products);
		}
		// barcodes of 30 digits: bill number (0-9), amount in fen (10-19), month yyyyMM (20-25), check digits
		String[][] orgs = { { "04", "440100001", "广州供电局" }, { "02", "440100002", "广州电信" }, { "03", "440100003", "广州自来水公司" },
				{ "05", "440100004", "广州燃气集团" }, { "LC", "440100005", "广州有线电视" } };
		for (String[] o : orgs) {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			l.add(row("flag", "1", "code", o[1], "name", o[2], "type", o[0], "cdate", "20-25", "clength", "30", "cmoney", "10-19"));
			m.companies.put(o[0], l);
		}
		String[][] heads = { { "102", "中国工商银行" }, { "103", "中国农业银行" }, { "104", "中国银行" }, { "105", "中国建设银行" },
				{ "308", "招商银行" } };
		for (String[] h : heads) {
			m.banks.add(row("bankId", h[0], "bankName", h[1]));
		}
		m.register(srv);
	}

	private void register(BackendServer srv) {
		// 流量: plans, and the user's paid top-ups page by page (page is 0-based)
		srv.register("FPSearch", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				return Reply.ok().bean(row2("list", dataPlans));
			}
		});
		srv.registerLoggedIn("FPDetail", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				List<Map<String, String>> all = list(srv.user(req), "fp");
				int page = Integer.parseInt(req.get("page").length() == 0 ? "0" : req.get("page"));
				Map<String, Object> bean = row2("list", pageOf(all, page * PAGE, PAGE));
				bean.put("totalPage", Math.max(1, (all.size() + PAGE - 1) / PAGE));
				return Reply.ok().bean(bean);
			}
		});

		// 电子卡: products of a card id, the user's paid orders of a card id in a date range, an order's cards
		srv.register("OFKMDetailProduct", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				List<Map<String, String>> products = ecards.get(req.get("cardid"));
				return Reply.ok().json(JSONValue.toJSONString(row2("ret_cardinfos",
						products == null ? new ArrayList<Map<String, String>>() : products)));
			}
		});
		srv.registerLoggedIn("OFKMOrderInfo", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : ecardOrders) {
					String day = (String) o.get("ysdate");
					if (o.get("mobileno").equals(req.phone()) && o.get("producttype").equals(req.get("productType"))
							&& day.compareTo(req.get("starttime")) >= 0 && day.compareTo(req.get("endtime")) <= 0) {
						Map<String, Object> r = new LinkedHashMap<String, Object>(o);
						r.remove("cards");
						records.add(0, r);
					}
				}
				return Reply.ok().json(JSONValue.toJSONString(row2("records", records)));
			}
		});
		srv.registerLoggedIn("OFKMOrderDetailInfo", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				for (Map<String, Object> o : ecardOrders) {
					if (o.get("bizTrackNo").equals(req.get("biztrackno")) && o.get("ysdate").equals(req.get("ysdate"))
							&& o.get("ystime").equals(req.get("ystime")) && o.get("mobileno").equals(req.phone())) {
						return Reply.ok().json(JSONValue.toJSONString(row2("records", o.get("cards"))));
					}
				}
				return Reply.error("0130", "订单不存在");
			}
		});

		// 公共缴费: the companies of a bill type
		srv.register("ChargeOrganizationCode", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				List<Map<String, String>> l = companies.get(req.get("bill_type"));
				return l == null ? Reply.error("0131", "暂不支持该缴费类型") : Reply.ok().bean(l);
			}
		});

		// 银行: head offices, and the branches of one (keyword, pages of 20 rows from offset)
		srv.register("GetBankHeadQuarter", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				return Reply.ok().bean(banks);
			}
		});
		srv.register("GetBankBranch", new Action() {
			public Reply handle(Request req, BackendServer srv) throws Exception {
				String bankName = null;
				for (Map<String, String> b : banks) {
					if (b.get("bankId").equals(req.get("bankId"))) {
						bankName = b.get("bankName");
					}
				}
				if (bankName == null) {
					return Reply.error("0132", "银行不存在");
				}
				String keyword = req.get("condition");
				List<Map<String, String>> branches = new ArrayList<Map<String, String>>();
				String[] areas = { "天河", "越秀", "海珠", "荔湾", "白云", "黄埔", "番禺", "花都", "南沙", "增城", "从化" };
				for (int i = 0; i < areas.length; i++) {
					for (String kind : new String[] { "支行", "分理处", "营业部" }) {
						String name = bankName + "广州" + areas[i] + kind;
						if (name.contains(keyword)) {
							branches.add(row("bankId", req.get("bankId"), "bankName", name, "branchBankId",
									req.get("bankId") + String.format("%02d", i) + kind.length()));
						}
					}
				}
				int offset = Integer.parseInt(req.get("offset").length() == 0 ? "0" : req.get("offset"));
				Map<String, Object> body = row2("resultBean", pageOf(branches, offset, BRANCH_PAGE));
				body.put("summary", row("isLast", offset + BRANCH_PAGE >= branches.size() ? "1" : "0"));
				body.put("result", row("resultCode", "0000", "message", "success"));
				return Reply.ok().json(JSONValue.toJSONString(body));
			}
		});

		// 银行卡: the user's cards of a bindType, bind, unbind, default
		srv.registerLoggedIn("GetBankCardList2", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				List<String> types = CARD_GROUPS.containsKey(req.get("bindType")) ? CARD_GROUPS.get(req.get("bindType"))
						: Arrays.asList(req.get("bindType"));
				List<Map<String, String>> result = new ArrayList<Map<String, String>>(), cards = list(srv.user(req), "cards");
				for (Map<String, String> c : cards) {
					if (types.contains(c.get("bindType")) && (!"1".equals(req.get("isAvailable")) || "1".equals(c.get("isUse")))) {
						result.add(c);
					}
				}
				return Reply.ok().bean(result);
			}
		});
		// the user's own debit cards to withdraw to (BusinessToCashActivity's card picker)
		srv.registerLoggedIn("GetBankCardList", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				return Reply.ok().put("cardInfoList", withdrawalCards(srv.user(req)));
			}
		});
		srv.registerLoggedIn("BankCardBind", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				User user = srv.user(req);
				String no = req.get("accountNo");
				if (!no.matches("[0-9]{12,19}")) {
					return Reply.error("0133", "银行卡号不正确");
				}
				List<Map<String, String>> cards = list(user, "cards");
				Map<String, String> card = find(cards, "accountNo", no, req.get("bindType"));
				if (card == null) {
					boolean first = true;
					int idx = 0;
					for (Map<String, String> c : cards) {
						first &= !c.get("bindType").equals(req.get("bindType"));
						idx = Math.max(idx, Integer.parseInt(c.get("cardIdx")));
					}
					card = row("bindType", req.get("bindType"), "cardIdx", String.format("%02d", idx + 1), "accountNo", no,
							"isDefault", first ? "1" : "0", "isUse", "1");
					cards.add(card);
				}
				String bankName = req.get("bankName").length() > 0 ? req.get("bankName") : "银行卡";
				card.putAll(row("name", req.get("name"), "bankId", req.get("bankId"), "bankName", bankName,
						"branchBankId", req.get("branchBankId"), "branchBankName", req.get("branchBankName"),
						"remark", req.get("remark"), "cardName", req.get("cardName"), "cardNum", req.get("cardNum")));
				return Reply.ok();
			}
		});
		srv.registerLoggedIn("BankCardUnBind", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				List<Map<String, String>> cards = list(srv.user(req), "cards");
				Map<String, String> card = find(cards, "cardIdx", req.get("cardIdx"), null);
				if (card == null) {
					return Reply.error("0134", "银行卡不存在");
				}
				cards.remove(card);
				return Reply.ok();
			}
		});
		srv.registerLoggedIn("SetDefaultBankCard", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				List<Map<String, String>> cards = list(srv.user(req), "cards");
				Map<String, String> card = find(cards, "accountNo", req.get("cardNo"), null);
				if (card == null) {
					return Reply.error("0134", "银行卡不存在");
				}
				for (Map<String, String> c : cards) {
					if (c.get("bindType").equals(card.get("bindType"))) {
						c.put("isDefault", c == card ? "1" : "0");
					}
				}
				return Reply.ok();
			}
		});

		// 余额, 提现手续费, 提现
		srv.registerLoggedIn("QueryUserCash", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				User user = srv.user(req);
				long balance = PayActions.balance(user);
				// fastAmt: the most a fast withdrawal (fee 0.5%, at least 2 yuan) can take out of the balance
				return Reply.ok().put("realName", user.realName).put("cashAmt", String.valueOf(balance))
						.put("fastAmt", String.valueOf(Math.max(0, Math.min(balance - 200, balance * 1000 / 1005))))
						.put("cardInfoList", withdrawalCards(user));
			}
		});
		srv.registerLoggedIn("GetWithdrawalsFee", new Action() {
			public Reply handle(Request req, BackendServer srv) throws Exception {
				long amt = fen(req.get("cashAmt"));
				long fee = withdrawalFee("1", amt);
				return Reply.ok().put("fee", String.valueOf(fee)).put("totalAmt", String.valueOf(amt + fee))
						.put("amt", String.valueOf(amt));
			}
		});
		srv.registerLoggedIn("JFPalCash", new Action() {
			public Reply handle(Request req, BackendServer srv) throws Exception {
				User user = srv.user(req);
				Map<String, String> card = find(list(user, "cards"), "cardIdx", req.get("cardIdx"), null);
				if (!user.password.equals(srv.decryptPassword(req.get("password")))) {
					return Reply.error("0103", "支付密码错误");
				}
				if (!srv.checkCode(user.phone, "JFPalCash", req.get("mobileMac"))) {
					return Reply.error("0104", "验证码错误或已失效");
				}
				if (card == null) {
					return Reply.error("0134", "银行卡不存在");
				}
				long amt = fen(req.get("cashAmt"));
				long total = amt + withdrawalFee(req.get("cashType"), amt);
				if (amt <= 0 || total > PayActions.balance(user)) {
					return Reply.error("0135", "可提余额不足");
				}
				PayActions.addBalance(user, -total);
				record(user, "提现", amt, total - amt, "1", "账户支付", card.get("accountNo"), null);
				return Reply.ok();
			}
		});

		// 交易记录 (pages of 10, newest first; offset counts pages) and 当面付 records
		srv.registerLoggedIn("getJFPalDetailNew", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				List<Map<String, String>> all = list(srv.user(req), "records");
				int offset = Integer.parseInt(req.get("offset").length() == 0 ? "0" : req.get("offset"));
				Map<String, Object> body = row2("resultBean", pageOf(all, offset * PAGE, PAGE));
				body.put("code", "0000");
				body.put("isLast", (offset + 1) * PAGE >= all.size() ? "1" : "0");
				return Reply.ok().json(JSONValue.toJSONString(body));
			}
		});
		srv.registerLoggedIn("GetJFPalPrePayDetail", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				List<Map<String, String>> paid = list(srv.user(req), "prepay");
				return Reply.ok().put("lastDetail", String.valueOf(paid.size())).put("transSet", JSONValue.toJSONString(paid));
			}
		});

		// 实名: status flags, real-name form
		srv.registerLoggedIn("GetUserAuthenticateStatus", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				User user = srv.user(req);
				boolean debit = false, rapid = false;
				List<Map<String, String>> cards = list(user, "cards");
				for (Map<String, String> c : cards) {
					debit |= "01".equals(c.get("bindType"));
					rapid |= "01".equals(c.get("bindType")) && "1".equals(c.get("isDefault"));
				}
				String flag = "1" + ("3".equals(user.authFlag) ? "1" : "0") + (debit ? "1" : "0")
						+ ("0".equals(user.vipCert) ? "0" : "1") + (rapid ? "1" : "0");
				return Reply.ok().json(JSONValue.toJSONString(row("flag", flag)));
			}
		});
		srv.registerLoggedIn("UserUpdateInfo", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				User user = srv.user(req);
				if (!req.get("realName").matches("[\\u4e00-\\u9fa5·]{2,15}")) {
					return Reply.error("0136", "请输入中文姓名");
				}
				if (!req.get("certPid").matches("[0-9]{17}[0-9Xx]")) {
					return Reply.error("0137", "身份证号码不正确");
				}
				user.realName = req.get("realName");
				user.identity = req.get("certPid");
				user.authFlag = "3";
				return Reply.ok();
			}
		});

		// 信用卡认证: list, submit (photos checked against their MD5), delete
		srv.registerLoggedIn("GetPayCreditCard", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				return Reply.ok().json(JSONValue.toJSONString(row2("jsonList", list(srv.user(req), "authCards"))));
			}
		});
		srv.registerLoggedIn("SavePayCreditCard", new Action() {
			public Reply handle(Request req, BackendServer srv) throws Exception {
				if (!req.get("cardNo").matches("[0-9]{16,19}")) {
					return Reply.error("0133", "信用卡号不正确");
				}
				for (int i = 1; i <= 2; i++) {
					String img = req.get("imgUpload" + i);
					if (img.length() > 0 && !md5(Base64.decodeBase64(img)).equalsIgnoreCase(req.get("imgUploadSign" + i))) {
						return Reply.error("0138", "照片上传不完整");
					}
				}
				List<Map<String, String>> l = list(srv.user(req), "authCards");
				l.remove(find(l, "cardNo", req.get("cardNo"), null));
				l.add(row("bankId", "", "cardNo", req.get("cardNo"), "status", "1"));
				return Reply.ok();
			}
		});
		srv.registerLoggedIn("DeletePayCreditCard", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				List<Map<String, String>> l = list(srv.user(req), "authCards");
				return l.remove(find(l, "cardNo", req.get("cardNo"), null)) ? Reply.ok() : Reply.error("0134", "信用卡不存在");
			}
		});

		// 订单查询: an order the user placed (PayActions keeps them)
		srv.registerLoggedIn("EnquiryOrder", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				Map<String, String> order = PayActions.of(srv).orders.get(req.get("orderId"));
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				if (order == null || !order.get("mobileNo").equals(req.phone())) {
					body.put("resultCode", "0130");
					body.put("message", "订单不存在");
				} else {
					Map<String, String> bean = new LinkedHashMap<String, String>(order);
					bean.put("productName", productName(order));
					bean.put("status", "1".equals(order.get("status")) ? "1" : "0");
					body.put("resultCode", "0000");
					body.put("message", "success");
					body.put("resultBean", bean);
				}
				return Reply.ok().json(JSONValue.toJSONString(body));
			}
		});
	}

	/** the user's own debit cards to withdraw to, each with its last four digits and its branch's province and city
	 * (the branches GetBankBranch lists are Guangzhou's; none for a card bound without a branch) */
	static String withdrawalCards(User user) {
		List<Map<String, String>> own = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : MoneyActions.<Map<String, String>> list(user, "cards")) {
			if ("01".equals(c.get("bindType"))) {
				String no = c.get("accountNo"), branch = c.get("branchBankId");
				boolean known = branch != null && branch.length() > 0;
				Map<String, String> card = new LinkedHashMap<String, String>(c);
				card.putAll(row("lastNo", no.substring(no.length() - 4), "bankProvince", known ? "广东省" : "",
						"bankCity", known ? "广州市" : ""));
				own.add(card);
			}
		}
		return JSONValue.toJSONString(row2("resultBean", own));
	}

	static Map<String, Object> row2(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	static <T> List<T> pageOf(List<T> all, int from, int size) {
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	static Map<String, String> find(List<Map<String, String>> l, String key, String value, String bindType) {
		for (Map<String, String> c : l) {
			if (value.equals(c.get(key)) && (bindType == null || bindType.equals(c.get("bindType")))) {
				return c;
			}
		}
		return null;
	}

	static String md5(byte[] bytes) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	/** what an order is for, from its merchant and product */
	static String productName(Map<String, String> order) {
		String merchant = order.get("merchantId"), product = order.get("productId");
		if ("0002000002".equals(merchant)) {
			return "0000000001".equals(product) ? "账户充值" : "0000000003".equals(product) ? "账户收款" : "当面付款";
		}
		String[] names = { "0001000001", "手机充值", "0003000001", "Q币充值", "0003000015", "流量充值", "0012000001", "电子卡",
				"0004000000", "公共缴费", "0006000001", "积分充值", "0002000005", "转账汇款", "0002000001", "信用卡还款",
				"0002000006", "极速付款" };
		for (int i = 0; i < names.length; i += 2) {
			if (names[i].equals(merchant)) {
				return names[i + 1];
			}
		}
		return "消费";
	}

	/** an e-card order's {subClassId, cardId, count}: from the pay request's blesstype "subClassId#cardId#cardNum", else
	 * from the order itself (orderRemark is the card name, the amount a whole number of its face value) */
	String[] ecardOf(Map<String, String> order) {
		String bless = order.get("blesstype");
		if (bless != null && bless.split("#").length == 3) {
			return bless.split("#");
		}
		for (List<Map<String, String>> products : ecards.values()) {
			for (Map<String, String> p : products) {
				long value = Long.parseLong(p.get("pervalue")) * 100;
				if (p.get("cardname").equals(order.get("orderRemark")) && fen(order.get("orderAmt")) % value == 0) {
					return new String[] { p.get("subclassid"), p.get("cardid"), String.valueOf(fen(order.get("orderAmt")) / value) };
				}
			}
		}
		return new String[] { null, null, "0" };
	}

	Map<String, String> ecardProduct(String[] e) {
		List<Map<String, String>> products = e[1] == null ? null : ecards.get(e[1]);
		for (int i = 0; products != null && i < products.size(); i++) {
			if (products.get(i).get("subclassid").equals(e[0])) {
				return products.get(i);
			}
		}
		return null;
	}

	/**
	 * refuses an order that cannot be delivered (null: it can be paid): e-cards out of stock, a bill paid already, and
	 * when paid (the order has its status) a data top-up whose payment names no number
	 */
	public static Reply check(BackendServer srv, User user, Map<String, String> order) {
		MoneyActions m = of(srv);
		String merchant = order.get("merchantId");
		if ("0012000001".equals(merchant)) {
			String[] e = m.ecardOf(order);
			Map<String, String> product = m.ecardProduct(e);
			if (product == null) {
				return Reply.error("0139", "该电子卡不存在");
			}
			if (Integer.parseInt(e[2]) > Integer.parseInt(product.get("innum"))) {
				return Reply.error("0140", "库存不足");
			}
		} else if ("0004000000".equals(merchant) && m.paidBills.contains(order.get("orderDesc"))) {
			return Reply.error("0141", "该账单已缴费");
		} else if ("0003000015".equals(merchant) && order.containsKey("status")
				&& (order.get("blesstype") == null || order.get("blesstype").split(",")[0].length() == 0)) {
			return Reply.error("0142", "未填写充值号码");
		}
		return null;
	}

	/** delivers a paid order (called by PayActions once a payment succeeded) and records it */
	public static void paid(BackendServer srv, User user, Map<String, String> order, Reply reply) {
		MoneyActions m = of(srv);
		synchronized (m) {
			m.deliver(srv, user, order, reply);
		}
	}

	private void deliver(BackendServer srv, User user, Map<String, String> order, Reply reply) {
		String merchant = order.get("merchantId"), product = order.get("productId"), desc = order.get("orderDesc");
		String payType = "02".equals(order.get("payTool")) ? "账户支付" : "01".equals(order.get("payTool")) ? "刷卡支付" : "预付卡支付";
		long amt = fen(order.get("orderAmt"));
		String name = productName(order);
		String tag = "1";
		if ("0002000002".equals(merchant) && ("0000000001".equals(product) || "0000000003".equals(product))) {
			PayActions.addBalance(user, amt);
			tag = "0";
		} else if ("当面付款".equals(name)) {
			User payee = srv.users.get(desc);
			if (payee != null) {
				PayActions.addBalance(payee, amt);
				record(payee, "当面收款", amt, 0, "0", payType, null, user.phone);
			}
			list(user, "prepay").add(0, row("phoneNumber", desc, "amount", yuan(amt)));
		} else if ("0012000001".equals(merchant) && ecardProduct(ecardOf(order)) != null) {
			String[] e = ecardOf(order);
			Map<String, String> p = ecardProduct(e);
			int count = Integer.parseInt(e[2]);
			p.put("innum", String.valueOf(Integer.parseInt(p.get("innum")) - count));
			Calendar expiry = Calendar.getInstance();
			expiry.add(Calendar.YEAR, 1);
			List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
			for (int i = 0; i < count; i++) {
				cards.add(row("cardno", e[1] + String.format("%010d", ++seq), "cardpws",
						String.format("%08d%08d", random.nextInt(100000000), random.nextInt(100000000)), "expiretime",
						new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime())));
			}
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("agentOrderNo", order.get("orderId"));
			o.put("amount", yuan(amt));
			o.put("bizTrackNo", "OF" + order.get("orderId"));
			o.put("cardname", p.get("cardname"));
			o.put("cardno", cards.get(0).get("cardno"));
			o.put("mobileno", user.phone);
			o.put("producttype", e[1]);
			o.put("ysdate", now("yyyyMMdd"));
			o.put("ystime", now("HHmmss"));
			o.put("cards", cards);
			ecardOrders.add(o);
			reply.put("printInfo", o.get("bizTrackNo") + "#" + o.get("ysdate") + "#" + o.get("ystime"));
			name = p.get("cardname");
		} else if ("0003000015".equals(merchant)) {
			String[] to = order.get("blesstype").split(",");
			for (Map<String, String> plan : dataPlans) {
				if (to.length > 1 && plan.get("id").equals(to[1])) {
					name = plan.get("name");
				}
			}
			list(user, "fp").add(0, row("status", "充值成功", "product_name", name, "product_money",
					String.valueOf(amt / 100), "to_mobile", to[0], "order_date", now("yyyy-MM-dd"), "order_time", now("HH:mm:ss")));
			reply.put("printInfo", JSONValue.toJSONString(row("RESULT_MSG", "流量充值成功，充值号码" + to[0])));
		} else if ("0004000000".equals(merchant)) {
			paidBills.add(desc);
		} else if ("0006000001".equals(merchant)) {
			Object points = user.data.get("ksbPoints");
			user.data.put("ksbPoints", String.valueOf((points == null ? 0 : Long.parseLong((String) points)) + amt / 100));
		}
		boolean toCard = Arrays.asList("0002000005", "0002000001", "0002000006").contains(merchant);
		if (toCard) {
			// transfers, loan and credit card repayments, rapid collection: into the card that the order names
			PayActions.of(srv).creditBankCard(desc, amt);
		}
		record(user, name, amt, 0, tag, payType, toCard ? desc : null, "当面付款".equals(name) ? desc : null);
	}

	/** adds a transaction record (newest first) with the wallet balance after it, amounts in yuan as the screens read them */
	static void record(User user, String name, long amt, long fee, String payTag, String payType, String account2,
			String mobileno2) {
		list(user, "records").add(0, row("transName", name, "localLogNo", now("HHmmssSSS"), "localDate", now("yyyyMMdd"),
				"localTime", now("HHmmss"), "account", "", "account2", account2 == null ? "" : account2, "amount",
				PayActions.yuan(amt), "bizAmount", PayActions.yuan(amt), "fee", PayActions.yuan(fee), "mobileno", user.phone,
				"mobileno2", mobileno2 == null ? "" : mobileno2, "tradeCode", "", "status", "成功", "payType", payType,
				"balance", PayActions.yuan(PayActions.balance(user)), "payTag", payTag));
	}
}
