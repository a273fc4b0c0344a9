package com.vallanor.impay.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The account actions: GetUserInstruction (the info texts), GetDealControlInfo (the transaction control),
 * RetrievePassword, SeniorRealNameAuth, VipCertificat (VIP real-name), KsbScoreQuery, KsbRegister (KSB points).
 */
public class AccountActions {

	private static final Map<BackendServer, AccountActions> STATE = new WeakHashMap<BackendServer, AccountActions>();

	/** instrCode -> text of the info button (BaseActivity.initNotice) */
	public final Map<String, String> intros = new LinkedHashMap<String, String>();
	/** "<action>.Req_<productId>_<merchantId>" -> reason, for each blocked transaction */
	public final Map<String, String> blocked = new LinkedHashMap<String, String>();

	/** @return the account state of a running replacement */
	public static AccountActions of(BackendServer srv) {
		return STATE.get(srv);
	}

	public static void install(BackendServer srv) {
		final AccountActions state = new AccountActions();
		STATE.put(srv, state);
		state.intros.put("AccountLogout", "注销后账户将无法再登录，请先处理完账户中的余额。");
		state.intros.put("SeniorCer", "VIP认证需要读取一张本人的银行卡，提交后由系统审核。");

		// 功能说明: the whole list, with a version that changes with it
		srv.register("GetUserInstruction", new Action() {
			@SuppressWarnings("unchecked")
			public Reply handle(Request req, BackendServer srv) {
				JSONArray list = new JSONArray();
				for (Map.Entry<String, String> e : state.intros.entrySet()) {
					JSONObject item = new JSONObject();
					item.put("instrCode", e.getKey());
					item.put("instrContent", e.getValue());
					list.add(item);
				}
				JSONObject result = new JSONObject();
				result.put("resultCode", "0000");
				result.put("message", "success");
				JSONObject body = new JSONObject();
				body.put("version", Integer.toString(state.intros.hashCode()));
				body.put("resultBean", list);
				body.put("result", result);
				return Reply.ok().json(body.toJSONString());
			}
		});

		// 交易控制: {"<key>": {"status": "1", "reason": ".."}} for each blocked transaction
		srv.registerLoggedIn("GetDealControlInfo", new Action() {
			@SuppressWarnings("unchecked")
			public Reply handle(Request req, BackendServer srv) {
				JSONObject controls = new JSONObject();
				for (Map.Entry<String, String> e : state.blocked.entrySet()) {
					JSONObject control = new JSONObject();
					control.put("status", "1");
					control.put("reason", e.getValue());
					controls.put(e.getKey(), control);
				}
				return Reply.ok().json(controls.toJSONString());
			}
		});

		// 找回密码: the code issued for RetrievePassword and the user's real name and ID number
		srv.register("RetrievePassword", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				User user = srv.users.get(req.get("mobileNo"));
				if (user == null) {
					return Reply.error("0102", "该手机号未注册");
				}
				if (!srv.checkCode(user.phone, "RetrievePassword", req.get("mobileMac"))) {
					return Reply.error("0104", "验证码错误或已失效");
				}
				if (user.realName.length() == 0 || !user.realName.equals(req.get("realName"))
						|| !user.identity.equalsIgnoreCase(req.get("identity"))) {
					return Reply.error("0108", "姓名或身份证号与注册信息不符");
				}
				String password = srv.decryptPassword(req.get("newPassword"));
				if (password == null || password.length() < 6) {
					return Reply.error("0106", "密码格式不正确");
				}
				user.password = password;
				return Reply.ok();
			}
		});

		// VIP认证查询: the card submitted with VipCertificat, as the nested JSON strings the screen reads
		srv.registerLoggedIn("SeniorRealNameAuth", new Action() {
			@SuppressWarnings("unchecked")
			public Reply handle(Request req, BackendServer srv) {
				String card = (String) srv.user(req).data.get("vipCard");
				JSONObject message = new JSONObject();
				message.put("resultCode", card == null ? "0102" : "0000");
				JSONObject auth = new JSONObject();
				auth.put("account", card == null ? "" : card);
				JSONObject body = new JSONObject();
				body.put("message", message.toJSONString());
				body.put("seniorRealNameAuth", auth.toJSONString());
				return Reply.ok().json(body.toJSONString());
			}
		});

		// VIP认证申请: name and ID number must be the user's; "00" is the screen's refusal
		srv.registerLoggedIn("VipCertificat", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				User user = srv.user(req);
				String card = req.get("cardIdx");
				if (!"0".equals(user.vipCert)) {
					return Reply.error("0109", "VIP认证已提交");
				}
				if (user.realName.length() == 0 || !user.realName.equals(req.get("realName"))
						|| !user.identity.equalsIgnoreCase(req.get("certPid")) || !card.matches("\\d{13,19}")) {
					return Reply.error("00", "VIP验证失败");
				}
				user.vipCert = "1";
				user.data.put("vipCard", card);
				return Reply.ok();
			}
		});

		// 积分查询: RESFLAG "1" for a registered user with its points
		srv.registerLoggedIn("KsbScoreQuery", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				User user = srv.user(req);
				Map<String, String> body = new LinkedHashMap<String, String>();
				body.put("RESFLAG", user.data.containsKey("ksbPassword") ? "1" : "0");
				body.put("deal_money", user.data.containsKey("ksbPoints") ? (String) user.data.get("ksbPoints") : "0");
				return Reply.ok().json(JSONValue.toJSONString(body));
			}
		});

		// 积分注册: the screen takes "00" as success
		srv.registerLoggedIn("KsbRegister", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				User user = srv.user(req);
				if (user.data.containsKey("ksbPassword")) {
					return Reply.error("0101", "已注册");
				}
				if (req.get("ksbpassword").length() != 6) {
					return Reply.error("0106", "密码格式不正确");
				}
				user.data.put("ksbPassword", req.get("ksbpassword"));
				return Reply.error("00", "注册成功");
			}
		});
	}
}
