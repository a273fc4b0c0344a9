/*
 * Covers the path from the launcher to the main menu, then login and the account tab. launch()
 * builds ImPayActivity and polls the main looper until it starts MainMenuIPosActivity1, whose
 * intent may carry an updateInfo extra. homeTab turns the tab host's current tab into a
 * HomeActivity by hand. The other tests first set up the backend server (update versions, users,
 * balances, token lifetime) and then check started activities, result codes, stored preferences
 * and toasts. Each test builds its own activities, so only the server and the preferences link the
 * steps.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.server.PayActions;
import com.vallanor.impay.server.User;
import com.vallanor.impay.taobao.MainMenuIPosActivity1;
import com.vallanor.impay.ui.frzf.R;

import java.io.File;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher, update check, main menu with the home grid, login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AccountTestBase {

	/** runs the launcher until it leaves (its update check waits 2 s, then asks ClientUpdate2) */
	private Intent launch() throws Exception {
		// The update check finishes asynchronously, so the loop sleeps 20 ms and idles the main
		// looper each round, for up to 500 rounds (about 10 s), until the launcher has started
		// something.
		ImPayActivity launcher = Robolectric.buildActivity(ImPayActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(launcher).getNextStartedActivity();
		}
		// A null here means the launcher never left; the next screen must always be the main menu,
		// whether or not an update is offered.
		assertNotNull(next);
		assertEquals(MainMenuIPosActivity1.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private HomeActivity homeTab(MainMenuIPosActivity1 menu) {
		// Robolectric does not start a tab's content, so the intent behind the current tab spec is
		// built into an activity here; the first tab must be HomeActivity.
		Intent tab = shadowOf(shadowOf(menu.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(HomeActivity.class.getName(), tab.getComponent().getClassName());
		return Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
	}

	@Test
	public void startReachesMainMenuWithHomeGrid() throws Exception {
		Intent next = launch();
		// With the server's default versions no update is offered, so the extra is absent and the
		// menu shows no alert.
		assertNull(next.getSerializableExtra("updateInfo"));
		MainMenuIPosActivity1 menu = Robolectric.buildActivity(MainMenuIPosActivity1.class, next).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		GridView grid = (GridView) homeTab(menu).findViewById(R.id.gridView1);
		// The home grid holds 32 services, the first being credit card repayment.
		assertEquals(32, grid.getAdapter().getCount());
		assertEquals("信用卡还款", grid.getAdapter().getItem(0));
	}

	@Test
	public void updateIsOfferedAndDownloadedFromTheServer() throws Exception {
		// The test expects a mandatory update from these values, and it expects the note text to
		// appear in the menu's alert.
		srv.latestVersion = "9.9";
		srv.minVersion = "9.0";
		srv.updateUrl = srv.url("/download/impay-9.9.apk");
		srv.updateNotes.add("修复问题");
		Intent next = launch();
		UpdateInfo info = (UpdateInfo) next.getSerializableExtra("updateInfo");
		assertEquals(srv.updateUrl, info.getUpdateUrl());
		assertTrue(info.getMustUpdate());
		// The launcher also keeps the offered update in the static JfpalApplication.update, with
		// the same download URL.
		assertEquals(info.getUpdateUrl(), JfpalApplication.update.getUpdateUrl());
		Robolectric.buildActivity(MainMenuIPosActivity1.class, next).setup();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("修复问题"));

		// Given the same updateInfo, LoginActivity shows the download dialog; tapping its button
		// fetches the file from updateUrl.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("updateInfo", info)).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload1).performClick();
		Intent install = null;
		// The download runs asynchronously, so the loop polls every 10 ms for up to about 5 s
		// until the install intent is started.
		for (int i = 0; i < 500 && install == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(login).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent is a VIEW on the saved file, and its first line must equal what the
		// server serves, which proves the bytes came from srv.
		Scanner in = new Scanner(new File(install.getData().getPath()), "UTF-8");
		assertEquals("impay 9.9", in.nextLine());
		in.close();
	}

	@Test
	public void loginFromTheGridOpensTheTappedService() throws Exception {
		srv.users.put("13800000001", new User("13800000001", "123456"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		// Grid position 2 needs a login, so the tap starts LoginActivity first; the same intent is
		// later used as the request when its result is returned to home.
		grid.performItemClick(null, 2, 0);
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.et_phonenum, "13800000001");
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.btn_login);
		settle(login);
		assertTrue(prefs.getBoolean("isLogin", false));
		// After login the password is not kept in preferences, and a welcome notice is stored
		// under "notice" followed by the phone number.
		assertEquals("", prefs.getString("PASSWORD", ""));
		assertTrue(prefs.getString("notice13800000001", "").contains("欢迎"));
		assertTrue(login.isFinishing());
		assertEquals(30, shadowOf(login).getResultCode());

		// Returning result code 30 to home resumes the tapped service, which for grid position 2
		// is mobile recharge.
		shadowOf(home).receiveResult(toLogin, 30, shadowOf(login).getResultIntent());
		assertEquals(MobileRechargeActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		srv.users.put("13800000002", new User("13800000002", "123456"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phonenum, "13800000002");
		type(login, R.id.et_pwd, "654321");
		click(login, R.id.btn_login);
		settle(login);
		// The toast shows the server's "wrong login password" message after an error prefix, and
		// no login flag is stored.
		assertEquals("错误：登录密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(prefs.getBoolean("isLogin", false));
	}

	@Test
	public void accountTabOpensWithdrawalWithTheCashTheServerHolds() throws Exception {
		// Adds 12345 to the balance; the withdrawal intent must carry that number unchanged as the
		// string cashAmt, along with the user's real name.
		PayActions.addBalance(loggedInUser("13800000003", "123456"), 12345);
		AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
		click(account, R.id.rlAccountBalance);
		settle(account);
		Intent toCash = shadowOf(account).getNextStartedActivity();
		assertEquals(BusinessToCashActivity.class.getName(), toCash.getComponent().getClassName());
		assertEquals("12345", toCash.getStringExtra("cashAmt"));
		assertEquals("张三", toCash.getStringExtra("realName"));
	}

	@Test
	public void anExpiredLoginLeadsToTheLoginScreenAgain() throws Exception {
		loggedInUser("13800000004", "123456");
		// With a negative token lifetime on the server, the balance request made after login is
		// expected to fail as an expired login.
		srv.tokenTtlMillis = -1;
		AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
		click(account, R.id.rlAccountBalance);
		settle(account);
		// Acknowledging the alert about the expired login must lead to ReLoginActivity.
		clickOk();
		assertEquals(ReLoginActivity.class.getName(),
				shadowOf(account).getNextStartedActivity().getComponent().getClassName());
	}
}
