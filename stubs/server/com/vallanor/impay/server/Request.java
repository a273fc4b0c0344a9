package com.vallanor.impay.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed app request: &lt;KSPay application="X.Req" attr...&gt;&lt;key&gt;value&lt;/key&gt;...&lt;/KSPay&gt;.
 */
public class Request {

	/** action name, without ".Req" */
	public String action;
	/** root attributes (phone, token, version, mobileSerialNum, ...), URL-decoded */
	public final Map<String, String> attrs = new LinkedHashMap<String, String>();
	/** body elements, URL-decoded; the pairs of a &lt;parameter&gt; element are added too */
	public final Map<String, String> params = new LinkedHashMap<String, String>();

	/** @return body value, "" when absent */
	public String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	/** @return the phone attribute ("" when absent) */
	public String phone() {
		String v = attrs.get("phone");
		return v == null ? "" : v;
	}

	public String token() {
		return attrs.get("token");
	}
}
