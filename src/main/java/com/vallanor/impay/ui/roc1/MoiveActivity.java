/*
 * Movie ticket screen that shows a payment's print text. The text arrives as a String message on
 * the static main-thread handler, which keeps it in the static printInfo and redraws any instance
 * on screen. onCreate also reads printInfo, so the message may come before or after the screen
 * opens.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 电影票：刷卡支付成功后，读卡界面经 handler 送来交易的打印信息，在此显示。
 */
public class MoiveActivity extends BaseActivity {
	static String printInfo;
	private static MoiveActivity shown;

	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			printInfo = (String) msg.obj;
			if (shown != null) {
				shown.showPrintInfo();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_layout);
		((TextView) findViewById(R.id.textView1)).setText("电影票");
		shown = this;
		showPrintInfo();
	}

	private void showPrintInfo() {
		if (printInfo != null) {
			((WebView) findViewById(R.id.webView_movie)).loadDataWithBaseURL(null, printInfo, "text/plain", "utf-8", null);
		}
	}

	@Override
	protected void onDestroy() {
		// The reference is cleared only if it still points here, so a newer instance created
		// before this one is destroyed keeps receiving updates.
		if (shown == this) {
			shown = null;
		}
		super.onDestroy();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
