/*
 * Covers recovering a password over two screens, its refusals, and changing a password on the
 * modify screen with the in-app digit keyboard. The account lives in srv.users with password
 * old123, and each SMS code is read back from srv.smsCode by phone and purpose. findPassword fills
 * the first screen and returns the intent that starts the reset screen; reset builds that screen
 * and submits the new password twice. Success is judged by the password now stored on the server
 * and by the result codes handed back up, which finish both screens.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vallanor.impay.server.User;
import com.vallanor.impay.ui.frzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountTestBase {

	private static final String PHONE = "13800000002";

	/** fills FindPasswordActivity, requests the code and goes on to ResetPasswordActivity */
	private Intent findPassword(FindPasswordActivity a, boolean rightCode) throws Exception {
		// The phone, real name and identity number match the user that user() puts in srv.users.
		type(a, R.id.et_phoneNumber, PHONE);
		type(a, R.id.et_realName, "张三");
		type(a, R.id.et_identity, "110101199001011234");
		click(a, R.id.btn_get_validate_code);
		settle(a);
		// Closes the dialog shown after the code request, before the code is read back and typed.
		clickOk();
		String code = srv.smsCode(PHONE, "RetrievePassword");
		// For a wrong code it types 999999, or 888888 if the real code happens to be 999999, so
		// the typed code always differs from the one sent.
		type(a, R.id.et_validate_code, rightCode ? code : code.equals("999999") ? "888888" : "999999");
		click(a, R.id.btn_next);
		// The code is not checked on this screen: even a wrong one leads on to
		// ResetPasswordActivity, and it is refused only when the reset is submitted.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private ResetPasswordActivity reset(Intent it, String pwd, String confirm) throws Exception {
		ResetPasswordActivity r = Robolectric.buildActivity(ResetPasswordActivity.class, it).setup().get();
		type(r, R.id.et_new_password, pwd);
		type(r, R.id.et_confirm_password, confirm);
		click(r, R.id.btn_ok);
		settle(r);
		return r;
	}

	@Test
	public void findPasswordSetsTheNewPasswordAndClosesBothScreens() throws Exception {
		srv.users.put(PHONE, user());
		FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		Intent it = findPassword(a, true);
		// The identity number typed on the first screen travels to the reset screen as the extra
		// "identity".
		assertEquals("110101199001011234", it.getStringExtra("identity"));

		ResetPasswordActivity r = reset(it, "new456", "new456");
		// The success dialog must be closed before the reset screen sets its result code 128.
		clickOk();
		assertEquals(128, shadowOf(r).getResultCode());
		assertEquals("new456", srv.users.get(PHONE).password);
		// Handing 128 back to the first screen is what makes it finish, closing both screens.
		shadowOf(a).receiveResult(it, 128, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void resetRefusesAWrongCodeAndMismatchedPasswords() throws Exception {
		srv.users.put(PHONE, user());
		FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		Intent it = findPassword(a, false);

		// Mismatched entries are refused first with the mismatch toast; once the confirmation
		// matches, the wrong code is refused with a toast containing the code error text, the
		// screen stays open and the stored password is still old123.
		ResetPasswordActivity r = reset(it, "new456", "new457");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(r, R.id.et_confirm_password, "new456");
		click(r, R.id.btn_ok);
		settle(r);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("验证码错误"));
		assertFalse(r.isFinishing());
		assertEquals("old123", srv.users.get(PHONE).password);
	}

	@Test
	public void modifyPasswordTypedOnTheInAppKeyboard() throws Exception {
		loggedInUser(PHONE, "123456");
		ModifyPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		EditText original = (EditText) a.findViewById(R.id.et_original_pwd);
		long now = SystemClock.uptimeMillis();
		// An ACTION_UP touch on the original password field opens the digit keyboard as a popup
		// window, whose content view is the keyboard used below.
		original.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		View keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// btn_next moves typing to the following field and btn_pre back one, so after three
		// entries and one step back the new password field has focus, while the typed digits stay
		// in their fields.
		press(keyboard, "123456");
		keyboard.findViewById(R.id.btn_next).performClick();
		press(keyboard, "654321");
		keyboard.findViewById(R.id.btn_next).performClick();
		press(keyboard, "654321");
		keyboard.findViewById(R.id.btn_pre).performClick();
		assertTrue(((EditText) a.findViewById(R.id.et_new_password)).isFocused());
		assertEquals("123456", original.getText().toString());
		assertEquals("654321", text(a, R.id.et_confirm_password));

		click(a, R.id.btn_get_validate_code);
		settle(a);
		clickOk();
		// The code for this flow is stored under the purpose UserUpdatePwd, not the
		// RetrievePassword used when recovering a password.
		type(a, R.id.et_validate_code, srv.smsCode(PHONE, "UserUpdatePwd"));
		click(a, R.id.btn_ok);
		settle(a);
		// After the dialog that reports the change is closed, the screen finishes and the server
		// holds 654321.
		clickOk();
		assertTrue(a.isFinishing());
		assertEquals("654321", srv.users.get(PHONE).password);
	}

	/** presses the shuffled digit keys showing each digit of the text */
	private static void press(View keyboard, String digits) {
		// The digit keys btn_digital1 to btn_digital10 are looked up by resource name because
		// their labels are shuffled; each character clicks the first key whose label equals it,
		// and a character with no matching key is skipped.
		for (char c : digits.toCharArray()) {
			for (int i = 1; i <= 10; i++) {
				Button key = (Button) keyboard.findViewById(keyboard.getResources().getIdentifier("btn_digital" + i, "id",
						keyboard.getContext().getPackageName()));
				if (key.getText().toString().equals(String.valueOf(c))) {
					key.performClick();
					break;
				}
			}
		}
		// Runs the work the key clicks posted to the main looper so the fields show the typed
		// digits before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Holds old123, the name and the identity number that findPassword types, so both the recovery
	 * and the refusal checks have a known starting password.
	 */
	private static User user() {
		User u = new User(PHONE, "old123");
		u.realName = "张三";
		u.identity = "110101199001011234";
		return u;
	}
}
