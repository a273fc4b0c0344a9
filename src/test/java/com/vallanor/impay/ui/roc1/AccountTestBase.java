package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.https.HttpsUtils;
import com.vallanor.impay.server.BackendServer;
import com.vallanor.impay.server.User;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the backend replacement for the account tests and drives their screens. */
public abstract class AccountTestBase {

	protected BackendServer srv;
	protected SharedPreferences prefs;
	private Set<Thread> threadsBefore;

	@Before
	public void startServer() throws Exception {
		threadsBefore = Thread.getAllStackTraces().keySet();
		// a fresh HttpsUtils, as at an app's start: the one instance keeps each reply in a field (resultStr) that
		// every caller shares, and a request still running from an earlier test (such as the launcher's update
		// check, which waits 2 s before it posts) would blank the reply of this test's login (网络无响应)
		Field instance = HttpsUtils.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		if (HandSignActivity.cityLocationInfo == null) {
			HandSignActivity.cityLocationInfo = new LocationInfo("0", "0");
		}
		srv = new BackendServer().start(0);
		srv.useForApp();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
	}

	/**
	 * also waits (a second and a half at most) for the threads the test started, such as a code countdown's one-second
	 * tick, so that what they post reaches this test's main looper, which is reset, not the next test's
	 */
	@After
	public void stopServer() throws InterruptedException {
		srv.stop();
		long end = System.currentTimeMillis() + 1500;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!threadsBefore.contains(t) && !t.isDaemon()) {
				t.join(Math.max(1, end - System.currentTimeMillis()));
			}
		}
	}

	/** lets the activity's request, and those its replies start, finish and be handled */
	protected static void settle(BaseActivity a) throws InterruptedException {
		Thread t;
		do {
			t = a.actionThread;
			if (t != null) {
				t.join();
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (a.actionThread != t);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** confirms the dialog shown last */
	protected static void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** a user with a real name and ID number, logged in through the app's UserLogin like LoginActivity does */
	protected User loggedInUser(String phone, String password) throws Exception {
		User user = new User(phone, password);
		user.realName = "张三";
		user.identity = "110101199001011234";
		srv.users.put(phone, user);
		prefs.edit().putString("BINDPHONENUM", phone).putString("realName", user.realName)
				.putString("usrIdentity", user.identity).putBoolean("isLogin", true).commit();
		PayInfo payInfo = new PayInfo();
		payInfo.setIMEI("");
		payInfo.setIPAddress("");
		payInfo.setDoAction("UserLogin");
		payInfo.setPhoneNum(phone);
		payInfo.setPwd(password);
		ArrayList<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();
		params.add(param("mobileNo", phone));
		params.add(param("password", payInfo.getPwd()));
		payInfo.setParam(params);
		assertEquals("0000", HttpsUtils.getInstance().HttpsPost(true, "UserLogin", payInfo).getResultValue());
		return user;
	}

	private static HashMap<String, Object> param(String key, String value) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		map.put("value", value);
		return map;
	}
}
