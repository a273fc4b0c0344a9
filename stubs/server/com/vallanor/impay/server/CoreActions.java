package com.vallanor.impay.server;

import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The start and account actions: ClientUpdate2, GetMobileMac, UserRegister, UserLogin, UserInfoQuery,
 * GetPublicNotice, UserUpdatePwd, OutAcountInfo.
 */
public class CoreActions {

	public static void install(BackendServer srv) {
		srv.addNotice(null, "欢迎", "欢迎使用本客户端。");

		// 客户端更新: a resultBean only when a newer version exists
		srv.register("ClientUpdate2", new Action() {
			@SuppressWarnings("unchecked")
			public Reply handle(Request req, BackendServer srv) {
				String version = req.attrs.get("version");
				if (compareVersions(srv.latestVersion, version) <= 0) {
					return Reply.ok().bean(null);
				}
				JSONObject bean = new JSONObject();
				bean.put("updateUrl", srv.updateUrl);
				bean.put("mustUpdate", compareVersions(srv.minVersion, version) > 0 ? "1" : "0");
				JSONArray notes = new JSONArray();
				notes.addAll(srv.updateNotes);
				bean.put("updateContent", notes);
				return Reply.ok().bean(bean);
			}
		});

		// 获取短信验证码
		srv.register("GetMobileMac", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				String phone = req.get("mobileNo");
				String appType = req.get("appType");
				if (phone.length() != 11) {
					return Reply.error("0105", "手机号码格式不正确");
				}
				if (("RetrievePassword".equals(appType) || "UserUpdatePwd".equals(appType)) && !srv.users.containsKey(phone)) {
					return Reply.error("0102", "该手机号未注册");
				}
				srv.issueCode(phone, appType);
				return Reply.ok();
			}
		});

		// 注册
		srv.register("UserRegister", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				String phone = req.get("mobileNo");
				if (srv.users.containsKey(phone)) {
					return Reply.error("0101", "该手机号已注册");
				}
				if (!srv.checkCode(phone, "UserRegister", req.get("mobileMac"))) {
					return Reply.error("0104", "验证码错误或已失效");
				}
				String password = srv.decryptPassword(req.get("password"));
				if (password == null || password.length() < 6) {
					return Reply.error("0106", "密码格式不正确");
				}
				User user = new User(phone, password);
				user.referrer = req.get("referrerMobileNo");
				srv.users.put(phone, user);
				srv.addNotice(phone, "注册成功", "您的账户 " + phone + " 已注册成功。");
				return Reply.ok();
			}
		});

		// 登录: the token the app sends with its later requests
		srv.register("UserLogin", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				User user = srv.users.get(req.get("mobileNo"));
				String password = srv.decryptPassword(req.get("password"));
				if (user == null) {
					return Reply.error("0102", "该手机号未注册");
				}
				if (!user.password.equals(password)) {
					return Reply.error("0103", "登录密码错误");
				}
				return Reply.ok().put("token", srv.login(user.phone)).put("flag", user.authFlag)
						.put("realName", user.realName).put("identity", user.identity).put("type", user.type);
			}
		});

		// 用户信息查询
		srv.registerLoggedIn("UserInfoQuery", new Action() {
			@SuppressWarnings("unchecked")
			public Reply handle(Request req, BackendServer srv) {
				// the caller's own data at login; a payee's (transType 01) when paying someone by phone
				User user = srv.users.get(req.get("mobileNo"));
				if (user == null) {
					return Reply.error("0102", "该手机号未注册");
				}
				JSONObject bean = new JSONObject();
				bean.put("authenFlag", user.authFlag);
				bean.put("customerId", user.identity);
				bean.put("certPid", user.certType);
				bean.put("realName", user.realName);
				bean.put("email", user.email);
				bean.put("remark", "");
				bean.put("vipCert", user.vipCert);
				bean.put("userIdentify", user.userIdentify);
				bean.put("gender", "");
				bean.put("memo", "");
				return Reply.ok().bean(bean);
			}
		});

		// 公告: content_type 1 public, 2 personal; only those newer than noticeCode
		srv.register("GetPublicNotice", new Action() {
			@SuppressWarnings("unchecked")
			public Reply handle(Request req, BackendServer srv) {
				String key = "2".equals(req.get("content_type")) ? req.phone() : "";
				String after = req.get("noticeCode");
				JSONArray list = new JSONArray();
				List<Map<String, String>> all = srv.notices.get(key);
				for (int i = 0; all != null && i < all.size(); i++) {
					if (all.get(i).get("noticeCode").compareTo(after) > 0) {
						JSONObject n = new JSONObject();
						n.putAll(all.get(i));
						n.put("noticeTag", "1");
						list.add(n);
					}
				}
				return Reply.ok().bean(list);
			}
		});

		// 修改登录密码
		srv.registerLoggedIn("UserUpdatePwd", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				User user = srv.user(req);
				if (!srv.checkCode(user.phone, "UserUpdatePwd", req.get("mobileMac"))) {
					return Reply.error("0104", "验证码错误或已失效");
				}
				if (!user.password.equals(srv.decryptPassword(req.get("password")))) {
					return Reply.error("0103", "原密码错误");
				}
				String password = srv.decryptPassword(req.get("newPassword"));
				if (password == null || password.length() < 6) {
					return Reply.error("0106", "密码格式不正确");
				}
				user.password = password;
				return Reply.ok();
			}
		});

		// 账户注销 (the code was requested with appType UserRegister)
		srv.registerLoggedIn("OutAcountInfo", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				User user = srv.user(req);
				if (!user.phone.equals(req.get("mobileNo"))) {
					return Reply.error("0107", "只能注销当前登录的账户");
				}
				if (!srv.checkCode(user.phone, "UserRegister", req.get("noticeCode"))) {
					return Reply.error("0104", "验证码错误或已失效");
				}
				if (!user.password.equals(srv.decryptPassword(req.get("password")))) {
					return Reply.error("0103", "登录密码错误");
				}
				srv.users.remove(user.phone);
				srv.logout(user.phone);
				return Reply.ok();
			}
		});
	}

	/** @return &lt;0, 0, &gt;0 comparing dotted versions numerically ("1.10" &gt; "1.9"); null counts as "0" */
	static int compareVersions(String a, String b) {
		String[] x = (a == null ? "0" : a).split("\\.");
		String[] y = (b == null ? "0" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
