package com.vallanor.impay.sdk;

/**
 * 支付结果码 (handed to onError)
 */
public class CommonPayResultCodeSDK {

	// 网络连接错误
	public static final String RESULTCODE_NET_ERROR = "9001";
	// 服务器无响应
	public static final String RESULTCODE_NET_NO_RESPONSE = "9002";
}
