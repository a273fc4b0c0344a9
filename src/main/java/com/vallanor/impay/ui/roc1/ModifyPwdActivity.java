/*
 * Lets the user change the password after asking for a verification code by SMS or by voice. The
 * three password fields ignore the system keyboard and take input only from a popup keyboard built
 * in code, whose digit, letter and symbol pages are swapped into one container. One click listener
 * serves the form buttons, the popup's toolbar and every key, so the order of its branches decides
 * what a click means. A code request uses the GetMobileMac action and submission uses
 * UserUpdatePwd, both passed to the inherited startAction. handleResult branches on the stored
 * action, and a code result starts a 120-tick countdown driven by a one-second sleeper thread
 * posting to myMessageHandler.
 */
package com.vallanor.impay.ui.roc1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.OrderEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * Uses members inherited from BaseActivity: payInfo holds the current action and credentials,
 * AddHashMap and startAction are called with the request fields and a wait message, and
 * handleResult is overridden to react to replies.
 */
public class ModifyPwdActivity extends BaseActivity {

	/**
	 * Shared by the form buttons, the three password fields and every key of the popup keyboard;
	 * nulled in onDestroy.
	 */
	private ButtonOnClickListener btn_clickListener = null;
	private Button btn_getCode;
	private Button btn_commit;
	private EditText et_original_pwd;
	private EditText et_new_pwd;
	private EditText et_confirm_pwd;
	private EditText et_validateCode;
	/**
	 * Thread sleeping toward the next countdown tick; a new one replaces it on every tick.
	 */
	private Thread waitThread = null;
	/**
	 * Ticks elapsed in the countdown; the seconds shown are 120 minus this value.
	 */
	private int mCount = 0;
	/**
	 * True while the countdown runs; the sleeper thread and the handler both check it, so clearing
	 * it ends the chain of ticks.
	 */
	private boolean isRunningWait = false;
	/**
	 * Set once a code request has come back through handleResult; submission is refused until
	 * then.
	 */
	private boolean haveGetValidate = false;

	/**
	 * The popup keyboard window; nulled when closed and before each rebuild from a field touch.
	 */
	private PopupWindow popup;
	private LayoutInflater layoutInflater;
	private ViewFlipper viewFilpper;
	private Button btn_number, btn_character, btn_symbol;
	/**
	 * Holds one keyboard page at a time; switchView empties it before adding the next.
	 */
	private LinearLayout container;
	/**
	 * Current page: 0 digits, 1 letters, 2 symbols; decides how a key label is transformed before
	 * insertion.
	 */
	private int keyboardIndex = 0;
	/**
	 * Shift state; picks the capital letter layout and uppercases letter labels on insertion.
	 */
	private boolean isCapital = false;
	private Button btn_getCode_voice;//语音校验码
	private int codeType;//语音为1 短信为0

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);
		initTitle(R.string.title_modify_password);
		initNetwork();

		btn_clickListener = new ButtonOnClickListener();

		et_original_pwd = (EditText) findViewById(R.id.et_original_pwd);
		// With no key listener the system keyboard cannot edit the field, so its text changes only
		// through the popup keyboard handlers calling setText.
		et_original_pwd.setKeyListener(null);
		et_original_pwd.setOnClickListener(btn_clickListener);
		et_new_pwd = (EditText) findViewById(R.id.et_new_password);
		et_new_pwd.setKeyListener(null);
		et_new_pwd.setOnClickListener(btn_clickListener);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_password);
		et_confirm_pwd.setKeyListener(null);
		et_confirm_pwd.setOnClickListener(btn_clickListener);
		// The code field keeps its normal key listener and is typed with the system keyboard.
		et_validateCode = (EditText) findViewById(R.id.et_validate_code);
		btn_commit = (Button) findViewById(R.id.btn_ok);
		btn_commit.setOnClickListener(btn_clickListener);
		btn_getCode = (Button) findViewById(R.id.btn_get_validate_code);
		btn_getCode.setOnClickListener(btn_clickListener);

		// Every touch hides the system keyboard and keeps it hidden for the window; only the
		// release opens the popup keyboard.
		et_original_pwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				View viewEditText = getWindow().peekDecorView();
				if (viewEditText != null && viewEditText.getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(viewEditText.getWindowToken(),
							0);
				}
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setFocusableInTouchMode(true);
					v.setFocusable(true);
					v.requestFocus();

					// The input type is briefly TYPE_NULL so forwarding the touch places the
					// cursor without raising the system keyboard; the original type is restored
					// right after.
					int inputback = ((EditText) v).getInputType();
					((EditText) v).setInputType(InputType.TYPE_NULL);
					popup = null;
					System.gc();
					// Only this field resets shift before the popup opens; the other two keep the
					// last shift state.
					isCapital = false;
					showKeyboard();
					((EditText) v).onTouchEvent(event);
					((EditText) v).setInputType(inputback);
					return true;
				} else {
					// Down and move events are left unconsumed so the default touch handling still
					// runs.
					return false;
				}
			}
		});

		// Same touch handling as the original password field, without resetting shift.
		et_new_pwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				View viewEditText = getWindow().peekDecorView();
				if (viewEditText != null && viewEditText.getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(viewEditText.getWindowToken(),
							0);  
				}
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setFocusableInTouchMode(true);
					v.setFocusable(true);
					v.requestFocus();

					int inputback = ((EditText) v).getInputType();
					((EditText) v).setInputType(InputType.TYPE_NULL);
					popup = null;
					System.gc();
					showKeyboard();
					((EditText) v).onTouchEvent(event);
					((EditText) v).setInputType(inputback);
					return true;
				} else {
					return false;
				}
			}
		});

		// Same touch handling for the confirmation field.
		et_confirm_pwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				View viewEditText = getWindow().peekDecorView();
				if (viewEditText != null && viewEditText.getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(viewEditText.getWindowToken(),
							0);
				}
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setFocusableInTouchMode(true);
					v.setFocusable(true);
					v.requestFocus();

					int inputback = ((EditText) v).getInputType();
					((EditText) v).setInputType(InputType.TYPE_NULL);
					popup = null;
					System.gc();
					showKeyboard();
					((EditText) v).onTouchEvent(event);
					((EditText) v).setInputType(inputback);
					return true;
				} else {
					return false;
				}
			}
		});

		// Losing focus makes the field non-focusable, so it regains focus only through its touch
		// listener or the popup's previous and next keys, which re-enable focus first. Gaining
		// focus moves the cursor to the end of the text.
		et_original_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (hasFocus == false) {
					editText.setFocusable(false);
				} else {
					editText.setSelection(editText.getText().toString().length());
				}
			}
		});

		et_new_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (hasFocus == false) {
					editText.setFocusable(false);
				} else {
					editText.setSelection(editText.getText().toString().length());
				}
			}
		});

		et_confirm_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (hasFocus == false) {
					editText.setFocusable(false);
				} else {
					editText.setSelection(editText.getText().toString().length());
				}
			}
		});
		btn_getCode_voice = (Button) findViewById(R.id.btn_get_validate_code_voice);
		btn_getCode_voice.setOnClickListener(btn_clickListener);
	}

	@Override
	protected void onDestroy() {
		// Clearing isRunningWait stops the sleeper thread from posting more ticks; dismissing the
		// popup keeps its window from staying attached to a destroyed activity.
		isRunning = false;
		isRunningWait = false;
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		btn_clickListener = null;
		super.onDestroy();
	}

	/**
	 * Dispatches by view id. Any id not matched falls to the last branch, where the view is cast
	 * to Button and its label typed into the focused field, so a new non-key view needs its own
	 * branch above that one.
	 */
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Hides the system keyboard on every click, key presses included.
			View viewEditText = getWindow()
					.peekDecorView();
			if (viewEditText != null && viewEditText.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(viewEditText.getWindowToken(), 0);
			}
			// The empty branches for the three fields keep their clicks out of the key-insert
			// branch at the end.
			if (v.getId() == R.id.et_original_pwd) {

			} else if (v.getId() == R.id.et_new_password) {

			} else if (v.getId() == R.id.et_confirm_password) {
			} else if (v.getId() == R.id.btn_ok) {
				// Checks run in order and stop at the first failure with one toast: each password
				// field non-empty, new and confirmation equal, code entered, and a code already
				// requested.
				if (et_original_pwd.getText().toString().length() == 0) {
					showToastInfo(
							ModifyPwdActivity.this,
							MessageFormat
									.format(getResources().getString(
											R.string.hint_sth_is_null),
											getResources()
													.getString(
															R.string.hint_original_password)),
							Toast.LENGTH_SHORT);
				} else if (et_new_pwd.getText().toString().length() == 0) {
					showToastInfo(ModifyPwdActivity.this, MessageFormat
							.format(getResources().getString(
									R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_new_password)),
							Toast.LENGTH_SHORT);
				} else if (et_confirm_pwd.getText().toString().length() == 0) {
					showToastInfo(ModifyPwdActivity.this, MessageFormat
							.format(getResources().getString(
									R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_confirm_password)),
							Toast.LENGTH_SHORT);
				} else if (!et_new_pwd.getText().toString()
						.equals(et_confirm_pwd.getText().toString())) {
					showToastInfo(ModifyPwdActivity.this, getResources()
							.getString(R.string.hint_password_not_match),
							Toast.LENGTH_SHORT);
				} else if (et_validateCode.getText().toString().length() == 0) {
					showToastInfo(ModifyPwdActivity.this, MessageFormat
							.format(getResources().getString(
									R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_validate_code)),
							Toast.LENGTH_SHORT);
				} else if (!haveGetValidate) {
					showToastInfo(ModifyPwdActivity.this, getResources()
							.getString(R.string.hint_get_validate_code_first),
							Toast.LENGTH_SHORT);
				} else {
					// The request carries the phone number from payInfo, the old and new
					// passwords, and the typed code under mobileMac.
					payInfo.setDoAction("UserUpdatePwd");
					payInfo.setPwd(et_original_pwd.getText().toString());
					payInfo.setNewPwd(et_new_pwd.getText().toString());
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("password", payInfo.getPwd());
					AddHashMap("newPassword", payInfo.getNewPwd());
					AddHashMap("mobileMac", et_validateCode.getText()
							.toString());
					startAction(getResources().getString(
							R.string.msg_wait_to_modify_pwd), false);
				}
			} else if (v.getId() == R.id.btn_get_validate_code
					|| v.getId() == R.id.btn_get_validate_code_voice) {
				// 发送短信或语音校验码
				if (et_original_pwd.getText().toString().length() == 0) {
					showToastInfo(
							ModifyPwdActivity.this,
							MessageFormat
									.format(getResources().getString(
											R.string.hint_sth_is_null),
											getResources()
													.getString(
															R.string.hint_original_password)),
							Toast.LENGTH_SHORT);
					return;
				} else if (et_new_pwd.getText().toString().length() == 0) {
					showToastInfo(ModifyPwdActivity.this, MessageFormat
							.format(getResources().getString(
									R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_new_password)),
							Toast.LENGTH_SHORT);
					return;
				} else if (et_new_pwd.getText().toString().length() < 6) {
					// A new password under six characters, e.g. five, stops the code request here
					// before anything is sent.
					showToastInfo(
							ModifyPwdActivity.this,
							getResources()
									.getString(
											R.string.msg_error_password_length_less_than_six),
							Toast.LENGTH_SHORT);
					return;
				} else if (et_confirm_pwd.getText().toString().length() == 0) {
					showToastInfo(ModifyPwdActivity.this, MessageFormat
							.format(getResources().getString(
									R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_confirm_password)),
							Toast.LENGTH_SHORT);
					return;
				} else if (!et_new_pwd.getText().toString()
						.equals(et_confirm_pwd.getText().toString())) {
					showToastInfo(ModifyPwdActivity.this, getResources()
							.getString(R.string.hint_password_not_match),
							Toast.LENGTH_SHORT);
					return;
				}

				// Tags the code request with the password-change type, both in the request fields
				// and in payInfo.
				payInfo.setDoAction("GetMobileMac");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("appType", "UserUpdatePwd");
				AddHashMap("orderId", "");
				payInfo.setSysType("UserUpdatePwd");
				// codeType picks which button later shows the countdown text; the voice request
				// also adds content_type 01.
				if(v.getId() == R.id.btn_get_validate_code){
					codeType = 0;
				}else if(v.getId() == R.id.btn_get_validate_code_voice){
					codeType = 1;
					AddHashMap("content_type", "01");
				}
				startAction(
						getResources().getString(
								R.string.msg_wait_to_get_code), false);
			} else if (v.getId() == R.id.btn_finish) {
				// Closing the keyboard drops the popup reference; the next field touch builds a
				// fresh one.
				if (popup != null) {
					if (popup.isShowing()) {
						popup.dismiss();
					}
				}
				popup = null;
				System.gc();
			} else if (v.getId() == R.id.btn_number) {
				// Each tab clears the other two tabs' highlight; the page is rebuilt and the
				// pressed tab highlighted only when it is not already the current page.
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
				// Deletes the character before the cursor in the focused field, or in the
				// confirmation field when neither of the first two has focus. E.g. "abc" with
				// cursor 3 becomes "ab" with cursor 2; cursor 0 leaves the text unchanged.
				if (et_original_pwd.isFocused()) {
					int index = et_original_pwd.getSelectionEnd();
					StringBuffer str = new StringBuffer(et_original_pwd
							.getText().toString());
					if (index > 0) {
						str = str.delete(index - 1, index);
						et_original_pwd.setText(str.toString());
						et_original_pwd.setSelection(index - 1);
					}
				} else if (et_new_pwd.isFocused()) {
					int index = et_new_pwd.getSelectionEnd();
					StringBuffer str = new StringBuffer(et_new_pwd.getText()
							.toString());
					if (index > 0) {
						str = str.delete(index - 1, index);
						et_new_pwd.setText(str.toString());
						et_new_pwd.setSelection(index - 1);
					}
				} else {
					int index = et_confirm_pwd.getSelectionEnd();
					StringBuffer str = new StringBuffer(et_confirm_pwd
							.getText().toString());
					if (index > 0) {
						str = str.delete(index - 1, index);
						et_confirm_pwd.setText(str.toString());
						et_confirm_pwd.setSelection(index - 1);
					}
				}
			} else if (v.getId() == R.id.btn_shift) {
				// Shift lives on the letter page, so the letter page is rebuilt in the new case
				// while keyboardIndex stays 1.
				if (isCapital) {
					isCapital = false;
				} else {
					isCapital = true;
				}
				switchView(1);
			} else if (v.getId() == R.id.btn_pre || v.getId() == R.id.btn_next) {
				// Moves the input to the previous or next password field.
				EditText[] fields = { et_original_pwd, et_new_pwd, et_confirm_pwd };
				// When neither of the first two fields has focus, the confirmation field counts as
				// index 2.
				int i = et_original_pwd.isFocused() ? 0 : et_new_pwd.isFocused() ? 1 : 2;
				// Clamped to 0..2: next from the confirmation field stays at 2, previous from the
				// original field stays at 0.
				i = Math.max(0, Math.min(2, i + (v.getId() == R.id.btn_next ? 1 : -1)));
				fields[i].setFocusableInTouchMode(true);
				fields[i].requestFocus();
			} else {
				// Every id without a branch above is treated as a key and its label is inserted.
				// Digit and symbol labels have spaces removed, and
				// letters are uppercased while isCapital is set.
				String str;
				if (keyboardIndex == 0 || keyboardIndex == 2) {
					str = ((Button) v).getText().toString().replaceAll(" ", "");
				} else {
					if (isCapital) {
						str = ((Button) v).getText().toString().toUpperCase();
					} else {
						str = ((Button) v).getText().toString();
					}
				}
				// Inserts at the cursor end and moves the cursor one place, which matches labels
				// one character long; e.g. "ab" with cursor 1 and key 7 gives "a7b" with cursor 2.
				if (et_original_pwd.isFocused()) {
					int index = et_original_pwd.getSelectionEnd();
					StringBuffer strNew = new StringBuffer(et_original_pwd
							.getText().toString());
					str = strNew.insert(index, str).toString();
					index++;
					et_original_pwd.setText(str);
					et_original_pwd.setSelection(index);
				} else if (et_new_pwd.isFocused()) {
					int index = et_new_pwd.getSelectionEnd();
					StringBuffer strNew = new StringBuffer(et_new_pwd.getText()
							.toString());
					str = strNew.insert(index, str).toString();
					index++;
					et_new_pwd.setText(str);
					et_new_pwd.setSelection(index);
				} else {
					// With no other field focused, the key goes into the confirmation field.
					int index = et_confirm_pwd.getSelectionEnd();
					StringBuffer strNew = new StringBuffer(et_confirm_pwd
							.getText().toString());
					str = strNew.insert(index, str).toString();
					index++;
					et_confirm_pwd.setText(str);
					et_confirm_pwd.setSelection(index);
				}
			}
		}
	}

	/**
	 * Replaces any open popup with a new one on the digit page and wires the toolbar keys to the
	 * shared listener. It must run before switchView, which uses the container and tab buttons set
	 * here.
	 */
	void showKeyboard() {
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}
		// A new popup always opens on the digit page.
		keyboardIndex = 0;
		layoutInflater = getLayoutInflater();
		View popView = layoutInflater.inflate(R.layout.popwindow_keyboard, null);
		// The FILL_PARENT height is overridden below by WRAP_CONTENT.
		popup = new PopupWindow(popView, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT, true);
		viewFilpper = (ViewFlipper) popView.findViewById(R.id.viewFlipper1);
		viewFilpper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.drawable.animation_in_from_bottom));
		viewFilpper.setFlipInterval(600000);
		popup.setFocusable(true);
		popup.setWidth(LayoutParams.FILL_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set because a PopupWindow without one does not close on outside
		// touches or the back key on older Android versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(
				(View) findViewById(R.id.linearLayout1),
				Gravity.BOTTOM, 0, 0);

		viewFilpper.startFlipping();

		Button btn_pre = (Button) popView.findViewById(R.id.btn_pre);
		btn_pre.setOnClickListener(btn_clickListener);
		Button btn_item_next = (Button) popView.findViewById(R.id.btn_next);
		btn_item_next.setOnClickListener(btn_clickListener);
		Button btn_finish = (Button) popView.findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(btn_clickListener);
		// The tab buttons are kept in fields because tab clicks reset each other's highlight.
		btn_number = (Button) popView.findViewById(R.id.btn_number);
		btn_number.setOnClickListener(btn_clickListener);
		btn_character = (Button) popView.findViewById(R.id.btn_character);
		btn_character.setOnClickListener(btn_clickListener);
		btn_symbol = (Button) popView.findViewById(R.id.btn_symbol);
		btn_symbol.setOnClickListener(btn_clickListener);

		View keyboardsView = getLayoutInflater().inflate(
				R.layout.keyboard_digitals, null);
		OrderEncoder encoder = new OrderEncoder();
		// Digit buttons are labelled in the order of the array from reOrder, so the digit at each
		// position comes from OrderEncoder rather than the layout.
		int[] digital = encoder.reOrder();
		Button btn_clear = (Button) keyboardsView.findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(btn_clickListener);
		for (int i = 0; i < 10; i++) {
			// Ids btn_digital1 to btn_digital10 are looked up by name; a missing id gives null and
			// the setText call throws.
			String btnStr = MessageFormat.format("btn_digital{0}",
					Integer.toString(i + 1));
			int id = getResources().getIdentifier(btnStr, "id",
					getPackageName());
			Button btn_digital = (Button) keyboardsView.findViewById(id);
			btn_digital.setText(Integer.toString(digital[i]));
			btn_digital.setTag(digital[i]);
			btn_digital.setOnClickListener(btn_clickListener);
		}
		// The page goes into llkeyboard, the container that switchView later empties.
		container = (LinearLayout) popView.findViewById(R.id.llkeyboard);
		container.addView(keyboardsView);
	}

	/**
	 * Empties the container and inflates the page for index 0, 1 or any other value (symbols),
	 * wiring clear, shift and every key to the shared listener. The digit page gets a new reOrder
	 * array each time it is entered.
	 */
	void switchView(int index) {
		container.removeAllViews();
		if (index == 0) {
			View keyboardsView = getLayoutInflater().inflate(
					R.layout.keyboard_digitals, null);
			OrderEncoder encoder = new OrderEncoder();
			int[] digital = encoder.reOrder();
			Button btn_clear = (Button) keyboardsView
					.findViewById(R.id.btn_clear);
			btn_clear.setOnClickListener(btn_clickListener);
			for (int i = 0; i < 10; i++) {
				String btnStr = MessageFormat.format("btn_digital{0}",
						Integer.toString(i + 1));
				int id = getResources().getIdentifier(btnStr, "id",
						getPackageName());
				Button btn_digital = (Button) keyboardsView.findViewById(id);
				btn_digital.setText(Integer.toString(digital[i]));
				btn_digital.setTag(digital[i]);
				btn_digital.setOnClickListener(btn_clickListener);
			}
			container.addView(keyboardsView);
		} else if (index == 1) {
			View keyboardsView;
			// isCapital picks between two letter layouts, so the labels already carry the case;
			// insertion also uppercases while shift is on.
			if (isCapital) {
				keyboardsView = getLayoutInflater().inflate(
						R.layout.keyboard_character_capital, null);
			} else {
				keyboardsView = getLayoutInflater().inflate(
						R.layout.keyboard_character, null);
			}
			Button btn_clear = (Button) keyboardsView
					.findViewById(R.id.btn_clear);
			btn_clear.setOnClickListener(btn_clickListener);
			Button btn_shift = (Button) keyboardsView
					.findViewById(R.id.btn_shift);
			btn_shift.setOnClickListener(btn_clickListener);

			// Letter ids run from btn_character1 to btn_character26.
			for (int i = 0; i < 26; i++) {
				String btnStr = MessageFormat.format("btn_character{0}",
						Integer.toString(i + 1));
				int id = getResources().getIdentifier(btnStr, "id",
						getPackageName());
				// This local shadows the tab-button field of the same name; the field is left
				// unchanged.
				Button btn_character = (Button) keyboardsView.findViewById(id);
				btn_character.setTag(i + 65);
				btn_character.setOnClickListener(btn_clickListener);
			}
			container.addView(keyboardsView);
		} else {
			View keyboardsView = getLayoutInflater().inflate(
					R.layout.keyboard_symbol, null);
			Button btn_clear = (Button) keyboardsView
					.findViewById(R.id.btn_clear);
			btn_clear.setOnClickListener(btn_clickListener);
			// Symbol ids run from btn_symbol1 to btn_symbol10.
			for (int i = 0; i < 10; i++) {
				String btnStr = MessageFormat.format("btn_symbol{0}",
						Integer.toString(i + 1));
				int id = getResources().getIdentifier(btnStr, "id",
						getPackageName());
				// This local shadows the tab-button field of the same name; the field is left
				// unchanged.
				Button btn_symbol = (Button) keyboardsView.findViewById(id);
				btn_symbol.setTag(i);
				btn_symbol.setOnClickListener(btn_clickListener);
			}
			container.addView(keyboardsView);
		}
	}

	/**
	 * Created while the activity is built on the main thread, so ticks posted from the sleeper
	 * thread are handled there and can update buttons.
	 */
	Handler myMessageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 262 is the tick code that waitThread posts.
			case 262:

				if (waitThread != null) {
					waitThread.interrupt();
				}
				// Each tick counts one second; e.g. the first tick makes mCount 1 and shows 119.
				mCount++;
				// When isRunningWait is false, as after onDestroy, the tick changes nothing and no
				// new sleeper starts.
				if (isRunningWait) {
					if (mCount < 120) {
						String secondsText = Integer
								.toString(120 - mCount);
						// Single digits are zero-padded: mCount 115 leaves 5, shown as 05.
						if (secondsText.length() == 1) {
							secondsText = "0";
							secondsText = secondsText
									+ Integer.toString(120 - mCount);
						}
						// Only the button that asked for the code shows the countdown text; both
						// stay disabled.
						if(codeType == 1){
							btn_getCode_voice.setText("请等待语音,"
									+ secondsText
									+ getResources().getString(R.string.msg_second));
						}else{
							btn_getCode
							.setText(getResources()
									.getString(
											R.string.msg_please_waitfor_retry)
									+ secondsText
									+ getResources().getString(
											R.string.msg_second));
						}
						// Each tick starts the next sleeper, so the countdown continues only while
						// ticks keep arriving.
						waitThread = new Thread(new waitThread());
						waitThread.start();
					} else {
						// At 120 ticks both code buttons get back their enabled state, normal text
						// and background, and the countdown stops.
						btn_getCode.setEnabled(true);
						btn_getCode.setText(R.string.button_get_validate_code);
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
	 * One countdown tick: sleep a second, then post 262 only if the countdown is still active. An
	 * interrupt during the sleep is printed and the post still follows.
	 */
	class waitThread implements Runnable {

		@Override
		public void run() {

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (isRunningWait) {
				myMessageHandler.sendEmptyMessage(262);
			}

		}
	}

	/**
	 * Branches on the action last stored in payInfo. A code request marks haveGetValidate and
	 * starts the countdown only when the dialog's OK is tapped; any other action shows the
	 * password-changed dialog, whose OK closes the screen.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if(payInfo.getDoAction().equals("GetMobileMac")){
			haveGetValidate = true;
			new AlertDialog.Builder(ModifyPwdActivity.this)
			.setTitle(R.string.hint_info)
			.setMessage(R.string.msg_success_get_code)
			.setIcon(R.drawable.icon_success)
			.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							// Both code buttons are disabled and greyed for the whole countdown,
							// whichever kind of code was requested.
							btn_getCode.setEnabled(false);
							btn_getCode
									.setBackgroundResource(R.drawable.graybutton);
							btn_getCode_voice.setEnabled(false);
							btn_getCode_voice.setBackgroundResource(R.drawable.graybutton);
							// Resetting mCount restarts the countdown at 120 for each successful
							// code request.
							mCount = 0;
							isRunningWait = true;
							waitThread = new Thread(
									new waitThread());
							waitThread.start();

						}
					}).show();
		} else {
			new AlertDialog.Builder(ModifyPwdActivity.this)
					.setTitle(R.string.hint_info)
					.setIcon(R.drawable.icon_success)
					.setMessage(R.string.msg_success_modify_password)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									finish();

								}
							}).show();
		}
	}
}
