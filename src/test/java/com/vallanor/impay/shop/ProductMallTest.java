/*
 * Drives the mall screen ProductMainTabActivity through its category, product, cart and barcode
 * tabs. Checking the cart tab starts ProductShoppingActivity as a separate activity, so each test
 * builds that screen from the started intent. Both screens read the shared ProductShoppingCart
 * singleton. The cart screen reports changes back to the mall through the "Change" broadcast,
 * which the mall also uses to store the cart for a mall opened later. Row taps come from
 * ShopTestBase, and settle, click and type come from AccountTestBase.
 */
package com.vallanor.impay.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.data.ProductInfo;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.myshop.ShopTestBase;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductMallTest extends ShopTestBase {

	@Test
	public void buysFromTheCategoryListAndPaysTheOrderWithFreight() throws Exception {
		// The contact phone typed below is this user's number.
		loggedInUser("13800000011", "abc123");
		ProductMainTabActivity mall = Robolectric.buildActivity(ProductMainTabActivity.class).setup().get();
		// Tapping a category starts a request, and settle waits for its reply to fill lvProduct.
		tapRow((ListView) mall.findViewById(R.id.lvProductCategory), 0);
		settle(mall);
		ListView products = (ListView) mall.findViewById(R.id.lvProduct);
		assertEquals(2, products.getAdapter().getCount());
		// Tapping the same product twice keeps one cart line with a quantity of 2, so the tab
		// label counts 1 line while the singleton holds 2 of it.
		tapRow(products, 0);
		tapRow(products, 0);
		assertEquals("购物车(1)", text(mall, R.id.rdbtnTabShoppingCart));

		((RadioButton) mall.findViewById(R.id.rdbtnTabShoppingCart)).setChecked(true);
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// taken only once.
		Intent cartIntent = shadowOf(mall).getNextStartedActivity();
		assertEquals(ProductShoppingActivity.class.getName(), cartIntent.getComponent().getClassName());
		ProductShoppingActivity cart = Robolectric.buildActivity(ProductShoppingActivity.class, cartIntent).setup().get();
		assertEquals(2, ProductShoppingCart.getInstance().getProductList().get(0).getProductPurchaseNum());

		// The steps run in this order: pay opens the address part, add opens the address form, the
		// four fields are typed and saved, and next starts the pay screen once the request has
		// settled.
		click(cart, R.id.btnshopping_pay);
		click(cart, R.id.btn_add);
		type(cart, R.id.etcd_name, "李四");
		type(cart, R.id.etcd_address, "人民路1号");
		type(cart, R.id.etcd_post, "200000");
		type(cart, R.id.etcd_phonenum, "13800000011");
		click(cart, R.id.btncd_save);
		click(cart, R.id.btncl_next);
		settle(cart);

		Intent pay = shadowOf(cart).getNextStartedActivity();
		assertEquals(CommonPayMethodActivity.class.getName(), pay.getComponent().getClassName());
		PayInfo payInfo = (PayInfo) pay.getSerializableExtra("payInfo");
		// two bottles at 1.50 plus 10.00 freight below 99.00
		assertEquals("￥13.00", payInfo.getTransactAmount());
		assertEquals("0008000001", payInfo.getMerchantId());
		assertNotNull(payInfo.getOrderDesc());
		// The cart screen's own result code after it hands the order to the pay screen is 128.
		assertEquals(128, shadowOf(cart).getResultCode());
	}

	/** a mall with the first product of the category (counted from 0) in its cart */
	private ProductMainTabActivity mallWith(int category) throws Exception {
		// setup runs the full create, start and resume lifecycle, so the category list is already
		// populated.
		ProductMainTabActivity mall = Robolectric.buildActivity(ProductMainTabActivity.class).setup().get();
		tapRow((ListView) mall.findViewById(R.id.lvProductCategory), category);
		settle(mall);
		tapRow((ListView) mall.findViewById(R.id.lvProduct), 0);
		return mall;
	}

	/** taps the mall's cart tab and opens the cart screen it starts */
	private static ActivityController<ProductShoppingActivity> openCart(ProductMainTabActivity mall) {
		((RadioButton) mall.findViewById(R.id.rdbtnTabShoppingCart)).setChecked(true);
		// The controller is returned rather than the activity, so a caller can later drive pause,
		// stop and destroy itself.
		return Robolectric.buildActivity(ProductShoppingActivity.class, shadowOf(mall).getNextStartedActivity()).setup();
	}

	@Test
	public void theCartTellsTheMallAboutDeletionsAndGoesBackToBrowsing() throws Exception {
		// Category index 2 holds the product that is then deleted from the cart.
		ProductMainTabActivity mall = mallWith(2);
		ProductShoppingActivity cart = openCart(mall).get();
		LinearLayout rows = (LinearLayout) cart.findViewById(R.id.llshopping_sub03);
		assertEquals(1, rows.getChildCount());
		// The image button inside the row deletes it, and the idle lets the broadcast reach the
		// mall so its tab label drops to 0.
		rows.getChildAt(0).findViewById(R.id.product_items_imgbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("购物车(0)", text(mall, R.id.rdbtnTabShoppingCart));
		// Continue does not start a screen; it switches the still-open mall back to its category
		// tab.
		click(cart, R.id.btnshopping_continue);
		assertTrue(((RadioButton) mall.findViewById(R.id.rdbtnTabCategory)).isChecked());
	}

	/**
	 * 继续购物 closes the cart screen, which empties the shared cart, not the mall's; a mall opened later reads the
	 * cart back with the cost price that the detail's price line shows
	 */
	@Test
	public void theCartAndItsPriceLineHoldAfterContinuingShopping() throws Exception {
		ProductMainTabActivity mall = mallWith(0);
		ActivityController<ProductShoppingActivity> cart = openCart(mall);
		// Continue is clicked before the lifecycle teardown, matching the order the host uses when
		// it closes the cart screen.
		click(cart.get(), R.id.btnshopping_continue);
		// what the host's finishActivity does to the cart screen
		cart.pause().stop().destroy();
		// The mall's product list still shows category 0, and row 1 is a second product, so the
		// mall's own cart, which survived the teardown, now has 2 lines.
		tapRow((ListView) mall.findViewById(R.id.lvProduct), 1);
		assertEquals("购物车(2)", text(mall, R.id.rdbtnTabShoppingCart));

		// A newly built mall has no cart in memory, so the 2 rows here can come only from what an
		// earlier mall stored.
		ProductShoppingActivity cart2 = openCart(Robolectric.buildActivity(ProductMainTabActivity.class).setup().get()).get();
		LinearLayout rows = (LinearLayout) cart2.findViewById(R.id.llshopping_sub03);
		assertEquals(2, rows.getChildCount());
		// Clicking a row fills tv_price with the name, the selling price and the cost price on a
		// second line.
		rows.getChildAt(0).performClick();
		assertEquals("矿泉水\n售价：￥1.50　原价：￥1.20", text(cart2, R.id.tv_price));
	}

	/** the cart screen tells the mall of a product whose name and description hold a semicolon; the mall opens again */
	@Test
	public void aProductWithASemicolonInItsTextStaysInTheCart() throws Exception {
		ProductMainTabActivity mall = Robolectric.buildActivity(ProductMainTabActivity.class).setup().get();
		ProductInfo product = new ProductInfo();
		product.setProductid("P9");
		product.setProductName("矿泉水;大瓶");
		product.setProductInfo("天然矿泉水;1.5L");
		product.setProductPurchaseNum(1);
		// The product is sent straight to the mall as the cart screen would send it, with a
		// semicolon in both the name and the description.
		mall.sendBroadcast(new Intent("Change").putExtra("productInfo", product));
		shadowOf(Looper.getMainLooper()).idle();
		// A second mall reads the stored cart back, and it must still count one line, not a split
		// or a lost product.
		ProductMainTabActivity again = Robolectric.buildActivity(ProductMainTabActivity.class).setup().get();
		assertEquals("购物车(1)", text(again, R.id.rdbtnTabShoppingCart));
	}

	@Test
	public void eachCartRowShowsItsOwnPicture() throws Exception {
		ProductMainTabActivity mall = mallWith(0);
		tapRow((ListView) mall.findViewById(R.id.lvProduct), 1);
		((RadioButton) mall.findViewById(R.id.rdbtnTabShoppingCart)).setChecked(true);
		// rows built once with no picture cached: each picture arrives through its callback
		AsyncImageLoader.clearImageMap();
		// create() alone builds the rows once without resume, so any later image change can only
		// come from the loader's callbacks.
		ProductShoppingActivity cart = Robolectric.buildActivity(ProductShoppingActivity.class,
				shadowOf(mall).getNextStartedActivity()).create().get();
		LinearLayout rows = (LinearLayout) cart.findViewById(R.id.llshopping_sub03);
		View first = rows.getChildAt(0).findViewById(R.id.product_items_image);
		View second = rows.getChildAt(1).findViewById(R.id.product_items_image);
		// Polls for up to 300 × 10 ms, about 3 s, idling the main looper each time so the loader's
		// posted callbacks can swap the pictures in.
		for (int i = 0; i < 300 && (isPlaceholder(first) || isPlaceholder(second)); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(isPlaceholder(first));
		assertFalse(isPlaceholder(second));
	}

	/** still showing the default picture rather than a loaded one */
	private static boolean isPlaceholder(View image) {
		// A view counts as a placeholder while its background was created from the defaultuser
		// drawable resource.
		return shadowOf(image.getBackground()).getCreatedFromResId() == R.drawable.defaultuser;
	}

	@Test
	public void anUnknownBarCodeIsReported() throws Exception {
		ProductMainTabActivity mall = Robolectric.buildActivity(ProductMainTabActivity.class).setup().get();
		((RadioButton) mall.findViewById(R.id.rdbtnTabBarcode)).setChecked(true);
		// With the barcode field empty, the query is refused with a toast before any request is
		// made.
		click(mall, R.id.btn_query);
		assertEquals("请输入商品条码", ShadowToast.getTextOfLatestToast());
		type(mall, R.id.etbi_barcode, "1234");
		click(mall, R.id.btn_query);
		settle(mall);
		// The unknown code goes to the backend, and its reply's message is shown as a toast ending
		// with the not-found text.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("没有该条码的商品"));
		type(mall, R.id.etbi_barcode, "6901234567893");
		click(mall, R.id.btn_query);
		settle(mall);
		// A known barcode puts exactly one product in lvProduct.
		assertEquals(1, ((ListView) mall.findViewById(R.id.lvProduct)).getAdapter().getCount());
	}
}
