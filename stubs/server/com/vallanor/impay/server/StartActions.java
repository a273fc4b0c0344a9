package com.vallanor.impay.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Start area of the replacement: the OEM (agent) info that base/OemConfigure GETs, per appuser, and the client
 * download the update dialog fetches (srv.updateUrl should point at url("/download/...apk")).
 */
public class StartActions {

	/** appuser -> the agent's info (webAddr, mail, hotLine, fullName, business_hotline) */
	final Map<String, Map<String, String>> agents = new LinkedHashMap<String, Map<String, String>>();

	public static void install(final BackendServer srv) {
		final StartActions area = new StartActions();
		Map<String, String> agent = new LinkedHashMap<String, String>();
		agent.put("webAddr", "http://www.example.com");
		agent.put("mail", "service@example.com");
		agent.put("hotLine", "4008000000");
		agent.put("fullName", "掌上支付科技有限公司");
		agent.put("business_hotline", "4008000001");
		area.agents.put("frzf", agent);

		// OEM信息: {"newsAgentInfo": {...}} for a known appuser, 404 otherwise (the app then uses its own strings)
		srv.serve("/newsManagePlatform/ShowAgentInfo2App", new HttpHandler() {
			@SuppressWarnings("unchecked")
			public void handle(HttpExchange ex) throws IOException {
				String appuser = BackendServer.query(ex).get("appuser");
				Map<String, String> info = area.agents.get(appuser);
				if (info == null) {
					BackendServer.send(ex, 404, "text/plain;charset=UTF-8", "unknown appuser");
					return;
				}
				JSONObject agentInfo = new JSONObject();
				agentInfo.putAll(info);
				agentInfo.put("dwnAddr", "http://" + ex.getRequestHeaders().getFirst("Host") + "/download/" + appuser + ".apk");
				JSONObject body = new JSONObject();
				body.put("newsAgentInfo", agentInfo);
				BackendServer.send(ex, 200, "application/json;charset=UTF-8", body.toJSONString());
			}
		});

		// 客户端下载: the package of the latest version
		srv.serve("/download/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				if (!ex.getRequestURI().getPath().endsWith(".apk")) {
					BackendServer.send(ex, 404, "text/plain;charset=UTF-8", "not found");
					return;
				}
				BackendServer.send(ex, 200, "application/vnd.android.package-archive",
						("impay " + srv.latestVersion).getBytes("UTF-8"));
			}
		});
	}
}
