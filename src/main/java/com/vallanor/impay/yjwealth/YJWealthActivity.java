/*
 * Hosts a web page, loaded from the "url" extra, in a MyWebView that exposes WebAppInterface to
 * scripts as "yjpay"; the static handler sends order ids back into that page. The WebView is kept
 * in a static field so the handler can reach it, and onDestroy clears that field only when the
 * view belongs to the closing instance.
 */
package com.vallanor.impay.yjwealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONObject;

public class YJWealthActivity extends BaseActivity {

	static WebView webView;
	private String url = "";

	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 订单id返回
			if (webView == null) {
				return;
			}
			try {
				JSONObject obj = new JSONObject();
				obj.put("status", "0000");
				obj.put("orderId", msg.obj);
				// Calls the page's makeOrderBack with JSON such as
				// {"status":"0000","orderId":...}, where orderId is the message object.
				webView.loadUrl("javascript:makeOrderBack('" + obj.toString() + "')");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		webView = new MyWebView(this);
		webView.setBackgroundColor(getResources().getColor(R.color.BG));
		setContentView(webView);
		initNetwork();
		if (getIntent().getStringExtra("url") != null) {
			url = getIntent().getStringExtra("url");
		}
		webView.addJavascriptInterface(new WebAppInterface(webView, YJWealthActivity.this, handler), "yjpay");
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		webView.clearCache(true);
		if (webView.getContext() == this) {
			webView.destroy();
			webView = null;
		}
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through web history first and leaves the screen only when none remains.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
