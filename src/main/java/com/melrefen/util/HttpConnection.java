/*
 * Sends a GET with 15-second connect and read timeouts. It throws IOException for any status other
 * than 200, reads the whole body into memory and decodes it with the given charset. The connection
 * is disconnected even when reading fails.
 */
package com.melrefen.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET，按给定字符集把响应体读成字符串
 */
public class HttpConnection {
	/**
	 * Timeout in milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 15000;

	public String getHttpConnection(String url, String charset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// An unknown charset name throws UnsupportedEncodingException, which is an
			// IOException.
			return new String(out.toByteArray(), charset);
		} finally {
			conn.disconnect();
		}
	}
}
