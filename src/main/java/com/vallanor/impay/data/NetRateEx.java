package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 汇率查询(MallgetExchangeRate)额外参数: the query takes no parameter beyond the common ones.
 */
public class NetRateEx implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 封装请求参数
	 */
	public String getRequestStr(String doAction) {
		return "";
	}

	/**
	 * 封装参与签名的请求参数
	 */
	public String getRequestStrToSign(String doAction) {
		return "";
	}
}
