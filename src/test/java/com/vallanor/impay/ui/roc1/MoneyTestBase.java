package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bbpos.emvswipe.EmvSwipeController;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.server.MoneyActions;
import com.vallanor.impay.server.PayActions;
import com.vallanor.impay.server.User;
import com.vallanor.impay.ui.frzf.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.ChipCard;

/** A logged-in user with a bank card in the audio reader; pays what a screen ordered through the app's pay screens. */
public abstract class MoneyTestBase extends AccountTestBase {

	protected static final String PHONE = "13800000008";
	protected static final String CARD = "6222021234567890128";
	protected User user;
	protected MoneyActions money;

	@Before
	public void readyUserAndCard() throws Exception {
		user = loggedInUser(PHONE, "pwd123");
		money = MoneyActions.of(srv);
		PayActions.of(srv).addBankCard(CARD, "123456", 10000000);
		prefs.edit().putInt("swiper_mode", 3005).commit();
		EmvSwipeController.presentCard(CARD, CARD + "=28121010000000000", ChipCard.pinBlock(CARD, "123456"));
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		if (a instanceof com.vallanor.impay.base.BaseActivity) {
			settle((com.vallanor.impay.base.BaseActivity) a);
		}
		return a;
	}

	/** the screen the activity started last, opened */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return open(screen, it);
	}

	/** hands the result of the screen started for a result back to its caller */
	protected static void returnTo(Activity caller, Activity picker) {
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * pays the order the screen just handed to CommonPayMethodActivity, by card (row 1) or from the account
	 * (row 2, with the pay password), and hands the results back up to the screen
	 */
	protected void pay(Activity screen, boolean fromAccount) throws Exception {
		assertEquals(ShadowToast.getTextOfLatestToast(), 129, tryPay(screen, fromAccount));
	}

	/** as pay, and returns the pay screen's result code (129 paid) */
	protected int tryPay(Activity screen, boolean fromAccount) throws Exception {
		Intent methodIntent = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommonPayMethodActivity.class.getName(), methodIntent.getComponent().getClassName());
		CommonPayMethodActivity method = open(CommonPayMethodActivity.class, methodIntent);
		if (fromAccount) {
			click(method, R.id.RelativeLayout02);
		}
		click(method, R.id.btn_pay);
		settle(method);
		Intent confirmIntent = shadowOf(method).getNextStartedActivity();
		CommonPayConfirmActivity confirm = open(CommonPayConfirmActivity.class, confirmIntent);
		if (fromAccount) {
			type(confirm, R.id.et_pay_pwd, "pwd123");
			click(confirm, R.id.btn_ok);
			settle(confirm);
		}
		Intent sign = shadowOf(confirm).getNextStartedActivity();
		if (sign != null && HandSignActivity.class.getName().equals(sign.getComponent().getClassName())) {
			shadowOf(confirm).receiveResult(sign, sign(open(HandSignActivity.class, sign)), null);
		}
		int result = shadowOf(confirm).getResultCode() == 128 ? 129 : payResult(confirm);
		if (result == 129) {
			shadowOf(method).receiveResult(confirmIntent, 129, null);
			shadowOf(screen).receiveResult(methodIntent, 128, null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result;
	}

	/** a 20 yuan face-to-face payment to 13900000002, which the cardholder signs */
	static PayInfo faceToFacePayment() {
		PayInfo payInfo = new PayInfo();
		payInfo.setProductType("当面付款");
		payInfo.setTransactAmount("20.00");
		payInfo.setMerchantId("0002000002");
		payInfo.setProductId("0000000002");
		payInfo.setOrderDesc("13900000002");
		return payInfo;
	}

	/** signs on the pad, accepts the agreement and confirms; returns the signing screen's result */
	static int sign(HandSignActivity pad) throws Exception {
		View paint = ((ViewGroup) pad.findViewById(R.id.tablet_view)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
		((CheckBox) pad.findViewById(R.id.cbHint)).setChecked(true);
		click(pad, R.id.btn_next);
		settle(pad);
		return payResult(pad);
	}

	private static int payResult(Activity confirm) {
		try {
			clickOk();
		} catch (RuntimeException noDialog) {
			// refused: no success dialog
		}
		return shadowOf(confirm).getResultCode();
	}
}
