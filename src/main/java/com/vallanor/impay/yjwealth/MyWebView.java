/*
 * A web view with JavaScript and DOM storage enabled that keeps clicked links inside itself. When
 * a page asks for a file, it opens a system chooser from the hosting Activity.
 */
package com.vallanor.impay.yjwealth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 理财网页：开启 JavaScript 和 DOM 存储，链接在本页内打开；网页选文件时打开文件选择（请求码 1），
 * 选中的结果由宿主 Activity 交给 mUploadMessage。
 */
public class MyWebView extends WebView {
	/**
	 * Static so the Activity's result code can reach the latest chooser's callback; each new
	 * chooser replaces it.
	 */
	public static ValueCallback<Uri> mUploadMessage;

	public MyWebView(final Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this view.
				view.loadUrl(url);
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			// The context must be an Activity, because the chooser is started for a result from
			// it.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				((Activity) context).startActivityForResult(Intent.createChooser(intent, null), 1);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				openFileChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						// Newer WebViews expect an array, so one chosen Uri is wrapped, and null
						// is passed on as null.
						filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
					}
				}, null, null);
				return true;
			}
		});
	}
}
