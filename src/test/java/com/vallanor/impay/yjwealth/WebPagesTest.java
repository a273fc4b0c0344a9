/*
 * Opens screens that embed a web view and calls the JavaScript bridge they register under "yjpay"
 * the way a page's script would. An order passed to the bridge starts CommonPayMethodActivity with
 * a PayInfo. The shop test first fetches the shop page from the backend replacement and lifts the
 * order JSON out of it. With the amount altered, nothing starts; the untouched order goes on to
 * payment. findWebView finds the view in each screen.
 */
package com.vallanor.impay.yjwealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.melrefen.util.HttpConnection;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.server.BackendServer;
import com.vallanor.impay.taobao.GuideShopPersonInfoActivity;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.ui.roc1.Console;
import com.vallanor.impay.ui.roc1.Html5DemoActivity;
import com.vallanor.impay.ui.roc1.LicaitongActivity;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Test
	public void aWealthPageOrderGoesToPayment() throws Exception {
		// Robolectric's web view records the URL instead of fetching it, so no server runs in this
		// test.
		Intent open = new Intent().putExtra("url", "http://127.0.0.1/wealth/index.html");
		LicaitongActivity page = Robolectric.buildActivity(LicaitongActivity.class, open).setup().get();
		WebView web = findWebView(page);
		assertEquals("http://127.0.0.1/wealth/index.html", shadowOf(web).getLastLoadedUrl());
		WebAppInterface yjpay = (WebAppInterface) shadowOf(web).getJavascriptInterface("yjpay");
		yjpay.makeOrder("{\"amt\":\"10\",\"orderId\":\"W1\"}");
		Intent pay = shadowOf(page).getNextStartedActivity();
		assertEquals(CommonPayMethodActivity.class.getName(), pay.getComponent().getClassName());
		// The order id reaches PayInfo as its order description. The merchant id is not in the
		// JSON, so it comes from the app.
		PayInfo payInfo = (PayInfo) pay.getSerializableExtra("payInfo");
		assertEquals("0014000004", payInfo.getMerchantId());
		assertEquals("W1", payInfo.getOrderDesc());
	}

	@Test
	public void theShopPageOrderIsCheckedAndPaid() throws Exception {
		// The server takes a free port and is stopped in finally, so a failed assertion does not
		// leave it running.
		BackendServer srv = new BackendServer().start(0);
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE).edit()
					.putString("userIdentify", "U13800000031").putBoolean("isLogin", true).commit();
			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The active network is reported as connected Wi-Fi. The type name is set by
			// reflection so getTypeName() returns "WIFI".
			NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
			shadowOf(cm).setActiveNetworkInfo(wifi);
			GuideShopPersonInfoActivity shop = Robolectric.buildActivity(GuideShopPersonInfoActivity.class).setup().get();
			// The bridge is kept as a plain Object and called by reflection. setAccessible allows
			// the call even if its class is not public.
			Object yjpay = shadowOf(findWebView(shop)).getJavascriptInterface("yjpay");
			String page = new HttpConnection().getHttpConnection(srv.url("/shop/index.html?info=U13800000031"), "UTF-8");
			// The non-greedy group stops at the first `")`. It keeps the quotes, so
			// JSONValue.parse reads it as a string literal and unescapes it into the order JSON.
			Matcher order = Pattern.compile("makeOrder\\((\".*?\")\\)").matcher(page);
			assertTrue(order.find());
			String json = (String) JSONValue.parse(order.group(1));
			Method makeOrder = yjpay.getClass().getMethod("makeOrder", String.class);
			makeOrder.setAccessible(true);
			// Only the amount is changed. Idling lets any posted work run, and no screen may
			// start.
			makeOrder.invoke(yjpay, json.replace("10.00", "99.00"));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(shop).getNextStartedActivity());
			// The same order unchanged starts the payment, whose order description appears in the
			// JSON.
			makeOrder.invoke(yjpay, json);
			shadowOf(Looper.getMainLooper()).idle();
			PayInfo payInfo = (PayInfo) shadowOf(shop).getNextStartedActivity().getSerializableExtra("payInfo");
			assertEquals("0008000002", payInfo.getMerchantId());
			assertTrue(json.contains(payInfo.getOrderDesc()));
		} finally {
			srv.stop();
		}
	}

	@Test
	public void theHtml5DemoLoadsItsBundledPageWithTheConsole() throws Exception {
		Html5DemoActivity demo = Robolectric.buildActivity(Html5DemoActivity.class).setup().get();
		String url = shadowOf(findWebView(demo)).getLastLoadedUrl();
		assertEquals("file:///android_asset/web/www/apps/demohtml5/www/remotehtml/index.html", url);
		// Opening the asset shows the loaded URL points at a page that is bundled with the app.
		assertNotNull(demo.getAssets().open("web/www/apps/demohtml5/www/remotehtml/index.html"));
		assertNotNull((Console) shadowOf(findWebView(demo)).getJavascriptInterface("console"));
	}

	private static WebView findWebView(android.app.Activity a) {
		return findWebView(a.getWindow().getDecorView());
	}

	/**
	 * Depth-first search in child order: it returns the first WebView found, or null when the tree
	 * has none.
	 */
	private static WebView findWebView(android.view.View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = findWebView(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}
}
