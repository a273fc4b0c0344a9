/*
 * Exposes two page-callable methods: one turns a web order into a pay request and opens the pay
 * screen, the other closes the hosting activity.
 */
package com.vallanor.impay.yjwealth;

import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财网页的 JavaScript 对象 "yjpay"：makeOrder 把网页的订单交给支付页，支付成功后
 * HandSignActivity 经页面的 handler 回调 makeOrderBack；goHome 关闭网页。
 */
public class WebAppInterface {
	private BaseActivity activity;

	public WebAppInterface(WebView webView, BaseActivity activity, Handler handler) {
		this.activity = activity;
	}

	/**
	 * @param json {"amt":"金额（元）","orderId":"订单号"}
	 */
	@JavascriptInterface
	public void makeOrder(String json) throws JSONException {
		// Malformed JSON throws here, before payInfo is touched.
		JSONObject order = new JSONObject(json);
		// payInfo is created by initNetwork on first use, so the setters below need it to have run
		// once.
		if (activity.payInfo == null) {
			activity.initNetwork();
		}
		activity.payInfo.setDoAction("SubmitOrder");
		activity.payInfo.setProductType("理财产品");
		// The yuan text becomes the formatted display amount, for example "1234567.5" becomes
		// "￥1,234,567.50".
		activity.payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(order.getString("amt")));
		activity.payInfo.setMerchantId("0014000004");
		activity.payInfo.setProductId("0000000000");
		activity.payInfo.setOrderDesc(order.getString("orderId"));
		Intent intent = new Intent(activity, CommonPayMethodActivity.class);
		intent.putExtra("payInfo", activity.payInfo);
		// Started for a result with request code 0 on the hosting activity.
		activity.startActivityForResult(intent, 0);
	}

	@JavascriptInterface
	public void goHome() {
		activity.finish();
	}
}
