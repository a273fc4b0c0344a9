/*
 * Runs the pull service under Robolectric against the backend that AccountTestBase starts, then
 * counts the notifications it posts. The test checks that a public notice raises one notification
 * on the first pull, and that a second pull raises none after the first one is cancelled.
 */
package com.vallanor.impay.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.roc1.AccountTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicePullDataTest extends AccountTestBase {

	@Before
	public void useSettings() {
		// Code that reads the static BaseActivity.mSettings then sees the preferences
		// AccountTestBase opened, not a leftover from an earlier test.
		BaseActivity.mSettings = prefs;
	}

	private int notificationsAfterAPull() throws Exception {
		ServicePullData service = Robolectric.buildService(ServicePullData.class).create().startCommand(0, 1).get();
		// The service does its work off the main thread, so this polls up to 500 × 10 ms, about 5
		// s, until mEXMLData is set.
		for (int i = 0; i < 500 && service.mEXMLData == null; i++) {
			Thread.sleep(10);
		}
		// The extra pause and the idle let whatever the service posts to the main looper run
		// before the count is taken.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).size();
	}

	@Test
	public void aNewPublicNoticeRaisesTheNotificationOnce() throws Exception {
		// the replacement starts with one public notice
		assertEquals(1, notificationsAfterAPull());
		((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
				.cancelAll();
		// After the cancel the count starts from zero, so a 0 here means the same notice was not
		// raised a second time.
		assertEquals(0, notificationsAfterAPull());
	}
}
