/*
 * Builds its layout in code: a vertical LinearLayout holding the inflated title header above a
 * WebView that takes the remaining height. WebView load errors are forwarded to onReceivedError,
 * which subclasses may override, and subclasses must implement handleResult. onCreate also opens
 * the SETTINGINFOS preferences and registers the activity with JfpalApplication, so loadUrl and
 * initTitle work only after super.onCreate has run.
 */
package com.vallanor.impay.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.JfpalApplication;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 网页界面基础Activity：标题栏(topView)在上，网页(appView)在下
 */
public abstract class DroidBaseActivity extends Activity {

	protected LinearLayout root;
	protected View topView;
	protected WebView appView;
	protected SharedPreferences mSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Inflated with root as parent so the XML layout params apply, but not attached; it is
		// added on the next line.
		topView = getLayoutInflater().inflate(R.layout.header_with_only_title, root, false);
		root.addView(topView);
		appView = new WebView(this);
		appView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Forwards the WebView's error callback to this activity's overridable hook.
				DroidBaseActivity.this.onReceivedError(errorCode, description, failingUrl);
			}
		});
		// A height of 0 with weight 1 makes the WebView fill all the space below the header.
		root.addView(appView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		JfpalApplication.addActivity(this);
	}

	public void loadUrl(String url) {
		appView.loadUrl(url);
	}

	public Context getContext() {
		return this;
	}

	/**
	 * Does nothing by default; subclasses override it to react to page load errors.
	 */
	public void onReceivedError(int errorCode, String description, String failingUrl) {
	}

	public void initTitle(String title) {
		((TextView) topView.findViewById(R.id.tv_title)).setText(title);
	}

	protected abstract void handleResult(EpaymentXMLData xmlData);
}
