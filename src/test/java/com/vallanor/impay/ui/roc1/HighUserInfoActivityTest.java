/*
 * Robolectric test of the VIP certification screen: it shows the masked identity number, asks the
 * card reader for a card number with doAction BankCardNum, and submits that number. Feeding back a
 * 129 result with the number, submitting and confirming ends the screen with 128 and records the
 * certification in the high_authFlag preference and on the server's user; a new instance then
 * hides submit and shows the saved number.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.vallanor.impay.server.User;
import com.vallanor.impay.ui.frzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighUserInfoActivityTest extends AccountTestBase {

	private static final String PHONE = "13800000006";

	@Test
	public void submitsTheReadCardForVipAndShowsItAfterwards() throws Exception {
		User user = loggedInUser(PHONE, "abc123");
		HighUserInfoActivity a = Robolectric.buildActivity(HighUserInfoActivity.class).setup().get();
		assertEquals("110101**********34", text(a, R.id.tv_identity));
		click(a, R.id.btn_gain_num);
		Intent reader = shadowOf(a).getNextStartedActivity();
		assertEquals("BankCardNum", ((com.vallanor.impay.data.PayInfo) reader.getSerializableExtra("payInfo")).getDoAction());
		shadowOf(a).receiveResult(reader, 129, new Intent().putExtra("result", "6222020200112233445"));
		click(a, R.id.btn_ok);
		settle(a);
		clickOk();
		assertEquals(128, shadowOf(a).getResultCode());
		assertEquals("1", prefs.getString("high_authFlag", ""));
		assertEquals("1", user.vipCert);

		HighUserInfoActivity again = Robolectric.buildActivity(HighUserInfoActivity.class).setup().get();
		settle(again);
		assertEquals(View.GONE, again.findViewById(R.id.btn_ok).getVisibility());
		assertEquals("6222020200112233445", text(again, R.id.tvCardNum));
	}
}
