/*
 * Runs money flows end to end against the in-process server, using MoneyTestBase helpers to open
 * screens, follow started activities and pay. Most tests seed the server through PayActions or
 * user.data (bank cards, balances, stored lists). They drive the screens by typing and tapping,
 * first provoking refusals checked by toast or alert text, and then finish the flow. Results are
 * asserted on the server in hundredths of a yuan, so 100 yuan shows as 10000. homeCards, transfer
 * and rows bundle the repeated steps of reaching the card list from the home grid, paying on a
 * TransferAmountActivity and counting list rows.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.cardassistant.CardAssistantMainActivity;
import com.vallanor.impay.cardassistant.CardAssistantQueryActivity;
import com.vallanor.impay.laterpay.TransRecordActivity;
import com.vallanor.impay.laterpay.TransRecordDetail;
import com.vallanor.impay.qb.QbPayActivity;
import com.vallanor.impay.rapidcollection.BindDebitCardActivity;
import com.vallanor.impay.rapidcollection.CreditCardAuthActivity;
import com.vallanor.impay.rapidcollection.QueryAuthCreditCardActivity;
import com.vallanor.impay.rapidcollection.RapidChannelActivity;
import com.vallanor.impay.rapidcollection.RapidCollectionActivity;
import com.vallanor.impay.server.PayActions;
import com.vallanor.impay.server.User;
import com.vallanor.impay.ui.frzf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Repayments and transfers to bound cards, face-to-face payments, collection, withdrawal, bank cards, real name
 * and rapid collection, records and order look-up, with the refusals the screens check; the money reaches the card
 * paid to, records in yuan, a payee picked from the list is not bound again, the paid-records row, the withdrawal
 * screen's card and fast amount. */
@RunWith(RobolectricTestRunner.class)
public class TransfersAndCardsTest extends MoneyTestBase {

	/**
	 * Looks the id up below any view, not just an activity, so adapter rows, popup content and a
	 * decor view can be read the same way.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** taps a home grid item (logged in) and opens the card list its GetBankCardList2 reply opens */
	private RecvBankListActivity homeCards(int item) throws Exception {
		// The grid position picks the service; these tests use 0 for credit card repayment, 1 for
		// transfers and 5 for loan repayment, each opening the card list after the server replies.
		HomeActivity home = open(HomeActivity.class, new Intent());
		((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, item, item);
		settle(home);
		return next(home, RecvBankListActivity.class);
	}

	/** enters the amount on the TransferAmountActivity that the screen opened and pays it by card */
	private void transfer(Activity from, String amount) throws Exception {
		// Expects the screen to have started TransferAmountActivity; the amount is in yuan, and
		// settle lets the order request finish before paying by card.
		TransferAmountActivity screen = next(from, TransferAmountActivity.class);
		type(screen, R.id.et_amount, amount);
		click(screen, R.id.btn_next);
		settle(screen);
		pay(screen, false);
	}

	private static int rows(RecvBankListActivity list) {
		// Counts the saved payee cards in the list, which tells whether a bind added a row or a
		// repeat payment duplicated one.
		return ((ListView) list.findViewById(R.id.lvTransfer)).getAdapter().getCount();
	}

	@Test
	public void aCreditCardIsBoundRepaidAndListedNextTime() throws Exception {
		// The card starts on the server with zero balance, so the repayment's arrival can be
		// measured: 500 yuan arrives as 50000.
		PayActions.of(srv).addBankCard("4392250012345678", "654321", 0);
		RecvBankListActivity cards = homeCards(0);
		assertEquals(0, rows(cards));
		click(cards, R.id.btn_add);
		CreditCardBindActivity bind = next(cards, CreditCardBindActivity.class);
		type(bind, R.id.et_cardid, "4392250012345678");
		type(bind, R.id.et_cardid_confirm, "4392250012345679");
		type(bind, R.id.et_name, "李四");
		click(bind, R.id.btn_ok);
		// Card number and confirmation differ only in the last digit, and binding is refused with
		// "the two credit card numbers differ".
		assertEquals("两次输入的信用卡号不一致", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.et_cardid_confirm, "4392250012345678");
		click(bind, R.id.btn_ok);
		CreditCardRepayActivity repay = next(bind, CreditCardRepayActivity.class);
		type(repay, R.id.et_amount, "500");
		click(repay, R.id.btn_next);
		settle(repay);
		pay(repay, false);
		assertTrue(repay.isFinishing());
		assertEquals(50000, PayActions.of(srv).bankCardBalance("4392250012345678"));

		RecvBankListActivity again = homeCards(0);
		// The bind added the card to the list, so the second visit shows one row, and tapping it
		// goes straight to repayment with that card number.
		assertEquals(1, rows(again));
		((ListView) again.findViewById(R.id.lvTransfer)).performItemClick(null, 0, 0);
		CreditCardRepayActivity second = next(again, CreditCardRepayActivity.class);
		assertEquals("信用卡号：4392250012345678", text(second.getWindow().getDecorView(), R.id.tv_card_num));
	}

	@Test
	public void aFastTransferNeedsAChineseNameAndMatchingCardNumbers() throws Exception {
		PayActions.of(srv).addBankCard("6217001234567890", "654321", 0);
		RecvBankListActivity cards = homeCards(1);
		click(cards, R.id.btn_add);
		// The add button offers a choice in an alert, and item 1 leads to the fast transfer form.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		FastTransferActivity fast = next(cards, FastTransferActivity.class);
		type(fast, R.id.et_real_name, "Tom");
		type(fast, R.id.et_passenger_name, "6217001234567890");
		type(fast, R.id.et_bank_account_confirm, "6217001234567899");
		click(fast, R.id.btn_save);
		// A Latin name is refused with "please enter a Chinese name" before the card numbers are
		// compared.
		assertEquals("请输入中文姓名", ShadowToast.getTextOfLatestToast());
		type(fast, R.id.et_real_name, "王五");
		click(fast, R.id.btn_save);
		assertEquals("两次输入的银行卡号不一致", ShadowToast.getTextOfLatestToast());
		type(fast, R.id.et_bank_account_confirm, "6217001234567890");
		click(fast, R.id.btn_save);
		clickOk();
		transfer(fast, "200");
		// 200 yuan arrives as 20000, and the new payee then appears once in the transfer list.
		assertEquals(20000, PayActions.of(srv).bankCardBalance("6217001234567890"));
		assertEquals(1, rows(homeCards(1)));

		TransRecordActivity records = open(TransRecordActivity.class, new Intent());
		ListView list = (ListView) records.findViewById(R.id.lv_passenger);
		// The record row shows the transfer as a negative amount with two decimals, and its detail
		// shows the payee's card and ￥200.00.
		assertEquals("转账汇款", text(list.getAdapter().getView(0, null, list), R.id.tvTransName));
		assertEquals("-200.00", text(list.getAdapter().getView(0, null, list), R.id.tvAmount));
		list.performItemClick(null, 0, 0);
		TransRecordDetail detail = next(records, TransRecordDetail.class);
		assertEquals("6217001234567890", text(detail, R.id.tvReceiveAccount2));
		assertEquals("￥200.00", text(detail, R.id.tv_amount));
	}

	@Test
	public void aLoanIsRepaidToACardNamedWithItsHoldersIdThenToTheSameCardPickedFromTheList() throws Exception {
		PayActions.of(srv).addBankCard("6217001234567891", "654321", 0);
		RecvBankListActivity cards = homeCards(5);
		click(cards, R.id.btn_add);
		FastDetailActivity named = next(cards, FastDetailActivity.class);
		type(named, R.id.etCardholderName, "王五");
		// Under the national ID check-digit rule the weighted sum of the first 17 digits is 126,
		// and 126 mod 11 = 5 maps to the check digit 7, so an ending of 1234 is refused and 1237
		// is accepted.
		type(named, R.id.etIdentityCardNum, "110101199001011234");
		type(named, R.id.et_real_name, "王五");
		type(named, R.id.et_passenger_name, "6217001234567891");
		type(named, R.id.et_bank_account_confirm, "6217001234567891");
		click(named, R.id.btn_save);
		assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
		type(named, R.id.etIdentityCardNum, "110101199001011237");
		click(named, R.id.btn_save);
		clickOk();
		transfer(named, "300");
		RecvBankListActivity again = homeCards(5);
		ListView list = (ListView) again.findViewById(R.id.lvTransfer);
		list.performItemClick(null, 0, 0);
		transfer(again, "100");
		// 300 yuan and then 100 yuan to the same card give 40000 in total.
		assertEquals(40000, PayActions.of(srv).bankCardBalance("6217001234567891"));
		list = (ListView) homeCards(5).findViewById(R.id.lvTransfer);
		// Paying the payee picked from the list must not bind it again, so the list still has one
		// row, under the holder's name.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王五", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
	}

	@Test
	public void aFaceToFacePaymentReachesThePayeesWalletAndIsListed() throws Exception {
		User payee = new User("13900000009", "pwd456");
		payee.realName = "赵六";
		srv.users.put(payee.phone, payee);
		// The payer starts with 50000 (500 yuan); paying 100 yuan leaves 40000 and gives the payee
		// 10000.
		PayActions.addBalance(user, 50000);
		ImToPayActivity pay = open(ImToPayActivity.class, new Intent());
		type(pay, R.id.et_recv_phoneNumber, payee.phone);
		type(pay, R.id.et_recv_phoneNumber_confirm, "13900000008");
		shadowOf(Looper.getMainLooper()).idle();
		// The mismatch toast appears after only idling the looper, with no button tap, so it comes
		// from typing the confirmation.
		assertEquals("两次输入的手机号码不一致", ShadowToast.getTextOfLatestToast());
		type(pay, R.id.et_recv_phoneNumber_confirm, payee.phone);
		settle(pay);
		// Once both numbers match, the payee's real name comes from the server's user record and
		// is shown on the form.
		assertEquals("赵六", text(pay, R.id.tv_recv_name));
		type(pay, R.id.et_pay_amount, "100");
		type(pay, R.id.et_pay_reason, "支付货款");
		click(pay, R.id.btn_method);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(pay, R.id.btn_next);
		clickOk();
		pay(pay, true);
		assertEquals(40000, PayActions.balance(user));
		assertEquals(10000, PayActions.balance(payee));

		pay = open(ImToPayActivity.class, new Intent());
		click(pay, R.id.btn_to_pay);
		settle(pay);
		// The paid-records tab lists one row per payment, showing the payee phone and the amount
		// in yuan.
		LinearLayout paid = (LinearLayout) pay.findViewById(R.id.LinearLayout03);
		assertEquals(View.VISIBLE, paid.getVisibility());
		assertEquals(1, paid.getChildCount());
		assertEquals("收款人手机号码：13900000009", text(paid.getChildAt(0), R.id.tv_phoneNumber));
		assertEquals("￥100.00", text(paid.getChildAt(0), R.id.tv_amount));
	}

	@Test
	public void thePaidRecordsAreListedOnceWhenTheirTabIsOpenedAgain() throws Exception {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("phoneNumber", "13900000009");
		row.put("amount", "100.00");
		List<Map<String, String>> prepay = new ArrayList<Map<String, String>>();
		prepay.add(row);
		// A single stored prepay row; leaving the tab and opening it again must not append the row
		// twice, so the container keeps one child.
		user.data.put("prepay", prepay);
		ImToPayActivity pay = open(ImToPayActivity.class, new Intent());
		click(pay, R.id.btn_to_pay);
		settle(pay);
		click(pay, R.id.btn_pay);
		click(pay, R.id.btn_to_pay);
		settle(pay);
		assertEquals(1, ((LinearLayout) pay.findViewById(R.id.LinearLayout03)).getChildCount());
	}

	@Test
	public void moneyCollectedByCardGoesIntoTheWalletAfterARefusedAmount() throws Exception {
		// The card holds 1000000 (10000 yuan), so a 30000 yuan collection is refused as
		// insufficient and a 6000 yuan one lands in the wallet as 600000.
		PayActions.of(srv).addBankCard(CARD, "123456", 1000000);
		ImReceivePayActivity collect = open(ImReceivePayActivity.class, new Intent().putExtra("title", "收款"));
		type(collect, R.id.et_pay_amount, "30000");
		type(collect, R.id.et_pay_reason, "收取货款");
		click(collect, R.id.btn_next);
		assertTrue(129 != tryPay(collect, false));
		// The refusal arrives as an alert whose message is "insufficient card balance", and the
		// same form is then reused with a smaller amount.
		assertEquals("卡内余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(collect, R.id.et_pay_amount, "6000");
		type(collect, R.id.et_pay_reason, "收取货款");
		click(collect, R.id.btn_next);
		pay(collect, false);
		assertEquals(600000, PayActions.balance(user));
	}

	@Test
	public void aWithdrawalOverTheCashAmountIsRefusedAndOneWithinIsPaidOut() throws Exception {
		PayActions.addBalance(user, 50000);
		List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
		Map<String, String> card = new LinkedHashMap<String, String>();
		card.put("bindType", "01");
		card.put("cardIdx", "01");
		card.put("accountNo", "6217001234567890");
		card.put("isDefault", "1");
		card.put("bankName", "中国工商银行");
		card.put("branchBankId", "102001");
		cards.add(card);
		// One default bound card is stored in user data; with a 500 yuan balance, the cash screen
		// shows that card and a fast amount of ￥497.51.
		user.data.put("cards", cards);
		AccountManageActivity account = open(AccountManageActivity.class, new Intent());
		click(account, R.id.rlAccountBalance);
		settle(account);
		BusinessToCashActivity cash = next(account, BusinessToCashActivity.class);
		assertEquals("6217001234567890", text(cash, R.id.tv_bankAccount));
		assertEquals("￥497.51", text(cash, R.id.tv_bank_can_kuai_money));
		click(cash, R.id.tv_bankName);
		settle(cash);
		RecvBankListActivity own = next(cash, RecvBankListActivity.class);
		// Setting the calling activity lets the list return its pick as a result, which returnTo
		// hands back to the cash screen.
		shadowOf(own).setCallingActivity(cash.getComponentName());
		((ListView) own.findViewById(R.id.lvTransfer)).performItemClick(null, 0, 0);
		returnTo(cash, own);
		assertEquals("广东省 广州市", text(cash, R.id.tv_bankCity));
		// After the pick the cash screen shows the card's province and city and only the last four
		// digits of the account.
		assertEquals("7890", text(cash, R.id.tv_bankAccount));
		type(cash, R.id.et_amount, "600");
		click(cash, R.id.btn_next);
		// 600 yuan is more than the 500 yuan balance, so it is refused before any order screen
		// opens.
		assertEquals("提款金额超过可提余额", ShadowToast.getTextOfLatestToast());
		type(cash, R.id.et_amount, "100");
		click(cash, R.id.btn_next);
		CommonPayOrderActivity order = next(cash, CommonPayOrderActivity.class);
		click(order, R.id.btn_get_validate_code);
		settle(order);
		// The withdrawal code is issued under the purpose key "JFPalCash", not the one used for
		// registration.
		type(order, R.id.et_validate_code, srv.smsCode(PHONE, "JFPalCash"));
		type(order, R.id.et_pay_pwd, "pwd123");
		// the keypad is open on its letter page when the field is tapped again
		order.findViewById(R.id.et_pay_pwd).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_character).performClick();
		click(order, R.id.et_pay_pwd);
		assertEquals("pwd123", text(order, R.id.et_pay_pwd));
		click(order, R.id.btn_ok);
		settle(order);
		clickOk();
		// Result 128 and a balance that falls from 50000 to 40000 show that the 100 yuan was paid
		// out.
		assertEquals(128, shadowOf(order).getResultCode());
		assertEquals(40000, PayActions.balance(user));
	}

	@Test
	public void aDebitCardAddedFromBankAndBranchIsUsedForRapidCollection() throws Exception {
		RapidChannelActivity channel = open(RapidChannelActivity.class, new Intent().putExtra("title", "极速收款"));
		click(channel, R.id.realnameLLayout);
		settle(channel);
		FillUserInfoActivity fill = next(channel, FillUserInfoActivity.class);
		type(fill, R.id.et_realName, "Zhang San");
		type(fill, R.id.et_identity, "110101199001011237");
		click(fill, R.id.btn_ok);
		// A Latin name is refused; after the correction the server marks the user with authFlag
		// "3", and the same entry then opens the passed screen.
		assertEquals("请输入中文姓名", ShadowToast.getTextOfLatestToast());
		type(fill, R.id.et_realName, "张三");
		click(fill, R.id.btn_ok);
		settle(fill);
		assertEquals("3", user.authFlag);
		click(channel, R.id.realnameLLayout);
		settle(channel);
		ShowUserInfoActivity2 shown = next(channel, ShowUserInfoActivity2.class);
		assertEquals("已通过实名认证", text(shown, R.id.tv_content));

		click(channel, R.id.collectionLLayout);
		settle(channel);
		BindDebitCardActivity debit = next(channel, BindDebitCardActivity.class);
		click(debit, R.id.btn_add);
		BankDetailActivity detail = next(debit, BankDetailActivity.class);
		click(detail, R.id.btn_bank_name);
		BankHeadListActivity heads = next(detail, BankHeadListActivity.class);
		((ListView) heads.findViewById(R.id.lvfac)).performItemClick(null, 0, 0);
		returnTo(detail, heads);
		click(detail, R.id.btn_bank);
		BankBranchListActivity branches = next(detail, BankBranchListActivity.class);
		ListView list = (ListView) branches.findViewById(R.id.lv_passenger);
		// The chosen head bank has 21 branches, and the first one is picked for the card.
		assertEquals(21, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		returnTo(detail, branches);
		assertEquals("中国工商银行广州天河支行", text(detail, R.id.btn_bank));
		type(detail, R.id.et_pay_account, "6217001234567890");
		type(detail, R.id.et_pay_comfire_account, "6217001234567890");
		click(detail, R.id.btn_save);
		settle(detail);
		// Saving with matching account numbers finishes the bank detail screen.
		assertTrue(detail.isFinishing());

		// The card is added to the payment side only after binding, with zero balance, so the 100
		// yuan collection shows as 10000.
		PayActions.of(srv).addBankCard("6217001234567890", "654321", 0);
		RapidCollectionActivity rapid = open(RapidCollectionActivity.class, new Intent());
		assertEquals("6217001234567890", text(rapid, R.id.bankCardNumEt));
		type(rapid, R.id.moneyEt, ".");
		click(rapid, R.id.collectionBtn);
		// A lone dot is refused as a malformed amount.
		assertEquals("金额格式不正确！", ShadowToast.getTextOfLatestToast());
		type(rapid, R.id.moneyEt, "100");
		click(rapid, R.id.collectionBtn);
		pay(rapid, false);
		assertEquals(10000, PayActions.of(srv).bankCardBalance("6217001234567890"));
	}

	@Test
	public void anUnpaidOrderIsFoundByItsNumberAndPaid() throws Exception {
		QbPayActivity qb = open(QbPayActivity.class, new Intent());
		type(qb, R.id.et_pay_amount, "20");
		type(qb, R.id.et_pay_reason, "123456789");
		type(qb, R.id.et_pay_comfire_reason, "123456789");
		click(qb, R.id.btn_next);
		CommonPayMethodActivity method = next(qb, CommonPayMethodActivity.class);
		click(method, R.id.btn_pay);
		settle(method);
		// The server holds a single order at this point (the size check after paying confirms it),
		// so the first key is the new order's number.
		String orderId = PayActions.of(srv).orders.keySet().iterator().next();

		QueryOrderActivity query = open(QueryOrderActivity.class, new Intent());
		type(query, R.id.et_code, orderId);
		click(query, R.id.btn_query);
		settle(query);
		// The look-up shows the order as unpaid with its 20 yuan amount; paying it sets the status
		// to "1" without creating a second order.
		assertEquals("订单未支付", text(query, R.id.tv_content));
		assertEquals("金额：￥20.00", text(query, R.id.tv_amount));
		click(query, R.id.btn_pay);
		pay(query, false);
		assertEquals(1, PayActions.of(srv).orders.size());
		assertEquals("1", PayActions.of(srv).orders.get(orderId).get("status"));
	}

	@Test
	public void theCardAssistantOpensTheChosenBanksService() throws Exception {
		HomeActivity home = open(HomeActivity.class, new Intent());
		((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 13, 13);
		CardAssistantMainActivity assistant = next(home, CardAssistantMainActivity.class);
		((ListView) assistant.findViewById(R.id.lv_passenger)).performItemClick(null, 1, 1);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.listView2)).performItemClick(null, 0, 0);
		CardAssistantQueryActivity query = next(assistant, CardAssistantQueryActivity.class);
		assertEquals("兴业银行", text(query, R.id.tv_title));
	}

	@Test
	public void aCreditCardSubmittedWithItsPhotosIsListedAndDeleted() throws Exception {
		File photo = File.createTempFile("card", ".png");
		Bitmap bitmap = Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// An 800 by 500 PNG is written to a temp file and its URI is put in Constants.imageUri, so
		// both photo steps have a real image to use.
		Constants.imageUri = Uri.fromFile(photo).toString();
		QueryAuthCreditCardActivity cards = open(QueryAuthCreditCardActivity.class, new Intent());
		click(cards, R.id.addCreditCardBtn);
		CreditCardAuthActivity auth = next(cards, CreditCardAuthActivity.class);
		type(auth, R.id.cardNumEt, "4392250012345678");
		type(auth, R.id.nameTv, "李四");
		type(auth, R.id.idCardNumEt, "110101199001011237");
		type(auth, R.id.phoneEt, PHONE);
		for (int img : new int[] { R.id.creditCardImg, R.id.handCreditCardImg }) {
			click(auth, img);
			// Each image tap starts a camera activity, and answering that intent with RESULT_OK
			// and no data completes the photo step.
			shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK, null);
		}
		click(auth, R.id.submitBtn);
		settle(auth);
		clickOk();
		// If submission fails, the assertion message is the latest toast, which shows why the
		// screen stayed open.
		assertTrue(ShadowToast.getTextOfLatestToast(), auth.isFinishing());

		cards = open(QueryAuthCreditCardActivity.class, new Intent());
		ListView list = (ListView) cards.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Deleting asks for confirmation and then reports the outcome, hence two OKs with a settle
		// after each; the same adapter must end up empty.
		row.findViewById(R.id.deleteTv).performClick();
		clickOk();
		settle(cards);
		clickOk();
		settle(cards);
		assertEquals(0, list.getAdapter().getCount());
	}
}
