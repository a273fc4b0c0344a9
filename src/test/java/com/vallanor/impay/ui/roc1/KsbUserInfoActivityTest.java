/*
 * Robolectric test of the points screen for an unknown user: confirming the first dialog registers
 * the user, after which the screen shows the phone number and zero points and the server's user
 * holds a ksbPassword. Once 120 points are set on that user, a second instance shows them along
 * with the title passed in the intent.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.vallanor.impay.server.User;
import com.vallanor.impay.ui.frzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KsbUserInfoActivityTest extends AccountTestBase {

	private static final String PHONE = "13800000005";

	@Test
	public void registersAnUnknownUserThenShowsItsPoints() throws Exception {
		User user = loggedInUser(PHONE, "abc123");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), KsbUserInfoActivity.class).putExtra("title", "积分查询");
		KsbUserInfoActivity a = Robolectric.buildActivity(KsbUserInfoActivity.class, it).setup().get();
		settle(a);
		clickOk();
		settle(a);
		assertEquals(PHONE, text(a, R.id.tv_ksb_user));
		assertEquals("0", text(a, R.id.tv_ksb_integral));
		assertEquals("000005", user.data.get("ksbPassword"));

		user.data.put("ksbPoints", "120");
		KsbUserInfoActivity again = Robolectric.buildActivity(KsbUserInfoActivity.class, it).setup().get();
		settle(again);
		assertEquals("积分查询", text(again, R.id.tv_title));
		assertEquals("120", text(again, R.id.tv_ksb_integral));
	}
}
