/*
 * Orders QQ coins, points, mobile data, e-cards and wallet recharges on their own screens and pays
 * each one through MoneyTestBase.pay, by the card on the reader or from the account. Each test
 * starts from the logged-in user, bank card and reader set up by MoneyTestBase. Results are
 * checked in the user's records and data, in money.ecards, and in stored balances. Refusals are
 * checked by the toast shown, and the last test also checks that no screen was started.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.vallanor.impay.liuliang.LiuLiangActivity;
import com.vallanor.impay.liuliang.LiuLiangCategoryActivity;
import com.vallanor.impay.liuliang.LiuLiangConfirmActivity;
import com.vallanor.impay.liuliang.LiuLiangRecordActivity;
import com.vallanor.impay.oufeipay.OufeiOrderDetailActivity;
import com.vallanor.impay.oufeipay.OufeiPayActivity;
import com.vallanor.impay.oufeipay.OufeiQueryListActivity;
import com.vallanor.impay.oufeipay.OufeiShoppingActivity;
import com.vallanor.impay.qb.QbPayActivity;
import com.vallanor.impay.server.PayActions;
import com.vallanor.impay.ui.frzf.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** QQ coins, KSB points, mobile data and e-cards, and the checks of the recharge screens. */
@RunWith(RobolectricTestRunner.class)
public class RechargeAndBillsTest extends MoneyTestBase {

	/**
	 * Clicks an item of the most recent alert dialog and runs the main looper so the screen
	 * applies the choice.
	 */
	private static void pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private String lastRecord() {
		// The newest record comes first in the user's "records" list; the cast is unchecked
		// because the user's data map holds values of mixed types.
		return ((List<Map<String, String>>) user.data.get("records")).get(0).get("transName");
	}

	@Test
	public void qqCoinsArePaidForTheQqNumberTypedTwice() throws Exception {
		QbPayActivity qb = open(QbPayActivity.class, new Intent().putExtra("title", "Q币充值"));
		type(qb, R.id.et_pay_amount, "30");
		click(qb, R.id.btn_next);
		// The first attempt, with no QQ number typed, is refused with the empty-reason toast; the
		// number must be typed in both fields.
		assertEquals("理由不能为空", ShadowToast.getTextOfLatestToast());
		type(qb, R.id.et_pay_reason, "123456789");
		type(qb, R.id.et_pay_comfire_reason, "123456789");
		click(qb, R.id.btn_next);
		pay(qb, false);
		// After pay hands the results back, the QQ coin screen has finished and the newest record
		// is named after the screen's title.
		assertTrue(qb.isFinishing());
		assertEquals("Q币充值", lastRecord());
	}

	@Test
	public void aZeroQqCoinAmountWrittenWithDecimalsIsRefused() throws Exception {
		QbPayActivity qb = open(QbPayActivity.class, new Intent().putExtra("title", "Q币充值"));
		// "0.00" is refused as no valid value although it is not written as a bare zero.
		type(qb, R.id.et_pay_amount, "0.00");
		type(qb, R.id.et_pay_reason, "123456789");
		type(qb, R.id.et_pay_comfire_reason, "123456789");
		click(qb, R.id.btn_next);
		assertEquals("请输入有效值", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ksbPointsAreRechargedAfterRegistering() throws Exception {
		KsbRechargeInfoActivity ksb = open(KsbRechargeInfoActivity.class, new Intent().putExtra("title", "积分充值"));
		// Opening the screen shows a dialog; closing it registers the user, and settle waits for
		// the registration toast.
		clickOk();
		settle(ksb);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		type(ksb, R.id.et_pay_amount, "100");
		click(ksb, R.id.btn_next);
		pay(ksb, false);
		// The points are stored as the text "100" in the user's data.
		assertEquals("100", user.data.get("ksbPoints"));
	}

	@Test
	public void mobileDataPaidFromTheAccountIsToppedUpForANumberOfTheChosenCarrierAndListed() throws Exception {
		PayActions.addBalance(user, 10000);
		LiuLiangActivity home = open(LiuLiangActivity.class, new Intent());
		click(home, R.id.categoryLayout);
		LiuLiangCategoryActivity category = next(home, LiuLiangCategoryActivity.class);
		ListView plans = (ListView) category.findViewById(R.id.listView);
		// Row 1 of the plan list is chosen; 13800000000 is refused because its carrier does not
		// match the chosen plan's type, while 13000000000 is accepted.
		plans.performItemClick(null, 1, 1);
		LiuLiangConfirmActivity confirm = next(category, LiuLiangConfirmActivity.class);
		type(confirm, R.id.phoneNumReceEt, "13800000000");
		click(confirm, R.id.btn_next);
		assertEquals("手机号运营商与所选类型不符", ShadowToast.getTextOfLatestToast());
		type(confirm, R.id.phoneNumReceEt, "13000000000");
		click(confirm, R.id.btn_next);
		pay(confirm, true);

		LiuLiangRecordActivity records = open(LiuLiangRecordActivity.class, new Intent());
		ListView list = (ListView) records.findViewById(R.id.listView);
		// The record list holds three rows for one record, so two are subtracted; row 1 is the
		// record, showing the number that was topped up.
		assertEquals(1, list.getAdapter().getCount() - 2);
		assertEquals("13000000000", text(list.getAdapter().getView(1, null, list), R.id.tvPhone));
	}

	/**
	 * Reads a text view from any view, such as a list row built by an adapter, rather than from an
	 * activity.
	 */
	private static String text(android.view.View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void tripGiftCardsArePaidAndTheirSecretsFoundUnderTheSameType() throws Exception {
		OufeiPayActivity buy = open(OufeiPayActivity.class, new Intent().putExtra("cardid", "0").putExtra("title", "携程礼品卡"));
		click(buy, R.id.btn_pay_type);
		// Choosing type 1 fills the amount field with the 50 yuan card name; count item 1 is then
		// picked, and after paying by card the stored e-card entry for type 6521 has innum "8".
		pick(1);
		settle(buy);
		assertEquals("携程礼品卡任我游50元", text(buy, R.id.et_pay_money));
		click(buy, R.id.btn_pay_num);
		pick(1);
		click(buy, R.id.btn_next);
		pay(buy, false);
		assertEquals("8", money.ecards.get("6521").get(0).get("innum"));

		click(buy, R.id.btn_query);
		OufeiShoppingActivity query = next(buy, OufeiShoppingActivity.class);
		click(query, R.id.card_type);
		pick(1);
		click(query, R.id.be_query);
		OufeiQueryListActivity orders = next(query, OufeiQueryListActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.lv_passenger);
		// The query for the same type lists two orders; the first one's detail holds two cards,
		// each with a 16-character secret.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		OufeiOrderDetailActivity detail = next(orders, OufeiOrderDetailActivity.class);
		ListView cards = (ListView) detail.findViewById(R.id.order_detail_lv);
		assertEquals(2, cards.getAdapter().getCount());
		assertEquals(16, text(cards.getAdapter().getView(0, null, cards), R.id.cardpws).length());
	}

	@Test
	public void anEmptyECardOrderQueryCanBeRefreshed() throws Exception {
		// A query with no matching order toasts that the record list is empty; the add button
		// reloads, and the list then holds no rows besides its footers.
		OufeiQueryListActivity orders = open(OufeiQueryListActivity.class, new Intent().putExtra("starttime", "20000101")
				.putExtra("endtime", "20991231").putExtra("productType", "6521").putExtra("mobileNo", PHONE));
		assertEquals("查询记录为空!", ShadowToast.getTextOfLatestToast());
		click(orders, R.id.btn_add);
		ListView list = (ListView) orders.findViewById(R.id.lv_passenger);
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void anECardPaidFromTheAccountShowsItsSecrets() throws Exception {
		PayActions.addBalance(user, 10000);
		OufeiPayActivity buy = open(OufeiPayActivity.class, new Intent().putExtra("cardid", "0").putExtra("title", "携程礼品卡"));
		click(buy, R.id.btn_pay_type);
		pick(1);
		settle(buy);
		click(buy, R.id.btn_pay_num);
		// Count item 0 buys one card, so after paying from the account the detail screen shown
		// next lists one card with a 16-character secret.
		pick(0);
		click(buy, R.id.btn_next);
		pay(buy, true);
		OufeiOrderDetailActivity detail = next(buy, OufeiOrderDetailActivity.class);
		ListView cards = (ListView) detail.findViewById(R.id.order_detail_lv);
		assertEquals(1, cards.getAdapter().getCount());
		assertEquals(16, text(cards.getAdapter().getView(0, null, cards), R.id.cardpws).length());
	}

	@Test
	public void theWalletIsRechargedFromAPrepaidCard() throws Exception {
		PayActions.of(srv).addPrepaidCard(user, "8888000011112222", "礼品卡", 20000);
		JfpalAccountRechargeActivity wallet = open(JfpalAccountRechargeActivity.class, new Intent());
		type(wallet, R.id.et_amount, "50");
		click(wallet, R.id.btn_next);
		CommonPayMethodActivity method = next(wallet, CommonPayMethodActivity.class);
		click(method, R.id.RelativeLayout03);
		click(method, R.id.btn_pay);
		CommonPayCardListActivity cards = next(method, CommonPayCardListActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.lv_passenger);
		// The last row of the list is the prepaid card that was just added.
		list.performItemClick(null, list.getCount() - 1, list.getCount() - 1);
		// Hands the list's result back to the method screen, which then starts the confirm screen.
		returnTo(method, cards);
		settle(method);
		CommonPayConfirmActivity confirm = next(method, CommonPayConfirmActivity.class);
		type(confirm, R.id.et_pay_pwd, "pwd123");
		click(confirm, R.id.btn_ok);
		settle(confirm);
		clickOk();
		assertEquals(129, shadowOf(confirm).getResultCode());
		// A 50 yuan recharge paid from the prepaid card adds 5000 to the wallet balance.
		assertEquals(5000, PayActions.balance(user));
	}

	@Test
	public void mismatchedPhoneNumbersAndAnEmptyAmountAreRefused() throws Exception {
		MobileRechargeActivity mobile = open(MobileRechargeActivity.class, new Intent());
		type(mobile, R.id.etmr_phonenum, "13900000001");
		type(mobile, R.id.et_phoneNumber_confirm, "13900000002");
		click(mobile, R.id.btnmr_next);
		// Unequal phone numbers are refused before any order is made, and an empty amount on the
		// wallet screen is refused the same way.
		assertEquals("两次输入的手机号码不一致", ShadowToast.getTextOfLatestToast());
		JfpalAccountRechargeActivity wallet = open(JfpalAccountRechargeActivity.class, new Intent());
		click(wallet, R.id.btn_next);
		assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
		// Neither refused screen started another screen.
		assertTrue(shadowOf(mobile).getNextStartedActivity() == null && shadowOf(wallet).getNextStartedActivity() == null);
	}
}
