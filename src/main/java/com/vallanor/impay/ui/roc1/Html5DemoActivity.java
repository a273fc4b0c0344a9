/*
 * Hosts a local HTML page from the app's assets in the web view provided by DroidBaseActivity,
 * with JavaScript enabled and a Console object exposed to scripts under the name console; the
 * title and result hooks are left empty.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.DroidBaseActivity;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

public class Html5DemoActivity extends DroidBaseActivity {
	WebView webView;

	private Button btnAdd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseActivity.acticityContext = this;
		super.loadUrl("file:///android_asset/web/www/apps/demohtml5/www/remotehtml/index.html");

		LogUtil.printInfo("HTML5 demo: null");
		appView.getSettings().setJavaScriptEnabled(true);
		appView.addJavascriptInterface(new Console(), "console");
	}

	@Override
	public void initTitle(String title) {

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

	@Override
	protected void onResume() {
		// Set again on resume so the shared static BaseActivity.acticityContext points at this
		// screen whenever it returns to the foreground.
		BaseActivity.acticityContext = this;
		super.onResume();
	}
}
