/*
 * Notices added on srv show up in the notice manager only when its add button reloads the list.
 * The tests check that a notice added after the last reload is listed first with tag 1 while older
 * ones carry tag 0. They also check that opening a notice clears its tag in the copy saved in the
 * preferences under "notice" plus the bound phone. Pushed notices, addressed to that phone, are
 * listed after the push button switches lists. The desktop popup drops a notice once it is read
 * and keeps the saved tags through a stop and restart.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.ui.frzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends AccountTestBase {

	private static final String PHONE = "13800000004";

	/**
	 * The first call in a test records what the list held; a notice added between two calls is the
	 * one the second call reports as new.
	 */
	private NoticeManageActivity refreshed() throws Exception {
		NoticeManageActivity a = Robolectric.buildActivity(NoticeManageActivity.class).setup().get();
		click(a, R.id.btn_add);
		settle(a);
		return a;
	}

	/**
	 * Robolectric makes no layout pass on its own, so the list is measured and laid out in a fixed
	 * 480 by 2000 box; without this getChildAt returns null because no rows exist yet.
	 */
	private static ListView list(android.app.Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 2000);
		return lv;
	}

	@Test
	public void noticeManagerLoadsNewNoticesAndOpensOne() throws Exception {
		prefs.edit().putString("BINDPHONENUM", PHONE).commit();
		refreshed();
		srv.addNotice(null, "停机维护", "今晚停机维护两小时。");
		NoticeManageActivity a = refreshed();
		ListView lv = list(a, R.id.lv_notice);
		assertEquals(2, lv.getAdapter().getCount());
		NoticeInfo newest = (NoticeInfo) lv.getAdapter().getItem(0);
		assertEquals("停机维护", newest.getNoticeTitle());
		assertEquals(1, newest.getTag());
		assertEquals(0, ((NoticeInfo) lv.getAdapter().getItem(1)).getTag());

		// Clicking the title view of the first row opens the detail screen, and opening it
		// rewrites the saved list with that notice's tag set to 0.
		lv.getChildAt(0).findViewById(R.id.tv_notice).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(NoticeAnnounceActivity.class.getName(), it.getComponent().getClassName());
		NoticeAnnounceActivity detail = Robolectric.buildActivity(NoticeAnnounceActivity.class, it).setup().get();
		assertEquals("今晚停机维护两小时。", text(detail, R.id.tv_content));
		NoticeResponse saved = new NoticeResponse();
		saved.parseResponse(prefs.getString("notice" + PHONE, ""));
		assertEquals(0, saved.getList().get(0).getTag());

		srv.addNotice(PHONE, "到账通知", "您有一笔款项到账。");
		// The push button switches to the pushed list and the add button reloads it, so the notice
		// just addressed to PHONE becomes the first row.
		click(a, R.id.btn_push);
		click(a, R.id.btn_add);
		settle(a);
		list(a, R.id.lv_notice).getChildAt(0).findViewById(R.id.tv_notice).performClick();
		it = shadowOf(a).getNextStartedActivity();
		NoticePushAnnounceActivity push = Robolectric.buildActivity(NoticePushAnnounceActivity.class, it).setup().get();
		assertEquals("到账通知", text(push, R.id.tv_notice_title));
	}

	@Test
	public void deskTopPopupMarksTheReadNoticeAndSurvivesAStop() throws Exception {
		prefs.edit().putString("BINDPHONENUM", PHONE).commit();
		srv.addNotice(null, "停机维护", "今晚停机维护两小时。");
		refreshed();
		ActivityController<NoticeDeskTopActivity> c = Robolectric.buildActivity(NoticeDeskTopActivity.class).setup();
		ListView lv = list(c.get(), R.id.notice_listView);
		assertEquals(2, lv.getAdapter().getCount());
		// The item click shows the notice in a dialog and removes it from the popup's list, so the
		// count falls from 2 to 1.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, lv.getAdapter().getCount());

		// A full stop and restart must leave the screen usable; only after the second stop is the
		// saved list read, where exactly one of the two notices has tag 1, so their tags sum to 1.
		c.pause().stop().restart().start().resume();
		assertNotNull(c.get().findViewById(R.id.notice_listView));
		c.pause().stop();
		NoticeResponse saved = new NoticeResponse();
		saved.parseResponse(prefs.getString("notice" + PHONE, ""));
		assertEquals(1, saved.getList().get(0).getTag() + saved.getList().get(1).getTag());
	}
}
