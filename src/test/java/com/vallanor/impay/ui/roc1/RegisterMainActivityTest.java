/*
 * Drives the registration screen under Robolectric against the in-process backend server. fillForm
 * builds the activity and fills phone, password, confirmation and agreement. Each test then
 * requests a code, types it (or a wrong one) and commits. Success is checked through the
 * activity's result and the server's user table. Refusals are checked through the latest toast and
 * the absence of any started request or issued code.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vallanor.impay.ui.frzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterMainActivityTest extends AccountTestBase {

	/**
	 * One phone is used in every test, because the server's code and user lookups are keyed by it,
	 * so fillForm and the assertions must use the same value.
	 */
	private static final String PHONE = "13800000001";

	/**
	 * Builds a fresh activity on each call, so tests share no screen state; only the confirmation
	 * varies, which lets one test provoke the mismatch check.
	 */
	private RegisterMainActivity fillForm(String confirm) {
		RegisterMainActivity a = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
		type(a, R.id.et_phoneNumber, PHONE);
		type(a, R.id.et_password, "abc123");
		type(a, R.id.et_password_confirm, confirm);
		click(a, R.id.btn_agree);
		return a;
	}

	@Test
	public void registersWithTheCodeTheServerSent() throws Exception {
		RegisterMainActivity a = fillForm("abc123");
		click(a, R.id.btn_protocol);
		// The protocol button starts another activity, so its intent is replayed into a real
		// RegisterProtocolActivity to read the text, which must begin with the app name and "user
		// service agreement".
		Intent protocol = shadowOf(a).getNextStartedActivity();
		RegisterProtocolActivity p = Robolectric.buildActivity(RegisterProtocolActivity.class, protocol).setup().get();
		assertTrue(text(p, R.id.tv_protocol).startsWith(a.getString(R.string.app_name) + "用户服务协议"));

		click(a, R.id.btn_get_validate_code);
		settle(a);
		clickOk();
		assertFalse(a.findViewById(R.id.btn_get_validate_code).isEnabled());
		// The code is read back from the server under the purpose key "UserRegister", so the test
		// types exactly what was issued for this phone.
		type(a, R.id.et_validate_code, srv.smsCode(PHONE, "UserRegister"));
		click(a, R.id.btn_commit);
		settle(a);
		clickOk();

		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The default of true makes a missing isLogin extra fail this check, so the result must
		// explicitly say false.
		assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("isLogin", true));
		assertEquals("abc123", srv.users.get(PHONE).password);
	}

	@Test
	public void refusesAWrongCode() throws Exception {
		RegisterMainActivity a = fillForm("abc123");
		click(a, R.id.btn_get_validate_code_voice);
		settle(a);
		clickOk();
		// Picks a six-digit code that surely differs from the issued one: 000000, or 111111 if
		// 000000 happens to be the issued code.
		type(a, R.id.et_validate_code, srv.smsCode(PHONE, "UserRegister").equals("000000") ? "111111" : "000000");
		click(a, R.id.btn_commit);
		settle(a);

		assertFalse(srv.users.containsKey(PHONE));
		// The toast must report a wrong verification code, and the screen stays open for another
		// attempt.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("验证码错误"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void refusesMismatchedPasswordsAndEmptyFields() throws Exception {
		// Confirmation abc124 against password abc123 must be refused before any code is
		// requested.
		RegisterMainActivity a = fillForm("abc124");
		click(a, R.id.btn_get_validate_code);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		type(a, R.id.et_password_confirm, "abc123");
		click(a, R.id.btn_commit);
		// With matching passwords but no code typed, committing is refused with "code cannot be
		// empty".
		assertEquals("校验码不能为空", ShadowToast.getTextOfLatestToast());

		type(a, R.id.et_phoneNumber, "");
		click(a, R.id.btn_get_validate_code);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// No background action was started and no code was issued for the phone, so none of the
		// three refusals reached the server.
		assertNull(a.actionThread);
		assertNull(srv.smsCode(PHONE, "UserRegister"));
	}
}
