/*
 * Screen for topping up the user's account. It shows the bound phone number and real name from
 * settings and takes an amount. On Next it formats the amount, fills the inherited payInfo with a
 * SubmitOrder request and opens CommonPayMethodActivity for a result. A result code of 128 from
 * that screen is passed back to this screen's caller and closes this screen, while the back key
 * returns RESULT_OK. handleResult is empty because this screen sends no request of its own.
 */
package com.vallanor.impay.ui.roc1;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class JfpalAccountRechargeActivity extends BaseActivity {
	private ButtonOnClickListener listener_btn;
	// 账户名称
	private TextView tv_account;
	// 姓名
	private TextView tv_name;
	// 充值金额
	private EditText et_amount;
	private Button mBtnNext;

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only result code 128 is acted on, and it is forwarded unchanged with setResult so the
		// screens above this one can react to it as well; any other code leaves this screen open.
		switch (resultCode) {
		case 128:
			setResult(128);
			this.finish();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		listener_btn = null;

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jfpal_account_recharge);

		initTitle(R.string.title_jfpal_account_recharge);
		initNetwork();
		initNotice(Constants.INTRO_CODE_JFPAL_RECHAGRE);

		listener_btn = new ButtonOnClickListener();

		tv_account = (TextView) findViewById(R.id.tv_account_content);
		// Both labels fall back to an empty string when the key is missing from settings, so a
		// user who never bound a phone or name sees blank fields rather than an error.
		tv_account.setText(mSettings.getString("BINDPHONENUM", ""));
		tv_name = (TextView) findViewById(R.id.tv_name_content);
		tv_name.setText(mSettings.getString("realName",""));
		et_amount = (EditText) findViewById(R.id.et_amount);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(listener_btn);
	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 关闭软键盘
			View view = getWindow().peekDecorView();

			// peekDecorView can return null before the window's view exists, and the token is
			// checked as well because hideSoftInputFromWindow needs an attached window.
			if (view != null) {

				if (view.getWindowToken() != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
			}
			if (v.getId() ==  R.id.btn_next) {
				// An empty field only shows a toast built from the "is null" pattern with the
				// amount label filled in, and nothing is sent.
				if (et_amount.getText().toString().length() == 0) {
					Toast.makeText(JfpalAccountRechargeActivity.this, MessageFormat
							.format(getResources().getString(R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_recharge_amount)),
							Toast.LENGTH_SHORT).show();
				} else {
					// The field is rewritten with the formatted amount before any check, so the
					// text the user sees, the zero test and setTransactAmount all use the same
					// formatted string.
					et_amount.setText(MoneyEncoder.EncodeFormat(et_amount.getText().toString()));
					// A formatted zero amount is refused with a toast; for example, an input of
					// "0" that formats to ￥0.00 never reaches the pay screen.
					if (et_amount.getText().toString().equals("￥0.00")) {
						Toast.makeText(JfpalAccountRechargeActivity.this, 
								getResources().getString(
											R.string.msg_error_not_support_recharge),
											Toast.LENGTH_SHORT).show();
						
					} else {
						// These setters overwrite whatever an earlier action left in the inherited
						// payInfo, and the whole object is then passed to the next screen as the
						// "payInfo" extra.
						payInfo.setDoAction("SubmitOrder");
						payInfo.setProductType("账户充值");
						payInfo.setTransactAmount(et_amount.getText().toString());
						payInfo.setMerchantId("0002000002");
						payInfo.setProductId("0000000001");
						payInfo.setOrderDesc(payInfo.getPhoneNum());
						Intent intent = new Intent();
						intent.setClass(JfpalAccountRechargeActivity.this, CommonPayMethodActivity.class);
						intent.putExtra("payInfo", payInfo);
						// Request code 0 is never checked in onActivityResult, which looks only at
						// the result code.
						startActivityForResult(intent, 0);	
					}				
				}
			} 
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back finishes with RESULT_OK instead of the default cancelled result and consumes the
		// event; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			this.finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

}
