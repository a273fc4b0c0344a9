/*
 * Pays a mobile top-up through the shared pay screens by card on an audio reader, from the
 * account, or from a prepaid card, and checks how failures are reported. topUp orders the top-up
 * and opens the method screen, pay presses pay and opens the confirm screen, and assertPaid closes
 * the success dialog and hands the result codes back up until the top-up screen finishes. The
 * 50.00 order takes 5000 from a stored balance, so card or account amounts are kept in hundredths
 * of a yuan. Other tests cover reading a card number on each reader mode, probing a plugged
 * reader, signing a face-to-face payment and showing a card balance.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bbpos.cswiper.CSwiperController;
import com.bbpos.emvswipe.EmvSwipeController;
import com.itron.cswiper4.CSwiper;
import com.itron.protol.android.CommandController;
import com.riyu.vipos.Swiper;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.server.PayActions;
import com.vallanor.impay.server.User;
import com.vallanor.impay.ui.frzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ChipCard;

/**
 * Choosing an audio reader, paying a mobile top-up by card on it, from the account or a prepaid card, a signed
 * face-to-face payment, refusals, and reading a card number.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AccountTestBase {

	private static final String PHONE = "13800000006";
	private static final String CARD = "6222021234567890128";
	/**
	 * Track 2 data made of the card number, the '=' separator and a fixed suffix; every test
	 * presents it together with a PIN block built from the card number and a PIN.
	 */
	private static final String TRACK2 = CARD + "=28121010000000000";

	/**
	 * Set by topUp and read by assertPaid, so assertPaid needs topUp to have run earlier in the
	 * same test.
	 */
	private MobileRechargeActivity recharge;
	private Intent methodIntent;

	/** MobileRechargeActivity orders a 50 yuan top-up and opens the pay method screen */
	private CommonPayMethodActivity topUp() throws Exception {
		recharge = Robolectric.buildActivity(MobileRechargeActivity.class).setup().get();
		settle(recharge);
		type(recharge, R.id.etmr_phonenum, "13900000001");
		type(recharge, R.id.et_phoneNumber_confirm, "13900000001");
		// The amount field takes the yuan sign and decimals as typed; 50.00 yuan is charged as
		// 5000.
		type(recharge, R.id.tvmr_money, "￥50.00");
		click(recharge, R.id.btnmr_next);
		methodIntent = shadowOf(recharge).getNextStartedActivity();
		return Robolectric.buildActivity(CommonPayMethodActivity.class, methodIntent).setup().get();
	}

	/** pays on the method screen and opens the confirm screen it starts */
	private CommonPayConfirmActivity pay(CommonPayMethodActivity method, Intent[] started) throws Exception {
		click(method, R.id.btn_pay);
		settle(method);
		// The started intent goes into the caller's one-element array so the caller can later hand
		// the confirm screen's result back to the method screen.
		started[0] = shadowOf(method).getNextStartedActivity();
		assertEquals(CommonPayConfirmActivity.class.getName(), started[0].getComponent().getClassName());
		CommonPayConfirmActivity confirm = Robolectric.buildActivity(CommonPayConfirmActivity.class, started[0]).setup().get();
		// The confirm screen's startup is run off the main looper before settle waits for its
		// requests.
		shadowOf(Looper.getMainLooper()).idle();
		settle(confirm);
		return confirm;
	}

	/** the success dialog returns 129, the method screen 128 with "success", and the top-up screen closes */
	private void assertPaid(CommonPayMethodActivity method, CommonPayConfirmActivity confirm, Intent started) {
		clickOk();
		// 129 is the confirm screen's result once the success dialog is closed; the method screen
		// turns it into 128 with "success" in its result intent.
		assertEquals(129, shadowOf(confirm).getResultCode());
		shadowOf(method).receiveResult(started, 129, null);
		assertEquals(128, shadowOf(method).getResultCode());
		assertEquals("success", shadowOf(method).getResultIntent().getStringExtra("result"));
		// Handing 128 back to the top-up screen finishes it, ending the flow.
		shadowOf(recharge).receiveResult(methodIntent, 128, null);
		assertTrue(recharge.isFinishing());
	}

	@Test
	public void topUpPaidByCardOnTheAudioReader() throws Exception {
		loggedInUser(PHONE, "pwd123");
		PayActions.of(srv).addBankCard(CARD, "123456", 100000);
		prefs.edit().putInt("swiper_mode", 3005).commit();
		// The reader mode in the preferences and the controller the card is presented on are set
		// together, so the confirm screen reads the card and PIN without user input.
		EmvSwipeController.presentCard(CARD, TRACK2, ChipCard.pinBlock(CARD, "123456"));

		CommonPayMethodActivity method = topUp();
		Intent[] started = new Intent[1];
		CommonPayConfirmActivity confirm = pay(method, started);
		assertPaid(method, confirm, started[0]);
		// The card started at 100000, and the 5000 top-up leaves 95000; the only order on the
		// server then has status "1".
		assertEquals(95000, PayActions.of(srv).bankCardBalance(CARD));
		assertEquals("1", PayActions.of(srv).orders.values().iterator().next().get("status"));
	}

	@Test
	public void topUpPaidFromTheAccount() throws Exception {
		User user = loggedInUser(PHONE, "pwd123");
		PayActions.addBalance(user, 8000);

		CommonPayMethodActivity method = topUp();
		// A volume key on the method screen must not finish it.
		method.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(method.isFinishing());
		// This row selects payment from the account, so the confirm screen asks for the pay
		// password instead of reading a card.
		click(method, R.id.RelativeLayout02);
		Intent[] started = new Intent[1];
		CommonPayConfirmActivity confirm = pay(method, started);
		type(confirm, R.id.et_pay_pwd, "pwd123");
		click(confirm, R.id.btn_ok);
		settle(confirm);
		assertPaid(method, confirm, started[0]);
		// 8000 minus the 5000 top-up leaves 3000 in the account.
		assertEquals(3000, PayActions.balance(user));
	}

	@Test
	public void aWrongPinOrTooLittleBalanceIsRefusedWithTheServersReason() throws Exception {
		User user = loggedInUser(PHONE, "pwd123");
		PayActions.of(srv).addBankCard(CARD, "123456", 100000);
		prefs.edit().putInt("swiper_mode", 3003).commit();
		// The PIN block is built for 654321 while the card was added with 123456, so the server
		// refuses and the toast ends with its wrong-PIN reason; the card balance stays 100000.
		CSwiperController.presentCard(CARD, TRACK2, ChipCard.pinBlock(CARD, "654321"));
		pay(topUp(), new Intent[1]);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("密码错误"));
		assertEquals(100000, PayActions.of(srv).bankCardBalance(CARD));

		PayActions.addBalance(user, 4000);
		CommonPayMethodActivity method = topUp();
		click(method, R.id.RelativeLayout02);
		CommonPayConfirmActivity confirm = pay(method, new Intent[1]);
		type(confirm, R.id.et_pay_pwd, "pwd123");
		click(confirm, R.id.btn_ok);
		settle(confirm);
		// An account holding 4000 cannot pay 5000, so the toast ends with the insufficient-balance
		// reason and the balance stays 4000.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("账户余额不足"));
		assertEquals(4000, PayActions.balance(user));
	}

	@Test
	public void bankCardNumReturnsThePresentedCardsNumberOnEachAudioReader() throws Exception {
		String pin = ChipCard.pinBlock(CARD, "123456");
		// The card is presented on all five controllers, so whichever one a mode uses finds it.
		CSwiper.presentCard(CARD, TRACK2, pin);
		CommandController.presentCard(CARD, TRACK2, pin);
		CSwiperController.presentCard(CARD, TRACK2, pin);
		Swiper.presentCard(CARD, TRACK2, pin);
		EmvSwipeController.presentCard(CARD, TRACK2, pin);
		// Each mode from 3001 to 3005 in turn; with doAction BankCardNum the confirm screen reads
		// the card and returns 129 with the card number under "result", and the message names the
		// mode that failed.
		for (int mode = 3001; mode <= 3005; mode++) {
			prefs.edit().putInt("swiper_mode", mode).commit();
			PayInfo payInfo = new PayInfo();
			payInfo.setDoAction("BankCardNum");
			payInfo.setOrderId("0000000000000000");
			CommonPayConfirmActivity confirm = Robolectric.buildActivity(CommonPayConfirmActivity.class,
					new Intent().putExtra("payInfo", payInfo)).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("reader " + mode, 129, shadowOf(confirm).getResultCode());
			assertEquals(CARD, shadowOf(confirm).getResultIntent().getStringExtra("result"));
		}
	}

	@Test
	public void aPluggedAudioReaderIsProbedAndBecomesTheSwiperMode() throws Exception {
		EmvSwipeController.presentCard(CARD, TRACK2, ChipCard.pinBlock(CARD, "123456"));
		prefs.edit().putInt("swiper_mode", 0).commit();
		// A headset plug broadcast with state 0 reports the jack empty, so the first self-check
		// row only toasts the plug-in hint and leaves the mode at 0.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		shadowOf(Looper.getMainLooper()).idle();
		SelfCheckSwiperActivity check = Robolectric.buildActivity(SelfCheckSwiperActivity.class).setup().get();
		ListView rows = (ListView) check.findViewById(R.id.lv_check);
		rows.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请插入刷卡设备", ShadowToast.getTextOfLatestToast());
		assertEquals(0, prefs.getInt("swiper_mode", 0));

		// plugged, but no reader answers on the face-to-face row: the failure toast, with its icon
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		// Presenting nulls makes that controller find no card, so the probe of this row fails.
		CSwiper.presentCard(null, null, null);
		rows.performItemClick(null, 3, 3);
		Toast failed;
		// The failure toast is produced off the main looper, so the test sleeps and runs the
		// looper in turns until a toast whose text contains the connection-failure text appears.
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			failed = ShadowToast.getLatestToast();
		} while (failed == null || !ShadowToast.getTextOfLatestToast().contains("连接失败"));
		// The failure toast uses a custom view whose first child is an image.
		assertTrue(((ViewGroup) failed.getView()).getChildAt(0) instanceof ImageView);
		// nor on the R-S row, whose controller is created once the plug is reported
		ShadowToast.reset();
		Swiper.presentCard(null, null, null);
		// The earlier reset clears the latest toast, so the failure text checked next can only
		// come from this row.
		rows.performItemClick(null, 4, 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("连接失败"));

		// Once plugged, the first row probes the readers and stores the mode of the one that
		// answers, here 3005, the mode that goes with EmvSwipeController.
		rows.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3005, prefs.getInt("swiper_mode", 0));
	}

	@Test
	public void aFaceToFacePaymentIsSignedBeforeTheCardPays() throws Exception {
		loggedInUser(PHONE, "pwd123");
		PayActions.of(srv).addBankCard(CARD, "123456", 100000);
		prefs.edit().putInt("swiper_mode", 3004).commit();
		Swiper.presentCard(CARD, TRACK2, ChipCard.pinBlock(CARD, "123456"));
		PayInfo payInfo = MoneyTestBase.faceToFacePayment();
		CommonPayMethodActivity method = Robolectric.buildActivity(CommonPayMethodActivity.class,
				new Intent().putExtra("payInfo", payInfo)).setup().get();
		// A face-to-face payment hides the account payment row, so the card pays.
		assertEquals(View.GONE, method.findViewById(R.id.RelativeLayout02).getVisibility());
		CommonPayConfirmActivity confirm = pay(method, new Intent[1]);
		Intent signIntent = shadowOf(confirm).getNextStartedActivity();
		HandSignActivity sign = Robolectric.buildActivity(HandSignActivity.class, signIntent).setup().get();
		long t = SystemClock.uptimeMillis();
		// Strokes go straight to the signing view's touch handler, from (10,10) to (80,40).
		sign.mView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		sign.mView.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
		sign.mView.onTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 80, 40, 0));
		((CheckBox) sign.findViewById(R.id.cbHint)).setChecked(true);
		// With the hint box checked, clicking the confirm box submits the signature and the
		// payment.
		click(sign, R.id.cbConfirm);
		settle(sign);
		clickOk();
		assertEquals(128, shadowOf(sign).getResultCode());
		// The 20.00 payment leaves 100000 minus 2000, that is 98000, on the card.
		assertEquals(98000, PayActions.of(srv).bankCardBalance(CARD));
		// The confirm screen passes the signing screen's 128 on as its own result.
		shadowOf(confirm).receiveResult(signIntent, 128, null);
		assertEquals(128, shadowOf(confirm).getResultCode());
	}

	@Test
	public void aPrepaidCardChosenFromTheListPaysTheTopUp() throws Exception {
		User user = loggedInUser(PHONE, "pwd123");
		PayActions.of(srv).addPrepaidCard(user, "8800001234", "购物卡", 3000);
		// Prepaid cards are numbered in the order they are added, so the second one gets index
		// "02".
		String idx = PayActions.of(srv).addPrepaidCard(user, "8800005678", "礼品卡", 9000);

		CommonPayMethodActivity method = topUp();
		click(method, R.id.RelativeLayout03);
		click(method, R.id.btn_pay);
		Intent listIntent = shadowOf(method).getNextStartedActivity();
		CommonPayCardListActivity list = Robolectric.buildActivity(CommonPayCardListActivity.class, listIntent).setup().get();
		settle(list);
		ListView cards = (ListView) list.findViewById(R.id.lv_passenger);
		// Three rows for the two cards; row 2 picks the second card, holding 9000.
		assertEquals(3, cards.getAdapter().getCount());
		cards.performItemClick(null, 2, 2);
		// The list screen's result is handed back by hand, after which the method screen starts
		// the confirm screen.
		shadowOf(method).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		settle(method);
		Intent started = shadowOf(method).getNextStartedActivity();
		CommonPayConfirmActivity confirm = Robolectric.buildActivity(CommonPayConfirmActivity.class, started).setup().get();
		type(confirm, R.id.et_pay_pwd, "pwd123");
		click(confirm, R.id.btn_ok);
		settle(confirm);
		assertPaid(method, confirm, started);
		assertEquals("02", idx);
		// Only the chosen card is charged: 9000 minus 5000 leaves "4000", and the first card keeps
		// "3000".
		assertEquals("4000", PayActions.prepaidCards(user).get(1).get("balance"));
		assertEquals("3000", PayActions.prepaidCards(user).get(0).get("balance"));
	}

	@Test
	public void theBalanceOfTheCardOnTheReaderIsShown() throws Exception {
		loggedInUser(PHONE, "pwd123");
		PayActions.of(srv).addBankCard(CARD, "123456", 123456);
		prefs.edit().putInt("swiper_mode", 3002).commit();
		CommandController.presentCard(CARD, TRACK2, ChipCard.pinBlock(CARD, "123456"));
		PayInfo payInfo = new PayInfo();
		// With doAction BankCardBalance the confirm screen reads the card on the reader chosen by
		// the mode and asks the server for its balance.
		payInfo.setDoAction("BankCardBalance");
		payInfo.setOrderId("0000000000000000");
		CommonPayConfirmActivity confirm = Robolectric.buildActivity(CommonPayConfirmActivity.class,
				new Intent().putExtra("payInfo", payInfo)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		settle(confirm);
		// The stored 123456 is shown in yuan with grouping and two decimals, as ￥1,234.56.
		assertTrue(text(confirm, R.id.tv_bankcard_balance).contains("￥1,234.56"));
	}
}
