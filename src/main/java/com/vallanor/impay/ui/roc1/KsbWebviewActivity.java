/*
 * Opens the page given in the "url" extra in a WebView with JavaScript and DOM storage enabled and
 * the HTTP cache bypassed. The "title" extra is shown in a text view. Links stay inside the view,
 * and the back key walks back through the page history before leaving the screen.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class KsbWebviewActivity extends BaseActivity {

	private WebView webView_movie;
	private Handler mHandler = new Handler();
	private TextView textView1;
	
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_layout);
		String titleStr = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		System.out.print(url);
		webView_movie = (WebView) findViewById(R.id.webView_movie);
		webView_movie.getSettings().setDomStorageEnabled(true); 
		WebSettings webSettings = webView_movie.getSettings(); 
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//缓存不获取
		webView_movie.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		textView1=(TextView) findViewById(R.id.textView1);
		textView1.setText(titleStr);
		webView_movie.loadUrl(url);
		webView_movie.setWebViewClient(new MyWebViewClient());
	}
	
	class MyWebViewClient extends WebViewClient{
		 //重写主要是重载shouldOverrideUrlLoading（）方法 
		 @Override
		 public boolean shouldOverrideUrlLoading(WebView view, String url){ 
			 // Loading the URL in this view and returning true keeps every followed link inside
			 // the screen instead of handing it to another app.
			 webView_movie.loadUrl(url); 
			 return true; 
		 } 
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Requiring a repeat count of 0 means a held back key steps back only once. With no
		// history left, the key goes to the default handling.
		if (webView_movie.canGoBack()&& event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0){ 
			webView_movie.goBack(); 
			return true; 
		} 
		return super.onKeyDown(keyCode, event); 
	}
}
