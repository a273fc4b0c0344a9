/*
 * Four no-argument callbacks, each reporting one outcome of sending a payment result.
 */
package com.dralalin.listener;

public interface ISendPayResult {
	void onTradeSuccess();
	void onFail();
	void onTradeFail();
	void onChongZheng();
}
