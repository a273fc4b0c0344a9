/*
 * Cancels a logged-in account from the account tab through AccountLogoutActivity, against the
 * backend that AccountTestBase starts. The test checks that the commit is refused until a reason
 * is checked, that a successful commit removes the user from the backend, and that the tab, once
 * given result 128, sends a change-password tap to LoginActivity.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.vallanor.impay.ui.frzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountLogoutActivityTest extends AccountTestBase {

	private static final String PHONE = "13800000003";

	/** from the account tab, which counts itself logged out once the account is cancelled */
	@Test
	public void cancelsTheLoggedInAccount() throws Exception {
		loggedInUser(PHONE, "abc123");
		AccountManageActivity tab = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
		click(tab, R.id.layoutAccountLogout);
		// The tab starts the screen for a result, and this intent is later used to hand result 128
		// back.
		Intent it = shadowOf(tab).getNextStartedActivityForResult().intent;
		AccountLogoutActivity a = Robolectric.buildActivity(AccountLogoutActivity.class, it).setup().get();
		assertEquals(PHONE, text(a, R.id.et_phoneNumber));
		type(a, R.id.et_password, "abc123");
		type(a, R.id.et_password_confirm, "abc123");
		click(a, R.id.tv_agree);
		// The validation code is requested, its dialog is confirmed, and the code the backend
		// stored for this phone under UserRegister is typed in.
		click(a, R.id.btn_get_validate_code);
		settle(a);
		clickOk();
		type(a, R.id.et_validate_code, srv.smsCode(PHONE, "UserRegister"));

		click(a, R.id.btn_commit);
		// With no reason checked, the commit is refused before any request is made, so the user
		// still exists.
		assertEquals("请选择注销原因", ShadowToast.getTextOfLatestToast());
		assertTrue(srv.users.containsKey(PHONE));

		((CheckBox) a.findViewById(R.id.checkBox2)).setChecked(true);
		click(a, R.id.btn_commit);
		settle(a);
		clickOk();
		assertEquals(128, shadowOf(a).getResultCode());
		assertFalse(srv.users.containsKey(PHONE));

		// The result is passed back to the tab by hand; only after it does change password lead to
		// LoginActivity.
		shadowOf(tab).receiveResult(it, 128, null);
		click(tab, R.id.layoutChangePwd);
		assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}
}
