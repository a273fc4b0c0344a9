/*
 * Drives three screens reached from the more menu, each opened by clicking its row and building
 * the screen from the intent that click started. It checks the version text built from the app
 * name and the client version constant, that choosing the third radio button on the reader setting
 * screen stores device_type 8196 in the preferences, and that the follow-us button only toasts a
 * hint when the messaging app is not installed.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.vallanor.impay.ui.frzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends AccountTestBase {

	/**
	 * Clicks the row, asserts that the intent the menu started names the expected class, and
	 * builds that screen from the same intent so its extras reach it; unlike MoneyTestBase.open,
	 * the new screen is not idled or settled here.
	 */
	private <T extends android.app.Activity> T open(MoreActivity more, int row, Class<T> screen) {
		click(more, row);
		Intent it = shadowOf(more).getNextStartedActivity();
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	@Test
	public void moreMenuOpensVersionSwiperSettingAndFollowUs() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		VersionActivity version = open(more, R.id.layoutVersionInfo, VersionActivity.class);
		assertEquals(version.getString(R.string.app_name) + "\n版本号：" + com.vallanor.impay.base.Constants.CLIENTVERSION,
				text(version, R.id.tv_content));

		SwiperSettingActivity setting = open(more, R.id.tv_swiper_setting, SwiperSettingActivity.class);
		((RadioButton) setting.findViewById(R.id.radio3)).performClick();
		// The radio button's click handler writes the choice at once, so no settle is needed
		// before reading the preference.
		assertEquals(8196, prefs.getInt("device_type", 0));

		MoreFollowUsActivity follow = open(more, R.id.TextView05, MoreFollowUsActivity.class);
		click(follow, R.id.btn_open_wx);
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
	}
}
