package com.vallanor.impay.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.server.User;
import com.vallanor.impay.ui.roc1.AccountTestBase;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests built and posted by HttpsUtils the way BaseActivity sends them, answered by the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HttpsUtilsTest extends AccountTestBase {

	private static final String PHONE = "13800001111";

	/**
	 * what BaseActivity.initNetwork, AddHashMap and doAction put into PayInfo before HttpsPost; a password is
	 * RSA-encrypted by PayInfo.setPwd and sent as "password"
	 */
	private EpaymentXMLData send(String action, String password, String... keyValues) throws Exception {
		PayInfo payInfo = new PayInfo();
		payInfo.setIMEI("860000000000001");
		payInfo.setIPAddress("127.0.0.1");
		payInfo.setPhoneNum(PHONE);
		payInfo.setDoAction(action);
		ArrayList<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();
		if (password != null) {
			payInfo.setPwd(password);
			keyValues = append(keyValues, "password", payInfo.getPwd());
		}
		for (int i = 0; i < keyValues.length; i += 2) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("key", keyValues[i]);
			map.put("value", keyValues[i + 1]);
			params.add(map);
		}
		payInfo.setParam(params);
		return HttpsUtils.getInstance().HttpsPost(true, action, payInfo);
	}

	private static String[] append(String[] a, String k, String v) {
		String[] r = Arrays.copyOf(a, a.length + 2);
		r[a.length] = k;
		r[a.length + 1] = v;
		return r;
	}

	@Test
	public void registerLoginAndQueryThroughTheReplacement() throws Exception {
		assertEquals("0000", send("GetMobileMac", null, "mobileNo", PHONE, "appType", "UserRegister", "orderId", "").getResultValue());
		long logNo = Long.parseLong(CryptoUtils.getInstance().getTransLogNo());
		String code = srv.smsCode(PHONE, "UserRegister");
		assertEquals("0000", send("UserRegister", "pass123", "mobileNo", PHONE, "userName", PHONE,
				"referrerMobileNo", "", "mobileMac", code).getResultValue());
		// UserRegister repeats the transaction log number of the code request, other actions take a new one
		assertEquals(logNo, Long.parseLong(CryptoUtils.getInstance().getTransLogNo()));

		EpaymentXMLData login = send("UserLogin", "pass123", "mobileNo", PHONE);
		assertEquals("0000", login.getResultValue());
		assertEquals("0", login.getFlag());
		assertEquals(logNo + 1, Long.parseLong(CryptoUtils.getInstance().getTransLogNo()));

		// the token UserLogin returned is sent with the next request, whose JSON body comes back in JSONData
		EpaymentXMLData info = send("UserInfoQuery", null, "mobileNo", PHONE);
		assertEquals("0000", info.getResultValue());
		QueryUserInfoResponse response = new QueryUserInfoResponse();
		response.parseResponse(info.getJSONData());
		assertEquals("U" + PHONE, response.getUserInfo().getUserIdentify());
	}

	@Test
	public void refusedRequestsComeBackAsCodeAndMessage() throws Exception {
		srv.users.put(PHONE, new User(PHONE, "pass123"));
		EpaymentXMLData login = send("UserLogin", "wrong99", "mobileNo", PHONE);
		assertEquals("0103", login.getResultValue());
		assertEquals("登录密码错误", login.getResultMessage());
		assertNull(login.getToken());
		// without a login of this server the token HttpsUtils sends is unknown: the app's "login again" code
		assertEquals("0002", send("UserInfoQuery", null, "mobileNo", PHONE).getResultValue());

		// a code that was never issued
		EpaymentXMLData register = send("UserRegister", "pass123", "mobileNo", "13800002222", "mobileMac", "123456");
		assertEquals("0104", register.getResultValue());
	}

	@Test
	public void unreachableServerGivesTheNetworkErrorText() throws Exception {
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		Constants.BASE_RELEASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/unifiedAction.do";
		try {
			send("UserLogin", "pass123", "mobileNo", PHONE);
			fail("no exception");
		} catch (Exception e) {
			assertEquals("网络连接异常,请检查网络设置", HttpsUtils.getInstance().getExceptionMsg());
		}
	}
}
