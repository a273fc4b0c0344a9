/*
 * Holds the three HTTP calls used by WeiXinAsyncTask; each goes through request.
 */
package com.vallanor.impay.laterpay;

import com.vallanor.impay.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * WeiXinAsyncTask 的 HTTP 请求：表单 POST、原样 POST 与 GET，返回响应体（UTF-8），失败返回 null
 */
public class HttpClientManager {
	/**
	 * Applied to both connecting and reading, so one call can wait up to 30 s for each.
	 */
	private static final int TIMEOUT = 30000;
	private static HttpClientManager instance;

	/**
	 * Lazy singleton; synchronized so concurrent first calls create one instance.
	 */
	public static synchronized HttpClientManager getInstance() {
		if (instance == null) {
			instance = new HttpClientManager();
		}
		return instance;
	}

	/** POST map 的各项，按 UTF-8 表单编码 */
	public String httpToPost(String url, HashMap map) {
		StringBuilder body = new StringBuilder();
		try {
			// HashMap iteration order is unspecified, so the order of the pairs in the body can
			// vary.
			for (Object o : map.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				// '&' goes only between pairs; an empty map gives an empty body, which is still
				// sent as a POST.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
			// An encoding failure returns null and sends no request.
			return null;
		}
		return request(url, body.toString());
	}

	public String httpDoPost(String url, String body) {
		return request(url, body);
	}

	public String httpDoGet(String url) {
		return request(url, null);
	}

	/** body 为 null 时发 GET */
	private String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Only null means GET; an empty string is still a POST.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// For HTTP error statuses this throws, so the caller gets null rather than the error
			// body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				data.write(buf, 0, n);
			}
			in.close();
			// Always decoded as UTF-8, whatever charset the server declares.
			return new String(data.toByteArray(), "UTF-8");
		} catch (Exception e) {
			LogUtil.printError("request " + url + " failed: " + e);
			return null;
		} finally {
			// Runs on success and on failure, so each connection is released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
