/*
 * Drives the coupon search screens end to end under Robolectric. The first test picks a city,
 * lists the places for it and for one business circle, then follows a place to its coupons, one
 * coupon's details and its shops. The second test calls each coupon service directly and checks
 * how many items it returns.
 */
package com.melrefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melrefen.config.DingdingUrl;
import com.melrefen.service.impl.CouponBrandImpl;
import com.melrefen.service.impl.CouponCommentsImpl;
import com.melrefen.service.impl.CouponCtiyImpl;
import com.melrefen.service.impl.CouponDetailsImpl;
import com.vallanor.impay.myshop.ShopTestBase;
import com.vallanor.impay.ui.frzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponTest extends ShopTestBase {

	/** waits for the screen's download thread and the handler message it posts */
	private static Intent nextStarted(Activity a) throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps, about five seconds. Each round idles the main
		// looper so the posted message can start the next screen; null means nothing started in
		// time.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void findsTheCouponsOfACircleAndTheirShops() throws Exception {
		DingdingActivity search = Robolectric.buildActivity(DingdingActivity.class).setup().get();
		// Searching before a city is chosen only shows a toast asking for one.
		search.findViewById(R.id.btn_add).performClick();
		assertEquals("选择城市", ShadowToast.getTextOfLatestToast());

		search.findViewById(R.id.btnh_city).performClick();
		Intent cities = nextStarted(search);
		assertEquals(CityListActivity.class.getName(), cities.getComponent().getClassName());
		CityListActivity cityList = Robolectric.buildActivity(CityListActivity.class, cities).setup().get();
		tapRow(cityList.getListView(), 0);
		assertEquals("上海", shadowOf(cityList).getResultIntent().getStringExtra("city"));
		// Hands the city list's result back to the search screen under request code 1, as the
		// system would once the list finishes.
		shadowOf(search).receiveResult(cities, 1, shadowOf(cityList).getResultIntent());
		assertEquals("上海", ((android.widget.TextView) search.findViewById(R.id.tvh_city_content)).getText().toString());

		search.findViewById(R.id.btn_add).performClick();
		Intent results = shadowOf(search).getNextStartedActivity();
		// The chosen city reaches the results screen as its code, "021" for 上海.
		assertEquals("021", results.getStringExtra("cityNo"));
		ResultListActivity resultList = Robolectric.buildActivity(ResultListActivity.class, results).setup().get();
		// the city list's handler leaves the interrupt flag of the thread it runs on, here the test's, alone
		assertFalse(Thread.interrupted());
		// Joining the load thread first ensures its message is queued before the looper is idled.
		resultList.loadThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		// three places in Shanghai, on one page
		assertEquals(3, resultList.getListAdapter().getCount());

		// 浦东新区 preselects its first circle, 陆家嘴, sent GBK-encoded as the centre: one place there
		search.findViewById(R.id.btnh_area).performClick();
		// Item 1 of the area dialog is 浦东新区.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		search.findViewById(R.id.btn_add).performClick();
		ResultListActivity circle = Robolectric.buildActivity(ResultListActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		circle.loadThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, circle.getListAdapter().getCount());
		// Tapping the first row of the citywide list opens that place's coupon list.
		tapRow(resultList.getListView(), 0);

		CouponsListActivity coupons = Robolectric.buildActivity(CouponsListActivity.class,
				shadowOf(resultList).getNextStartedActivity()).setup().get();
		// The place has two coupons; the first one's details count two shops, and the shop list
		// then shows both.
		assertEquals(2, coupons.getListAdapter().getCount());
		tapRow(coupons.getListView(), 0);
		CouponDetailsActivity details = Robolectric.buildActivity(CouponDetailsActivity.class,
				shadowOf(coupons).getNextStartedActivity()).setup().get();
		assertEquals("适用门店：2家", ((android.widget.TextView) details.findViewById(R.id.coupon_site_content)).getText().toString());
		details.findViewById(R.id.coupon_site_content).performClick();
		MerchantListActivity merchants = Robolectric.buildActivity(MerchantListActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		assertEquals(2, merchants.getListAdapter().getCount());
	}

	/** comments are the ones held for the coupon; cities are those of the places with coupons (not 广州) */
	@Test
	public void eachCouponServiceAsksItsOwnAction() {
		// Expected counts: three brands for city code 021, one detail entry and two comments for
		// coupon D1, no comments for D2, and two cities.
		assertEquals(3, new CouponBrandImpl().getCouponBrandService("021", DingdingUrl.apiKey).size());
		assertNotNull(new CouponDetailsImpl().getCouponDetailsList("D1", DingdingUrl.apiKey));
		assertEquals(1, new CouponDetailsImpl().getCouponDetailsList("D1", DingdingUrl.apiKey).size());
		assertEquals(2, new CouponCommentsImpl().getCouponCommentsList("D1", DingdingUrl.apiKey).size());
		assertEquals(0, new CouponCommentsImpl().getCouponCommentsList("D2", DingdingUrl.apiKey).size());
		assertEquals(2, new CouponCtiyImpl().getCouponCtiyService(DingdingUrl.apiKey).size());
	}
}
