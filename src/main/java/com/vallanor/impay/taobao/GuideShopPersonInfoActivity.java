/*
 * Hosts a web page in a WebView and bridges it to the app's login and payment screens. The page is
 * opened with a login URL carrying the stored user identify and its digest, then calls the "yjpay"
 * bridge to ask for user info or to place an order. makeOrder checks the order's digest, stores
 * amount, identify and order id in static fields, and opens the pay screen. The static handler
 * later reads those same fields to report an order status back to the page, so a status message is
 * only meaningful after makeOrder has run.
 */
package com.vallanor.impay.taobao;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.ui.roc1.LoginActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导店详情
 */
public class GuideShopPersonInfoActivity extends BaseActivity {
	/**
	 * Static so the static handler and isAppPage can reach it; onDestroy clears it only when this
	 * instance owns the view.
	 */
	public static WebView webView;
	private String url;
	private Handler mHandler = new Handler();
	/**
	 * Codes returned by getNetWorkType; onCreate turns them into the netType label sent to the
	 * page.
	 */
	public int NETWORKTYPE_INVALID = 0;
	public int NETWORKTYPE_WAP = 1;
	public int NETWORKTYPE_2G = 2;
	public int NETWORKTYPE_3G = 3;
	public int NETWORKTYPE_WIFI = 4;
	private int netWorkType = NETWORKTYPE_3G;
	private ProgressDialog mProDialog = null;
	/**
	 * Written by makeOrder and read by the static handler, which recomputes the same digest from
	 * them when reporting a status.
	 */
	private static String orderId = "";
	private static String amt = "";
	private static String identify = "";
	private static String netType = "";

	/**
	 * Set on each makeOrder call; identifyFlag is set before the check, so only secretkeyFlag
	 * decides whether an order proceeds.
	 */
	private boolean identifyFlag = false;
	private boolean secretkeyFlag = false;
	String userIdentify = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initNetwork();
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		// WAP and INVALID have no label of their own and fall to "3G"; with no active connection
		// the page still sees "3G".
		netWorkType = getNetWorkType();
		if (netWorkType == NETWORKTYPE_2G) {
			netType = "2G";
		} else if (netWorkType == NETWORKTYPE_3G) {
			netType = "3G";
		} else if (netWorkType == NETWORKTYPE_WIFI) {
			netType = "WIFI";
		} else {
			netType = "3G";
		}
		
		// Bridge calls arrive off the main thread, so each method posts its work to mHandler
		// before touching the WebView.
		webView.addJavascriptInterface(new Object() {
			// 登陆APP
			@JavascriptInterface
			public void getUserInfo() {
				mHandler.post(new Runnable() {
					public void run() {						
						// Answers only while the loaded page has the same host and scheme as
						// url_01.
						if (!isAppPage()) {
							return;
						}
						// A logged-in user gets a callback; otherwise the login screen opens and
						// the page receives nothing.
						if (mSettings.getBoolean("isLogin", false)) {
							userIdentify = mSettings
									.getString("userIdentify", "");							
							JSONObject userObject = new JSONObject();
							try {
								final String key = "SIGN_SALT_PLACEHOLDER";
								userObject.put("netWorkState", netType);
								userObject.put("userIdentify", userIdentify);
								// The key is the lowercase digest of userIdentify followed by the
								// salt string, so the page can check the identify it receives.
								userObject
										.put("key",
												CryptoUtils
														.getInstance()
														.EncodeDigest(
																(userIdentify + key)
																		.getBytes())
														.toLowerCase());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							webView.loadUrl("javascript:getUserInfoBack('"
									+ userObject.toString() + "')");							
						} else {
							startActivity(new Intent(
									GuideShopPersonInfoActivity.this,
									LoginActivity.class));							
						}
					}
				});
			}

			@JavascriptInterface
			public void goHome() {
				// The posted runnable has an empty body, so a call from the page has no effect.
				mHandler.post(new Runnable() {
					public void run() {
					}
				});
			}

			// 生成订单
			@JavascriptInterface
			public void makeOrder(final String orderStr) {
				mHandler.post(new Runnable() {
					public void run() {						
						if (orderStr != null && isAppPage()) {
							try {
								// getString throws JSONException when any of key, amt,
								// userIdentify or orderId is missing, and that is caught, so no
								// order is placed.
								JSONObject obj = new JSONObject(orderStr);
								String secretkey = obj.getString("key");								
								System.out.println("--->key: "+ secretkey);
								// Stored before the digest check, so these values remain even when
								// the check fails.
								amt = obj.getString("amt");
								identify = obj.getString("userIdentify");
								orderId = obj.getString("orderId");
								identifyFlag = true;
								// Expected key is the digest of amt, userIdentify, orderId and the
								// salt joined with no separators; amt "10.00", identify "138",
								// orderId "A1" hash "10.00138A1" plus the salt.
								String secretketMd5 = CryptoUtils
										.getInstance()
										.EncodeDigest(
												(amt + identify + orderId + "SIGN_SALT_PLACEHOLDER")
														.getBytes()).toLowerCase();
								System.out.println("--->secretketMd5: "+ secretketMd5);
								// Reset first so a match from an earlier call cannot carry over.
								secretkeyFlag = false;
								if (secretkey.equals(secretketMd5)) {
									secretkeyFlag = true;
									System.out.println("--->secretkeyFlag: "+ secretkeyFlag);
								}
								if(identifyFlag&&secretkeyFlag){
									addOrderInfo(amt,orderId);	
								}		
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}, "yjpay");
		String phone =  mSettings.getString("userIdentify", "");
		final String phoneMd5 = CryptoUtils.getInstance().EncodeDigest((phone+ "SIGN_SALT_PLACEHOLDER").getBytes()).toLowerCase();
		System.out.println("--->phoneMd5: " + phone);
		// Drops any query from url_01 by keeping the text before the first '?', then appends app,
		// act, info and key; "base?x=1" becomes "base?app=app-yjpay&act=login&info=...".
		String url = getString(R.string.url_01).split("[?]")[0] + "?app=app-yjpay&act=login&info="+ phone + "&key=" + phoneMd5;
		this.url = url;
		webView.loadUrl(url);
		// Set after loadUrl is called.
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				// Returning false leaves the confirm to the WebView's default handling after the
				// toast.
				Toast.makeText(GuideShopPersonInfoActivity.this,"onJsConfirm", Toast.LENGTH_LONG) .show();
				return false;
			}

			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, final JsResult result) {
				// Returning true tells the WebView the app handles the alert; the page stays
				// paused until result.confirm() runs on the button tap.
				try {
					new AlertDialog.Builder(GuideShopPersonInfoActivity.this)
							.setTitle("温馨提示")
							.setMessage(message)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
											dialog.dismiss();
										}
									}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}
	// 显示对话框
	private void showDialog() {
		mProDialog = ProgressDialog.show(this, null, "请稍候...", true, true,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	/**
	 * Compares host case-insensitively and scheme only, not port or path; an http page against an
	 * https url_01 returns false, and so does a null view or an unloaded page.
	 */
	private static boolean isAppPage() {
		if (webView == null || webView.getUrl() == null) {
			return false;
		}
		Uri current = Uri.parse(webView.getUrl());
		Uri home = Uri.parse(webView.getContext().getString(R.string.url_01));
		return current.getHost() != null
				&& current.getHost().equalsIgnoreCase(home.getHost())
				&& current.getScheme() != null
				&& current.getScheme().equalsIgnoreCase(home.getScheme());
	}

	/**
	 * what 1 sends user info without a key, what -1 goes back one page, and any other code treats
	 * msg.obj as a status string and calls makeOrderBack with orderId and a key.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			String transStatus = null;
			try {
				if (msg.what == 1) {
					JSONObject obj = new JSONObject();
					try {
						// mSettings is used from this static context, so it is a static field.
						obj.put("userIdentify", mSettings.getString("userIdentify", ""));
						obj.put("netWorkState", netType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (isAppPage()) {
						webView.loadUrl("javascript:getUserInfoBack('" + obj.toString() + "')");
					}
				} else if(msg.what == -1){
					if (webView.canGoBack()) {
						webView.goBack();        //goBack()表示返回WebView的上一页面
					}
				} else {
					transStatus = (String) msg.obj;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("status", transStatus);
					jsonObject.put("orderId", orderId);
					// Same formula as in makeOrder, so the page can match the reply against the
					// order it sent.
					String secretkeyMd5 = CryptoUtils
							.getInstance()
							.EncodeDigest(
									(amt+identify+orderId+"SIGN_SALT_PLACEHOLDER")
											.getBytes()).toLowerCase();
					jsonObject.put("key",secretkeyMd5);
					if (isAppPage()) {
						webView.loadUrl("javascript:makeOrderBack('"
								+ jsonObject.toString() + "')");
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onResume() {
			// Reloads on every resume, including returns from the login and pay screens, so the
			// page shows fresh state.
			webView.reload();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Another instance may have replaced the static view; destroying only its own keeps that
		// newer view usable.
		if (webView.getContext() == this) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	/**
	 * Wi-Fi gives WIFI; mobile with a non-blank default proxy gives WAP; mobile without one gives
	 * 3G or 2G by radio type; any other connected type keeps 3G; no connection gives INVALID.
	 */
	public int getNetWorkType() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        int mNetWorkType = NETWORKTYPE_3G;
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                if (StringUtils.isBlank(proxyHost)) {
                    if (isFastMobileNetwork(this)) {
                        mNetWorkType = NETWORKTYPE_3G;
                    } else {
                        mNetWorkType = NETWORKTYPE_2G;
                    }
                } else {
                    mNetWorkType = NETWORKTYPE_WAP;
                }
            }
        } else {
        	mNetWorkType = NETWORKTYPE_INVALID;
        }
        return mNetWorkType;
    }

    /**
     * EVDO, HSPA-family, UMTS, EHRPD and LTE count as fast; 1xRTT, CDMA, EDGE, GPRS, IDEN, unknown
     * and any unlisted type count as slow.
     */
    private static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return false;
        }
    }
    
    /**
     * Rewinds the WebView to its first history entry, fills the shared payInfo with the formatted
     * amount and orderId as description, then opens the pay screen for a result with request code
     * 0 and tab position 4.
     */
    private void addOrderInfo(String amt,String orderId){
		while (webView.canGoBack()) {
			webView.goBack();        //goBack()表示返回WebView的上一页面
		}
		
		payInfo.setDoAction("SubmitOrder");
		payInfo.setProductType("微商");
		payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(amt));
		payInfo.setMerchantId("0008000002");
		payInfo.setProductId("0000000000");
		payInfo.setOrderDesc(orderId);
		Intent intent=new Intent();
		intent.setClass(GuideShopPersonInfoActivity.this, CommonPayMethodActivity.class);
		intent.putExtra("payInfo", payInfo);
		intent.putExtra("tab_click_pos", 4);
		startActivityForResult(intent, 0);		
    }
    
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same view and returns true, so no external browser is
			// launched.
			webView.loadUrl(url);
			return true;
		}
	}
}
