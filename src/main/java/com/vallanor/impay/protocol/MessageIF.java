package com.vallanor.impay.protocol;

/**
 * 请求报文接口
 */
public interface MessageIF {

	/**
	 * http请求URL
	 */
	String getRequsetString();
}
