/*
 * Robolectric tests of what a login brings from the server srv: the info text behind the logout
 * screen's info button, the login history kept in preferences, personal notices cached per phone,
 * and transactions the server has blocked. Each test puts its users into srv.users before logging
 * in through LoginActivity.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.server.AccountActions;
import com.vallanor.impay.server.User;
import com.vallanor.impay.ui.frzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The info texts and the transaction control the login screen fetches. */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoTest extends AccountTestBase {

	private static final String PHONE = "13800000007";

	@Test
	public void loginFetchesTheInfoTextsThatTheInfoButtonShows() throws Exception {
		srv.users.put(PHONE, new User(PHONE, "abc123"));
		login();

		AccountLogoutActivity a = Robolectric.buildActivity(AccountLogoutActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_info).getVisibility());
		click(a, R.id.btn_info);
		Intent it = shadowOf(a).getNextStartedActivity();
		NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, it).setup().get();
		// The notice screen shows the text the server keeps for AccountLogout, which the login
		// fetched.
		assertEquals(AccountActions.of(srv).intros.get("AccountLogout"), text(notice, R.id.tv_protocol));
	}

	private void login() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phonenum, PHONE);
		type(login, R.id.et_pwd, "abc123");
		click(login, R.id.btn_login);
		settle(login);
		// A successful login ends the screen with result 30.
		assertEquals(30, shadowOf(login).getResultCode());
	}

	@Test
	public void aLoginKeepsTheAccountsUsedBeforeInTheHistory() throws Exception {
		srv.users.put(PHONE, new User(PHONE, "abc123"));
		srv.users.put("13800000008", new User("13800000008", "abc123"));
		login();
		LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(other, R.id.et_phonenum, "13800000008");
		type(other, R.id.et_pwd, "abc123");
		click(other, R.id.btn_login);
		settle(other);
		// The latest login is member1 and the one before it moves to member2.
		assertEquals("13800000008", prefs.getString("member1", ""));
		assertEquals(PHONE, prefs.getString("member2", ""));
	}

	@Test
	public void handlingAReplyLeavesTheMainThreadUninterrupted() throws Exception {
		srv.users.put(PHONE, new User(PHONE, "abc123"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phonenum, PHONE);
		// a wrong password: handling that reply makes no blocking call, which would clear an interrupt set there
		type(login, R.id.et_pwd, "abc999");
		click(login, R.id.btn_login);
		// Joining the action thread makes sure the reply has arrived before the looper runs its
		// handling.
		login.actionThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(login.getString(R.string.msg_error) + "登录密码错误", ShadowToast.getTextOfLatestToast());
		// The looper ran the handling on this thread, so its interrupt flag must still be clear.
		assertFalse(Thread.currentThread().isInterrupted());
	}

	@Test
	public void aSecondLoginAddsNewPersonalNoticesToTheCachedOnes() throws Exception {
		srv.users.put(PHONE, new User(PHONE, "abc123"));
		srv.addNotice(PHONE, "到账通知", "第一笔");
		login();
		srv.addNotice(PHONE, "到账通知", "第二笔");
		login();
		NoticeResponse saved = new NoticeResponse();
		// Notices are cached under noticeSelf plus the phone; after two logins both notices, one
		// from each, must be there.
		saved.parseResponse(prefs.getString("noticeSelf" + PHONE, ""));
		assertEquals(2, saved.getList().size());
	}

	@Test
	public void aTransactionTheServerBlocksIsRefusedWithItsReason() throws Exception {
		srv.users.put(PHONE, new User(PHONE, "abc123"));
		// The block is keyed by the transaction name with a suffix, and its value is the reason
		// shown to the user.
		AccountActions.of(srv).blocked.put("UserRegister.Req_1111111111_1111111111", "注册功能暂停使用");
		login();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(again, R.id.btn_register);
		// Register starts no screen; the server's reason appears as a toast instead.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals("注册功能暂停使用", ShadowToast.getTextOfLatestToast());
	}
}
