/*
 * Walks a personal shop from both sides under Robolectric. A seller adds a commodity with a
 * cropped photo and names the shop. A buyer then finds the shop by the seller's number, orders two
 * items, reaches the pay screen, opens the order and cancels it. A second test checks the add
 * screen's rules for name and price.
 */
package com.vallanor.impay.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalShopTest extends ShopTestBase {

	private static final String SELLER = "13800000021", BUYER = "13800000022";

	/** a photo taken for the commodity, cropped square by CropActivity */
	private static Intent croppedPhoto() {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// An 80×60 JPEG at quality 90 is the source image the crop screen receives under its
		// source key.
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Intent source = new Intent().putExtra(AddCommodityActivity.KEY_SOURCE_CROP_PIC, jpeg.toByteArray());
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, source).setup().get();
		click(crop, R.id.Button_crop);
		// A successful crop finishes with RESULT_OK, and its result intent is what the add screen
		// receives next.
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		return shadowOf(crop).getResultIntent();
	}

	/** the seller opens the shop and adds one commodity through the add screen */
	private AddCommodityActivity openShopAndAdd(String name, String price) throws Exception {
		MyShopActivity shop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
		settle(shop);
		assertEquals("张三", text(shop, R.id.tvUserName));
		AddCommodityActivity add = Robolectric.buildActivity(AddCommodityActivity.class).setup().get();
		// Delivers the crop result to the add screen as an activity result with request code 6,
		// skipping the camera and crop round trip.
		add.onActivityResult(6, Activity.RESULT_OK, croppedPhoto());
		type(add, R.id.etName, name);
		type(add, R.id.etDescription, "自家种的");
		type(add, R.id.etPrice, price);
		click(add, R.id.btnSave);
		settle(add);
		return add;
	}

	@Test
	public void aBuyerFindsTheShopOrdersAndCancels() throws Exception {
		loggedInUser(SELLER, "abc123");
		// The add screen finishes only after a successful save, so finishing here shows the
		// commodity was stored.
		assertTrue(openShopAndAdd("苹果", "12.50").isFinishing());
		ShopEditActivity edit = Robolectric.buildActivity(ShopEditActivity.class).setup().get();
		type(edit, R.id.tv_dp_useename, "张三果园");
		click(edit, R.id.btnSave);
		settle(edit);

		loggedInUser(BUYER, "abc123");
		AccessShopActivity access = Robolectric.buildActivity(AccessShopActivity.class).setup().get();
		type(access, R.id.autoTextView, SELLER);
		click(access, R.id.btnSearch);
		settle(access);
		ShopContentActivity content = Robolectric.buildActivity(ShopContentActivity.class,
				shadowOf(access).getNextStartedActivity()).setup().get();
		assertEquals("张三果园", text(content, R.id.tvUserName));
		tapRow((ListView) content.findViewById(R.id.lv_commodity), 0);
		// Two taps on the same row put two of that item in the cart, which tvNum then shows.
		tapRow((ListView) content.findViewById(R.id.lv_commodity), 0);
		assertEquals("2", text(content, R.id.tvNum));
		click(content, R.id.btnTotal);
		ShoppingCartSumActivity sum = Robolectric.buildActivity(ShoppingCartSumActivity.class,
				shadowOf(content).getNextStartedActivity()).setup().get();
		click(sum, R.id.btnConfirm);
		settle(sum);
		Intent pay = shadowOf(sum).getNextStartedActivity();
		assertEquals(CommonPayMethodActivity.class.getName(), pay.getComponent().getClassName());
		PayInfo payInfo = (PayInfo) pay.getSerializableExtra("payInfo");
		// The pay request carries the shop's merchant id and, as order description, the seller's
		// phone number.
		assertEquals("0002000002", payInfo.getMerchantId());
		assertEquals(SELLER, payInfo.getOrderDesc());

		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		settle(orders);
		ListView list = (ListView) orders.findViewById(R.id.lvOrder);
		assertEquals(1, list.getAdapter().getCount());
		tapRow(list, 0);
		MyOrderDetailsActivity detail = Robolectric.buildActivity(MyOrderDetailsActivity.class,
				shadowOf(orders).getNextStartedActivity()).setup().get();
		settle(detail);
		// Two apples at 12.50 give the ￥25.00 total.
		assertEquals("￥25.00", text(detail, R.id.tvAmount));
		// The order number shown is the comment field that the sum screen put into payInfo.
		assertEquals(payInfo.getComment(), text(detail, R.id.tvOrdNo));
		click(detail, R.id.btn_add);
		// Confirms the cancel dialog.
		clickOk();
		settle(detail);
		assertEquals("取消订单成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void theAddScreenChecksNameAndPrice() throws Exception {
		loggedInUser(SELLER, "abc123");
		// An empty name is refused with a toast before any save, so the screen stays open for the
		// retries below.
		AddCommodityActivity add = openShopAndAdd("", "12.50");
		assertEquals("添加商品名称不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.etName, "苹果");
		// 20000.01 is over the limit while 20000 is accepted, so the price cap includes 20000
		// itself.
		type(add, R.id.etPrice, "20000.01");
		click(add, R.id.btnSave);
		assertEquals("金额超过上限", ShadowToast.getTextOfLatestToast());
		type(add, R.id.etPrice, "20000");
		click(add, R.id.btnSave);
		settle(add);
		assertTrue(add.isFinishing());
	}
}
