/*
 * Hosts a web page in a MyWebView that fills the screen. It loads the "url" extra, or an empty
 * string when that extra is absent, and exposes a WebAppInterface to page scripts under the name
 * "yjpay". It returns file-chooser results to the page through MyWebView's static upload callback.
 * The back key steps back through web history first.
 */
package com.vallanor.impay.ui.roc1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.yjwealth.MyWebView;
import com.vallanor.impay.yjwealth.WebAppInterface;

public class LicaitongActivity extends BaseActivity {

    WebView webview;
	private String url = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		// 文件选择结果回传给网页
		if (requestCode == 1 && MyWebView.mUploadMessage != null) {
			Uri uri = null;
			if (intent != null && resultCode == RESULT_OK)
				uri = intent.getData();
			MyWebView.mUploadMessage.onReceiveValue(uri);
			MyWebView.mUploadMessage = null;
		}
	}

	/**
	 * This handler is passed to the script interface, but its handleMessage is empty, so messages
	 * sent to it do nothing.
	 */
	public static Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview = new MyWebView(this);
		webview.setBackgroundColor(getResources().getColor(R.color.BG));
		setContentView(webview);
		if(getIntent().getStringExtra("url")!=null)url = getIntent().getStringExtra("url");
		// The interface is added before loadUrl so that scripts on the first page can already
		// reach it.
		webview.addJavascriptInterface(new WebAppInterface(webview,this,handler), "yjpay");
		webview.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;

		// Back navigates within the page history while there is any; otherwise the key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

}
