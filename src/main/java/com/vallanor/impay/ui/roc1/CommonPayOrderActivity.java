/*
 * Runs the confirm-and-pay screen for an order passed in as a PayInfo extra. It shows the order,
 * can query a withdrawal fee, collects a payment password through an in-app popup keypad and an
 * SMS or voice check code, then submits the payment. Each server call sets payInfo's action,
 * queues parameters with AddHashMap and calls startAction; handleResult then branches on that same
 * action string, so the last action set decides how a reply is read. A check-code reply starts a
 * 120-tick countdown driven by a one-second worker thread and myMessageHandler. Result code 128 is
 * handed back so a successful payment closes this screen.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.encoder.OrderEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class CommonPayOrderActivity extends BaseActivity {
	private LinearLayout fee_ll;
	private LinearLayout linearLayout2;
	private TextView tv_param1, tv_param2, tv_param05, tv_param3, tv_param04;
	private EditText et_pay_pwd, et_code, et_password;
	private Button btn_getCode, btn_ok, btn_getCode_voice;
	private RelativeLayout relativeLayout33;
	/**
	 * 0 when the last check code was requested with the SMS button, 1 with the voice button;
	 * decides which button shows the countdown text.
	 */
	private int codeType;

	private ButtonOnClickListener btn_clickListener = null;
	/**
	 * Worker that sleeps one second and then posts message 262; a fresh thread replaces it on
	 * every tick.
	 */
	private Thread waitThread = null;
	/**
	 * Ticks elapsed in the current countdown; reset to 0 when the countdown starts, and the
	 * countdown ends when it reaches 120.
	 */
	private int mCount = 0;
	/**
	 * isRunningWait keeps the countdown chain alive and is cleared when it finishes or the screen
	 * is destroyed; haveGetValidate is set once a check-code reply arrives and gates the OK
	 * button.
	 */
	private boolean isRunningWait = false, haveGetValidate = false;

	private View keyboardsView;
	/**
	 * Which keypad page is shown: 0 digits, 1 letters, 2 symbols; key presses are read differently
	 * per page.
	 */
	private int keyboardIndex = 0;
	private Button btn_character, btn_symbol, btn_clear, btn_shift, btn_number;
	private ViewFlipper viewFilpper;
	private LinearLayout container;
	private View popView;
	private PopupWindow popup;
	private LayoutInflater layoutInflater;
	/**
	 * isCapital selects the capital letter layout and upper-cases typed letters; isShowing records
	 * that the keypad popup was opened from the password field.
	 */
	private boolean isCapital = false, isShowing = false;
	/**
	 * Read from the intent only for the product type checked in onCreate; "0" hides the fee
	 * section and skips the fee query.
	 */
	private String cashType = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child screen returning 128 makes this screen return 128 too and finish, so the close
		// request travels back up the stack.
		if (resultCode == 128) {// 关闭此界面
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay_order);
		initTitle(R.string.title_common_pay_order);
		btn_clickListener = new ButtonOnClickListener();
		fee_ll = (LinearLayout) findViewById(R.id.fee_ll);
		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		tv_param1 = (TextView) findViewById(R.id.tv_param01);
		tv_param2 = (TextView) findViewById(R.id.tv_param02);
		tv_param3 = (TextView) findViewById(R.id.tv_param03);
		tv_param04 = (TextView) findViewById(R.id.tv_param04);
		tv_param05 = (TextView) findViewById(R.id.tv_param05);
		et_code = (EditText) findViewById(R.id.et_validate_code);
		btn_getCode = (Button) findViewById(R.id.btn_get_validate_code);
		btn_getCode.setOnClickListener(btn_clickListener);
		String productType;
		// When payInfo is missing, the order fields stay empty and no fee query runs, but the
		// keypad and buttons are still wired below.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		//初始化网络对象
		initNetwork();
		if (payInfo != null) {
			tv_param1.setText(payInfo.getProductType());
			tv_param2.setText(payInfo.getOrderDesc());
			productType = payInfo.getProductType();
			// Only this product type reads cashType; any other product shows just its type and
			// description.
			if (productType.equals("手机号提款")) {
				cashType = getIntent().getStringExtra("cashType");
				// Cash type "0" shows the order amount through the MoneyEncoder chain and hides
				// the fee section; other types leave tv_param3 for the fee reply to fill.
				if (cashType.equals("0")) {
					fee_ll.setVisibility(View.GONE);
					tv_param3.setText(MoneyEncoder.EncodeFormat(MoneyEncoder
							.delStartWithZero(MoneyEncoder
									.transferToYuan(payInfo
											.getTransactAmount()))));
				} else {
					// The fee section is shown and the lower block gets 30/25/30 margins so it
					// sits below it.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins(30, 25, 30, 0);
					fee_ll.setVisibility(View.VISIBLE);
					linearLayout2.setLayoutParams(params);
					linearLayout2.requestLayout();
					// Setting the action first makes handleResult treat the reply as a fee quote
					// that fills the fee, total and net amounts.
					payInfo.setDoAction("GetWithdrawalsFee");
					AddHashMap("merchantId", "0009000001");
					AddHashMap("productId", "0000000001");
					AddHashMap("mobileNo",
							mSettings.getString("BINDPHONENUM", ""));
					AddHashMap("acctType", "00");
					AddHashMap("payTool", "02");
					try {
						// The fee query sends the amount URL-encoded as UTF-8, whereas the payment
						// request uses encodeToPost; if encoding threw, cashAmt would simply not
						// be queued.
						AddHashMap("cashAmt", URLEncoder.encode(
								payInfo.getTransactAmount(), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					startAction(getResources().getString(
							R.string.msg_wait_to_query_fee), true);
				}

			}
		}
		relativeLayout33 = (RelativeLayout) findViewById(R.id.relativeLayout33);
		et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
		relativeLayout33.setVisibility(View.VISIBLE);
		// With no key listener the system keyboard cannot type into the field; text arrives only
		// through the popup keypad's click handler, which rewrites the whole string.
		et_pay_pwd.setKeyListener(null);
		showPwKey();
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(btn_clickListener);
		btn_getCode_voice = (Button) findViewById(R.id.btn_get_validate_code_voice);
		btn_getCode_voice.setOnClickListener(btn_clickListener);
	}

	/**
	 * Wires the password field so a tap opens the custom keypad instead of the system keyboard,
	 * and losing focus closes it.
	 */
	private void showPwKey() {
		et_pay_pwd.setText("");
		et_pay_pwd.setFocusable(false);
		et_pay_pwd.setOnClickListener(btn_clickListener);
		et_pay_pwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean b = false;
				// The system keyboard is hidden and pinned hidden on every touch event, before
				// deciding whether to open the popup.
				View view = getWindow().peekDecorView();
				if (view != null && view.getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				CommonPayOrderActivity.this.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// Only the finger-up event opens the keypad; down and move events return false and
				// fall through to default handling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setFocusableInTouchMode(true);
					v.setFocusable(true);
					v.requestFocus();

					// If the popup is already up from an earlier tap, the touch is left unconsumed
					// so a second popup is not stacked on it.
					if (popup != null && popup.isShowing() && isShowing) {
						b = false;
					} else {
						LogUtil.printInfo("onTouch");

						// Leftover popup state is torn down before a fresh popup is built.
						clearViews();
						isCapital = false;
						isShowing = true;

						// Input type is set to 0 while the touch is replayed into the field, so
						// the cursor moves without the system keyboard opening; the old type is
						// then restored.
						int inputback = ((EditText) v).getInputType();
						((EditText) v).setInputType(0);
						showKeyboard();
						((EditText) v).onTouchEvent(event);
						((EditText) v).setInputType(inputback);
						b = true;

					}
				}
				return b;
			}
		});
		et_pay_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText edittext = (EditText) v;
				// Leaving the field closes the keypad and makes the field unfocusable again, so
				// the next tap goes back through onTouch.
				if (!hasFocus) {
					LogUtil.printInfo("失去焦点");
					et_pay_pwd.setFocusable(false);
					clearViews();
					isShowing = false;
					System.gc();
				}
			}
		});
	}

	/**
	 * Builds a new full-width popup from popwindow_keyboard anchored at the bottom of
	 * linearLayout1 and starts on the digit page. It is called from onTouch after clearViews, so
	 * each opening creates fresh views, and every button inside shares btn_clickListener.
	 */
	void showKeyboard() {
		LogUtil.printError("show");

		keyboardIndex = 0;

		layoutInflater = getLayoutInflater();
		popView = layoutInflater.inflate(R.layout.popwindow_keyboard, null);
		popup = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		viewFilpper = (ViewFlipper) popView.findViewById(R.id.viewFlipper1);
		viewFilpper.setInAnimation(AnimationUtils
				.loadAnimation(this, R.drawable.animation_in_from_bottom));
		// With a 600000 ms flip interval, startFlipping hardly ever advances the flipper; it
		// mainly plays the slide-in animation.
		viewFilpper.setFlipInterval(600000);

		popup.setFocusable(true);
		popup.setWidth(LayoutParams.FILL_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background lets the PopupWindow dismiss on outside touches and the back key
		// on older platform versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation((View) findViewById(R.id.linearLayout1), Gravity.BOTTOM,
				0, 0);
		viewFilpper.startFlipping();

		Button btn_item_pre = (Button) popView.findViewById(R.id.btn_pre);
		btn_item_pre.setOnClickListener(btn_clickListener);
		Button btn_item_next = (Button) popView.findViewById(R.id.btn_next);
		btn_item_next.setOnClickListener(btn_clickListener);
		Button btn_finish = (Button) popView.findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(btn_clickListener);

		btn_number = (Button) popView.findViewById(R.id.btn_number);
		btn_number.setOnClickListener(btn_clickListener);
		btn_character = (Button) popView.findViewById(R.id.btn_character);
		btn_character.setOnClickListener(btn_clickListener);
		btn_symbol = (Button) popView.findViewById(R.id.btn_symbol);
		btn_symbol.setOnClickListener(btn_clickListener);

		container = (LinearLayout) popView.findViewById(R.id.llkeyboard);
		// switchView writes into container, so this call must stay after the lookup above.
		switchView(0);
	}

	/**
	 * Dismisses the popup and drops the keypad view references so the next showKeyboard starts
	 * from nothing; with nothing open it only nulls fields.
	 */
	private void clearViews() {
		keyboardsView = null;

		if (container != null) {
			container.removeAllViews();
		}
		container = null;
		btn_character = null;
		btn_symbol = null;
		btn_clear = null;
		btn_shift = null;
		viewFilpper = null;
		popView = null;
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		popup = null;
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// Clearing isRunningWait stops a worker that wakes later from posting, and removing queued
		// 262 messages drops a tick already posted; together they end the countdown.
		isRunningWait = false;
		myMessageHandler.removeMessages(262);
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		clear();
		btn_clickListener = null;
		super.onDestroy();
	}

	/**
	 * Submits the payment: the action makes handleResult show the success dialog. Phone, card
	 * index, cash type, card tag, amount, password and check code are queued. Reached only from OK
	 * after every field check and haveGetValidate pass.
	 */
	private void sentRequest() {
		payInfo.setDoAction("JFPalCash");
		payInfo.setPwd(et_pay_pwd.getText().toString());
		// 手机号提款
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("cardIdx", payInfo.getCardIdx());
		AddHashMap("cashType", cashType);
		// cardTag is the last four characters of the card id, e.g. "AB123456" gives "3456"; the id
		// must be at least four characters long.
		AddHashMap("cardTag",
				payInfo.getCardId().substring(
						payInfo.getCardId().length() - 4,
						payInfo.getCardId().length()));
		AddHashMap("cashAmt",
				MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
		AddHashMap("password", payInfo.getPwd());
		AddHashMap("mobileMac", et_code.getText().toString());
		startAction(getResources().getString(R.string.msg_wait_to_pay), false);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The branch is chosen by the action set before the request, not by anything inside
		// xmlData.
		if (payInfo.getDoAction().equals("GetMobileMac")) {
			// From here on OK may submit; the flag is cleared again after a successful payment.
			haveGetValidate = true;
			new AlertDialog.Builder(this)
					.setTitle(R.string.hint_info)
					.setIcon(R.drawable.icon_success)
					.setMessage(R.string.msg_success_get_code)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Both code buttons stay disabled until the countdown reaches
									// 120 ticks; the countdown starts only after the user confirms
									// this dialog.
									btn_getCode.setEnabled(false);
									btn_getCode
											.setBackgroundResource(R.drawable.graybutton);
									btn_getCode_voice.setEnabled(false);
									btn_getCode_voice
											.setBackgroundResource(R.drawable.graybutton);
									mCount = 0;
									isRunningWait = true;
									waitThread = new Thread(new waitThread());
									waitThread.start();
								}

							}).show();
		} else if (payInfo.getDoAction().equals("GetWithdrawalsFee")) {
			// Fee, total and net amount are each formatted like the amount in onCreate; an
			// exception leaves the fields after the failing one unchanged and is only printed.
			try {
				tv_param04.setText(MoneyEncoder.EncodeFormat(MoneyEncoder
						.delStartWithZero(MoneyEncoder.transferToYuan(xmlData
								.getFee()))));
				tv_param3.setText(MoneyEncoder.EncodeFormat(MoneyEncoder
						.delStartWithZero(MoneyEncoder.transferToYuan(xmlData
								.getTotalAmt()))));
				tv_param05.setText(MoneyEncoder.EncodeFormat(MoneyEncoder
						.delStartWithZero(MoneyEncoder.transferToYuan(xmlData
								.getAmt()))));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any other action is the payment itself: after OK the screen returns 128 and
			// finishes.
			new AlertDialog.Builder(this)
					.setTitle(R.string.hint_info)
					.setIcon(R.drawable.icon_success)
					.setMessage(R.string.msg_success_pay)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setResult(128);
									finish();
								}

							}).show();
			haveGetValidate = false;
		}
	}

	/**
	 * Single listener for every button on the screen and in both popups; it dispatches by view id,
	 * and any id not matched below is treated as a keypad key.
	 */
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 先隐藏系统软键盘
			View view = getWindow().peekDecorView();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			if (v.getId() == R.id.btn_get_validate_code
					|| v.getId() == R.id.btn_get_validate_code_voice) {
				// Both code buttons send the same request; the voice one adds content_type "01"
				// and sets codeType 1 so the countdown text lands on the voice button.
				payInfo.setDoAction("GetMobileMac");
				payInfo.setSysType("JFPalCash");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("appType", "JFPalCash");
				AddHashMap("orderId", payInfo.getOrderId());
				if (v.getId() == R.id.btn_get_validate_code) {
					codeType = 0;
				} else if (v.getId() == R.id.btn_get_validate_code_voice) {
					codeType = 1;
					AddHashMap("content_type", "01");
				}
				startAction(getResources().getString(
						R.string.msg_wait_to_get_code), false);
			} else if (v.getId() == R.id.btn_ok) {
				// Checks run in order: password, check code, amount format, then whether a code
				// was received; only the first failure is reported.
				if (et_pay_pwd.getText().toString().length() == 0) {
					showToastInfo(
							CommonPayOrderActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.text_pay_pw)), Toast.LENGTH_SHORT);
				} else if (et_code.getText().toString().length() == 0) {
					showToastInfo(
							CommonPayOrderActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_validate_code)),
							Toast.LENGTH_SHORT);
				} else if (!tv_param3.getText().toString().contains(".")) {
					// An amount text with no decimal point ends the screen after the toast instead
					// of paying.
					showToastInfo(CommonPayOrderActivity.this, "请重新输入金额",
							Toast.LENGTH_SHORT);
					finish();
				} else if (tv_param3
						.getText()
						.toString()
						.substring(
								tv_param3.getText().toString()
										.lastIndexOf(".")).length() < 3
						|| tv_param3
								.getText()
								.toString()
								.substring(
										tv_param3.getText().toString()
												.lastIndexOf(".")).length() > 3) {
					// Reached when the text from the last dot is not exactly three characters,
					// i.e. not two decimals: "12.50" gives ".50" and passes, "12.5" gives ".5" and
					// closes the screen here.
					showToastInfo(CommonPayOrderActivity.this, "请重新输入有效金额",
							Toast.LENGTH_SHORT);
					finish();
				} else {
					// Even with both fields filled, payment is refused until a check-code reply
					// has set haveGetValidate.
					if (!haveGetValidate) {
						showToastInfo(
								CommonPayOrderActivity.this,
								getResources().getString(
										R.string.hint_get_validate_code_first),
								Toast.LENGTH_SHORT);
					} else {
						sentRequest();
					}
				}
			} else if (v.getId() == R.id.btn_pre || v.getId() == R.id.btn_next) {
				// This screen has a single keypad field, so previous and next do nothing.
			} else if (v.getId() == R.id.et_pay_pwd) {
				// A tap on the field itself only opens the keypad (onTouch); it is not a key.
			} else if (v.getId() == R.id.btn_finish) {
				// Finish only closes the keypad; the typed password stays in the field.
				isShowing = false;
				clearViews();
			} else if (v.getId() == R.id.btn_number) {
				// Tab buttons: the other two tabs are always reset, but the page is rebuilt and
				// the pressed tab highlighted only when switching to a different page.
				btn_character.setBackgroundDrawable(null);
				btn_character.setTextColor(Color.BLACK);
				btn_symbol.setBackgroundDrawable(null);
				btn_symbol.setTextColor(Color.BLACK);
				if (keyboardIndex != 0) {
					keyboardIndex = 0;
					switchView(keyboardIndex);
					v.setBackgroundResource(R.drawable.change);
					((Button) v).setTextColor(Color.WHITE);
				}
			} else if (v.getId() == R.id.btn_character) {
				btn_number.setBackgroundDrawable(null);
				btn_symbol.setBackgroundDrawable(null);
				btn_number.setTextColor(Color.BLACK);
				btn_symbol.setTextColor(Color.BLACK);
				if (keyboardIndex != 1) {
					keyboardIndex = 1;
					switchView(keyboardIndex);
					v.setBackgroundResource(R.drawable.change);
					((Button) v).setTextColor(Color.WHITE);
				}
			} else if (v.getId() == R.id.btn_symbol) {
				btn_number.setBackgroundDrawable(null);
				btn_character.setBackgroundDrawable(null);
				btn_number.setTextColor(Color.BLACK);
				btn_character.setTextColor(Color.BLACK);
				if (keyboardIndex != 2) {
					keyboardIndex = 2;
					switchView(keyboardIndex);
					v.setBackgroundResource(R.drawable.change);
					((Button) v).setTextColor(Color.WHITE);
				}
			} else if (v.getId() == R.id.btn_clear) {
				// Backspace drops the last character and moves the cursor to the end; an empty
				// field is left as it is.
				String str = et_pay_pwd.getText().toString();
				int len = str.length();
				if (len > 0) {
					str = str.substring(0, len - 1);

					et_pay_pwd.setText(str);
					et_pay_pwd.setSelection(str.length());
				}
			} else if (v.getId() == R.id.btn_shift) {
				// Shift flips case and rebuilds the letter page so the capital or lower-case
				// layout is shown.
				if (isCapital)
					isCapital = false;
				else
					isCapital = true;
				switchView(1);
			} else if (v.getId() == R.id.btn_cancel) {
				// Cancel and confirm belong to the showInputPassword popup; they dismiss it
				// directly rather than through clearViews.
				popup.dismiss();
				popup = null;
				System.gc();
			} else if (v.getId() == R.id.btn_confirm) {
				popup.dismiss();
				popup = null;
				System.gc();
				// Confirm checks only that a password was typed, then queues a JFPalCash request
				// from the current fields; the OK-button checks are not applied on this path.
				int len = et_pay_pwd.getText().toString().length();
				if (len == 0) {
					showToastInfo(
							CommonPayOrderActivity.this,
							getResources().getString(
									R.string.msg_error_password_is_null),
							Toast.LENGTH_SHORT);
				} else {
					payInfo.setDoAction("JFPalCash");
					payInfo.setPwd(et_pay_pwd.getText().toString());
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("cardIdx", payInfo.getCardIdx());
					AddHashMap(
							"cardTag",
							payInfo.getCardId().substring(
									payInfo.getCardId().length() - 4,
									payInfo.getCardId().length()));
					AddHashMap("cashAmt", MoneyEncoder.encodeToPost(payInfo
							.getTransactAmount()));
					AddHashMap("password", payInfo.getPwd());
					AddHashMap("mobileMac", et_code.getText().toString());
					startAction(getResources().getString(
							R.string.msg_wait_to_pay), false);
				}

			} else {
				// Any other view is a key whose label is appended to the current text. Digit and
				// symbol labels have spaces removed; letter labels are upper-cased when shift is
				// on, e.g. "a" becomes "A".
				String str = et_pay_pwd.getText().toString();
				et_pay_pwd.setText("");
				if (keyboardIndex == 0 || keyboardIndex == 2) {
					str = str
							+ ((TextView) v).getText().toString() .replaceAll(" ", "");
				} else {
					if (isCapital)
						str = str + ((Button) v).getText().toString().toUpperCase();
					else
						str = str + ((Button) v).getText().toString();
				}
				et_pay_pwd.setText(str);
				et_pay_pwd.setSelection(str.length());
			}
		}
	}

	/**
	 * One countdown tick: sleeps one second off the UI thread, then posts 262 only if the
	 * countdown is still running, so a stopped countdown produces no further ticks.
	 */
	class waitThread implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (isRunningWait)
				myMessageHandler.sendEmptyMessage(262);
		}
	}

	// 处理收到的消息
	Handler myMessageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 262:

				waitThread.interrupt();

				// 执行超时时长加1
				mCount++;
				// Ticks arriving after the countdown was stopped only bump mCount and change
				// nothing on screen.
				if (isRunningWait) {
					if (mCount < 120) {
						// 更新界面
						String text = Integer.toString(120 - mCount);
						// Remaining seconds are padded to two digits: tick 111 leaves 9, shown as
						// "09"; tick 1 shows "119".
						if (text.length() == 1) {
							text = "0";
							text += Integer.toString(120 - mCount);
						}
						if (codeType == 1) {// 语音校验码

							btn_getCode_voice.setText("请等待语音," + text
									+ getResources().getString(R.string.msg_second));
						} else {
							btn_getCode.setText(getResources().getString(
									R.string.msg_please_waitfor_retry)
									+ text
									+ getResources().getString(
											R.string.msg_second));
						}

						// Each tick starts the next one-second worker, so ticks are chained rather
						// than scheduled; the chain ends at tick 120 or when isRunningWait is
						// cleared.
						waitThread = new Thread(new waitThread());
						waitThread.start();
					} else {
						// After 120 ticks, roughly two minutes, both buttons are re-enabled with
						// their original labels and backgrounds.
						btn_getCode.setEnabled(true);
						btn_getCode
								.setText(R.string.button_get_validate_code);
						btn_getCode.setBackgroundResource(R.drawable.btnsmsbg);
						btn_getCode_voice.setEnabled(true);
						btn_getCode_voice.setText("获取语音校验码");
						btn_getCode_voice.setBackgroundResource(R.drawable.btnsmsbg);
						isRunningWait = false;
					}
				}
				break;

			default:

				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Builds the alternate popup from popwindow_password with its own field and confirm/cancel
	 * buttons, first closing any popup already shown. It shares the tabs and switchView with
	 * showKeyboard; keys still write into et_pay_pwd through the shared listener, and confirm
	 * reads et_pay_pwd, not et_password.
	 */
	void showInputPassword() {
		LogUtil.printError("show input password");
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}

		keyboardIndex = 0;

		layoutInflater = getLayoutInflater();
		popView = layoutInflater.inflate(R.layout.popwindow_password, null);
		popup = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		viewFilpper = (ViewFlipper) popView.findViewById(R.id.viewFlipper1);
		viewFilpper.setInAnimation(AnimationUtils
				.loadAnimation(this, R.drawable.animation_in_from_bottom));
		viewFilpper.setFlipInterval(600000);

		popup.setFocusable(true);
		popup.setWidth(LayoutParams.FILL_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation((View) findViewById(R.id.linearLayout1), Gravity.BOTTOM,
				0, 0);
		viewFilpper.startFlipping();

		et_password = (EditText) popView.findViewById(R.id.etppw_pwd);
		et_password.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Toggling the input type to 0 and straight back on finger-up, then returning
				// false, leaves normal touch handling in place.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					int inputback = ((EditText) v).getInputType();
					((EditText) v).setInputType(0);
					((EditText) v).setInputType(inputback);
				}
				return false;
			}
		});
		Button btn_confirm = (Button) popView.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(btn_clickListener);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(btn_clickListener);
		container = (LinearLayout) popView.findViewById(R.id.llkeyboard);

		btn_number = (Button) popView.findViewById(R.id.btn_number);
		btn_number.setOnClickListener(btn_clickListener);
		btn_character = (Button) popView.findViewById(R.id.btn_character);
		btn_character.setOnClickListener(btn_clickListener);
		btn_symbol = (Button) popView.findViewById(R.id.btn_symbol);
		btn_symbol.setOnClickListener(btn_clickListener);
		switchView(0);
	}

	/**
	 * Rebuilds the keypad page in container: 0 digits, 1 letters (capital or lower layout by
	 * isCapital), anything else symbols. Key buttons are found by generated id names such as
	 * btn_digital1 to btn_digital10, so each of those ids must exist in the layout.
	 */
	void switchView(int switchId) {
		Button btn;

		// Old page views are removed first so only one page is ever in the container.
		container.removeAllViews();

		if (switchId == 0) {// 数字键
			View keyboardsView = getLayoutInflater().inflate(
					R.layout.keyboard_digitals, null);
			OrderEncoder order = new OrderEncoder();
			// Digit labels come from reOrder: button i+1 shows orders[i], so the array must hold
			// at least ten entries and the labels follow its order.
			int[] orders = order.reOrder();
			Button btn_clear = (Button) keyboardsView.findViewById(R.id.btn_clear);
			btn_clear.setOnClickListener(btn_clickListener);

			for (int i = 0; i < 10; i++) {
				String digital = MessageFormat.format("btn_digital{0}",
						Integer.toString(i + 1));
				int resID = getResources().getIdentifier(digital, "id",
						getPackageName());
				btn = (Button) keyboardsView.findViewById(resID);
				btn.setText(Integer.toString(orders[i]));
				btn.setTag(Integer.valueOf(orders[i]));
				btn.setOnClickListener(btn_clickListener);
			}

			container.addView(keyboardsView);

		} else if (switchId == 1) {// 字母
			View keyboardsView;
			if (isCapital) {
				keyboardsView = getLayoutInflater().inflate(
						R.layout.keyboard_character_capital, null);
			} else {
				keyboardsView = getLayoutInflater().inflate(
						R.layout.keyboard_character, null);
			}
			Button btn_clear = (Button) keyboardsView.findViewById(R.id.btn_clear);
			btn_clear.setOnClickListener(btn_clickListener);

			Button btn_shift = (Button) keyboardsView.findViewById(R.id.btn_shift);
			btn_shift.setOnClickListener(btn_clickListener);

			for (int i = 0; i < 26; i++) {
				String characters = MessageFormat.format("btn_character{0}",
						Integer.toString(i + 1));
				int resID = getResources().getIdentifier(characters, "id",
						getPackageName());
				btn = (Button) keyboardsView.findViewById(resID);
				// Letter keys are tagged 65 to 90, the ASCII codes of A to Z, btn_character1
				// getting 65; the click handler types the label text, not the tag.
				btn.setTag(Integer.valueOf(i + 65));
				btn.setOnClickListener(btn_clickListener);
			}
			container.addView(keyboardsView);
		} else {// 符号
			View keyboardsView = getLayoutInflater().inflate(
					R.layout.keyboard_symbol, null);
			Button btn_clear = (Button) keyboardsView.findViewById(R.id.btn_clear);
			btn_clear.setOnClickListener(btn_clickListener);

			for (int i = 0; i < 10; i++) {
				String symbol = MessageFormat.format("btn_symbol{0}",
						Integer.toString(i + 1));
				int resID = getResources().getIdentifier(symbol, "id",
						getPackageName());
				btn = (Button) keyboardsView.findViewById(resID);
				// Symbol keys are tagged 0 to 9 by position; as with letters, typing uses the
				// label text.
				btn.setTag(Integer.valueOf(i));
				btn.setOnClickListener(btn_clickListener);
			}

			container.addView(keyboardsView);
		}
	}
}
