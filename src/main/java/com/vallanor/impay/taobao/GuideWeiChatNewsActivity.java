/*
 * Shows an information web page in the base activity's WebView and lets that page call back into
 * the app through a script bridge. onCreate picks the page from Constants.APPUSER, sets up the
 * WebView with a zoom level based on screen density, and registers a YjPay instance as "yjpay".
 * Page script calls the YjPay methods off the main thread, so each one posts its work to mHandler
 * to run on the UI thread. Those methods read login state from mSettings, share content through
 * OnekeyShare, or attach a full-screen EditText to the WindowManager, which onDestroy removes.
 * onResume sends a logged-out user to LoginActivity, and onActivityResult reacts to the result
 * code that comes back.
 */
package com.vallanor.impay.taobao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.DroidBaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.JfpalApplication;
import com.vallanor.impay.ui.roc1.LoginActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideWeiChatNewsActivity extends DroidBaseActivity {
	/**
	 * Created while the activity is built on the main thread, so runnables posted here run on the
	 * UI thread, where WebView calls must be made.
	 */
	private Handler mHandler = new Handler();

	private LinearLayout ll_bottom_edit;

	/**
	 * Exposed to page script and also called directly from onActivityResult.
	 */
	private YjPay mYjpay;

	/**
	 * Non-null only while an overlay EditText is attached to the WindowManager; it must be removed
	 * before it is replaced or the activity goes away.
	 */
	private EditText mInputView;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removing the overlay here keeps it from outliving the activity, and nulling it prevents
		// a second removal.
		if (mInputView != null) {
			((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.removeView(mInputView);
			mInputView = null;
		}
		super.onDestroy();
	}
	
	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		// 不显示标题栏
		topView.setVisibility(View.GONE);
		// The "yjqb" build loads its own page and every other build loads the default page.
		if (Constants.APPUSER.equals("yjqb")) {
			url = "https://wx.shop.example/information/queryAllInformation.do?userinfo.shopCode=S00012&resource=app";
			super.loadUrl("https://wx.shop.example/information/queryAllInformation.do?userinfo.shopCode=S00024&resource=app");
		} else {
			super.loadUrl("https://wx2.shop.example/information/queryAllInformation.do?userinfo.shopCode=S00002&resource=app");
		}

		WebSettings webSettings = appView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setBuiltInZoomControls(true); // 设置支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBlockNetworkImage(false);

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		Log.d("density", "densityDpi = " + mDensity);
		// Density decides the default zoom: 240, xhigh and tv dpi give FAR, 160 gives MEDIUM, 120
		// gives CLOSE, and any other value, such as 480, falls through to MEDIUM.
		if (mDensity == 240) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			webSettings.setDefaultZoom(ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
		}

		// With no cache, each load fetches the page from the network again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mYjpay = new YjPay();
		// Page script reaches the bridge methods as yjpay.<method>().
		appView.addJavascriptInterface(mYjpay, "yjpay");

		// The layout is inflated with no parent, only to look up ll_bottom_edit from it.
		View view2 = ((RelativeLayout) this.getLayoutInflater().inflate(
				R.layout.main_ipos_frame2, null));
		ll_bottom_edit = (LinearLayout) view2
				.findViewById(R.id.ll_bottom_edit);

		appView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean flag = false;
				Log.e("appview-onKey", "keyCode = " + keyCode
						+ "event.getRepeatCount = " + event.getRepeatCount());

				// On the back key's down event, go back in web history if possible, otherwise ask
				// before quitting; returning true consumes the event.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (appView.canGoBack()) {
						appView.goBack();
						flag = true;
					} else {
						new AlertDialog.Builder(GuideWeiChatNewsActivity.this)
								.setTitle(R.string.app_name)
								.setIcon(R.drawable.icon)
								.setMessage(R.string.msg_app_quit)
								.setNegativeButton(
										R.string.button_cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										})
								.setPositiveButton(
										R.string.button_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// 点击“退出”后的操作,
												GuideWeiChatNewsActivity.this
														.finish();
												System.exit(0);
											}
										}).show();
						flag = true;
					}
				} else {
					// Every other key event returns false, so the WebView handles it normally.
					if (appView.canGoBack()) {
					} else {
						flag = false;
					}
				}
				return flag;
			}
		});

		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// A gap of more than 100 px between the root view and the WebView is read
						// as the keyboard being shown; for example, 1920 − 1100 = 820 logs
						// "shown".
						int heightDiff = root.getRootView().getHeight()
								- appView.getHeight();
						System.out.println("rl.getRootView().getHeight() = "
								+ root.getRootView().getHeight());
						System.out.println("rl.getHeight() = "
								+ appView.getHeight());
						System.out.println("heightDiff=" + heightDiff);
						InputMethodManager imm = (InputMethodManager) getContext()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);

						if (heightDiff > 100) {
							System.out.println("键盘弹出了");
						} else {
							System.out.println("键盘隐藏了");
						}
					}
				});

	}

	/**
	 * Parses a JSON string with keys url, img, title and content, where optString gives "" for a
	 * missing key. If the JSON fails to parse, all four stay null. The url is used as the title
	 * link, the shared link and the site address.
	 */
	public void showShare(String map) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		String url = null;
		String img = null;
		String title = null;
		String content = null;
		try {
			JSONObject jsonObject = new JSONObject(map);
			url = jsonObject.optString("url");
			img = jsonObject.optString("img");
			title = jsonObject.optString("title");
			content = jsonObject.optString("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		if(content == null || content.equals("")){
			content = "我是一段测试的文字";
		}
		oks.setText(content);
		// imageUrl是图片的网络路径
		oks.setImageUrl(img);
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		oks.show(GuideWeiChatNewsActivity.this);
	}

	/**
	 * Result 30 pushes the login status to the page. Result 20 selects the first tab of the
	 * parent, which assumes this activity runs inside MainMenuIPosActivity1. Any other code is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == 30) {
			mYjpay.getUserLoginStatus();
		} else if (resultCode == 20) {
			MainMenuIPosActivity1 par = (MainMenuIPosActivity1) getParent();
			par.rbs[0].setChecked(true);
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	/**
	 * Each resume while not logged in starts LoginActivity for a result with request code 0, and
	 * its result code is handled in onActivityResult.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		   if (!mSettings.getBoolean("isLogin", false)) {
			Intent i = new Intent(GuideWeiChatNewsActivity.this,
					LoginActivity.class);
			startActivityForResult(i, 0);

		}
	}

	/**
	 * Any page load error just shows a long toast asking the user to check the network.
	 */
	@Override
	public void onReceivedError(int errorCode, String description,
			String failingUrl) {
		Toast.makeText(getApplicationContext(), "请检查网络连接是否正常",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * The dialog can't be cancelled by back or an outside touch. It is shown only if the activity
	 * isn't finishing, since showing on a finishing window would fail.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder
				.setTitle(R.string.app_name)
				.setMessage(R.string.msg_app_quit)
				.setIcon(R.drawable.icon)
				.setCancelable(false)
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								JfpalApplication.exit();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		if (!isFinishing()) {
			AlertDialog alert = alertBuilder.create();
			alert.show();
		}
	}

	/**
	 * Filled by goHome from the saved "userIdentify" setting.
	 */
	String userIdentify = "";

	public class YjPay {
		/**
		 * Does nothing when the user is logged out. When logged in, it calls the page function
		 * getLoginStatuBack with {"username": saved BINDPHONENUM, "status":"1"} inside single
		 * quotes.
		 */
		@JavascriptInterface
		public void getUserLoginStatus() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					boolean isLogin = mSettings.getBoolean("isLogin", false);
					if (isLogin) {
						JSONObject json = new JSONObject();
						try {
							json.put("username",mSettings.getString("BINDPHONENUM", ""));
							if (isLogin) {
								json.put("status", "1");
							} else {
								json.put("status", "0");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						appView.loadUrl("javascript:getLoginStatuBack('"
								+ json.toString() + "')");
					}
				}
			});
		}

		/**
		 * Goes back one step in web history, then either keeps the saved user identity or opens
		 * the login screen.
		 */
		@JavascriptInterface
		public void goHome() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					appView.goBack();
					if (mSettings.getBoolean("isLogin", false)) {
						userIdentify = mSettings.getString("userIdentify", "");
					} else {
						startActivity(new Intent(GuideWeiChatNewsActivity.this,
								LoginActivity.class));
					}

				}
			});
		}

		/**
		 * Hands the page's JSON to showShare on the UI thread.
		 */
		@JavascriptInterface
		public void shareHtml(final String json) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					showShare(json);
				}
			});
		}

		/**
		 * Adds a full-screen translucent system-alert window holding an EditText, with
		 * FLAG_ALT_FOCUSABLE_IM set.
		 */
		@JavascriptInterface
		public void openInputMethod() {
			Log.e("openInputMethod", "openInputMethod");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The activity may finish between the script call and this run, so the overlay
					// is skipped in that case.
					if (isFinishing()) {
						return;
					}
					WindowManager wm = (WindowManager) GuideWeiChatNewsActivity.this
							.getSystemService(Context.WINDOW_SERVICE);
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
					params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
					params.format = PixelFormat.TRANSLUCENT;
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					params.height = WindowManager.LayoutParams.MATCH_PARENT;
					params.gravity = Gravity.CENTER;
					// Any earlier overlay is removed first, so at most one is ever attached.
					if (mInputView != null) {
						wm.removeView(mInputView);
					}
					mInputView = new EditText(GuideWeiChatNewsActivity.this);
					wm.addView(mInputView, params);
				}
			});
		}
	}
}
