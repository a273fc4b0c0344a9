package com.vallanor.impay.server;

import java.util.HashMap;
import java.util.Map;

/**
 * A registered user of the replacement.
 */
public class User {

	public final String phone;
	public String password;
	public String referrer = "";
	/** 实名认证标志 (0 none, 3 verified) */
	public String authFlag = "0";
	public String realName = "";
	/** 证件号 */
	public String identity = "";
	/** 证件类型 */
	public String certType = "01";
	public String type = "0";
	public String email = "";
	public String vipCert = "0";
	public String userIdentify;
	/** per-user state kept by the area actions (balances, cards, orders, ...) */
	public final Map<String, Object> data = new HashMap<String, Object>();

	public User(String phone, String password) {
		this.phone = phone;
		this.password = password;
		this.userIdentify = "U" + phone;
	}
}
