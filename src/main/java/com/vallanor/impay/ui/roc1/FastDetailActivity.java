/*
 * Collects a payee's real name, a card number that is typed or read from a card reader, and the
 * cardholder's name and identity number. It checks them and, after a confirmation dialog, passes
 * them to TransferAmountActivity with bind type "05". The card-number button picks a reader screen
 * from the stored "swiper_mode" setting and starts it for a result. onActivityResult copies a
 * number returned with code 0x81 into both card-number fields. Result code 0x80 from any child
 * closes this screen with the same code. The bankInfo field is filled in the click handler and
 * read later by the dialog's callback.
 */
package com.vallanor.impay.ui.roc1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.bbpos.blue.BbposM188Activity;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.itron.blue.ItronBlueAcivity;
import com.vallanor.impay.laterpay.MyUtils;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class FastDetailActivity extends BaseActivity {

	private EditText et_bankAccount;
	private EditText et_bankAccountConfirm;
	private EditText et_realName;
	private Button btn_gain_num;
	private Button btn_save;

	private EditText etCardholderName, etIdentityCardNum;

	private ButtonOnClickListener listener_btn = null;

	private BankInfo bankInfo = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Checked before RESULT_OK, so a 0x80 from either the reader screen or the amount screen
		// also ends this screen and hands the same code to its own caller.
		if (resultCode == 0x80) {
			setResult(0x80);
			finish();
		} else {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {

					if (requestCode == R.id.tv_bank_name) {
						BankInfo bank = (BankInfo) data
								.getSerializableExtra("result");
					}
				}
			} else if (resultCode == 0x81) {
				if (data != null) {
					String cardnum = data.getStringExtra("result");
					if (cardnum != null) {
						// Both fields get the same number, so the equality check in the save
						// handler passes without retyping.
						et_bankAccount.setText(cardnum);
						et_bankAccountConfirm.setText(cardnum);
					}
				}
			}
		}

		// Reached on every path, including after finish() in the 0x80 branch.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bank_detail_info1);
		// Any APPUSER value other than "dmzf" gets the general transfer title.
		if (!Constants.APPUSER.equals("dmzf")) {
			initTitle(R.string.title_transfer_account);
		}else {
			initTitle(R.string.title_transfer_dmzf_account);
		}

		initNetwork();
		initNotice(Constants.INTRO_HIGH_CODE_TRANSFER);

		bankInfo = new BankInfo();

		// The layout is shared with other screens, so rows this flow does not fill in are hidden.
		findViewById(R.id.RelativeLayout01).setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout02).setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout03).setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout04).setVisibility(View.GONE);
		findViewById(R.id.line_message).setVisibility(View.GONE);

		// The card-number field is bound to the view with id et_passenger_name.
		et_bankAccount = (EditText) findViewById(R.id.et_passenger_name);
		et_bankAccountConfirm = (EditText) findViewById(R.id.et_bank_account_confirm);
		et_realName = (EditText) findViewById(R.id.et_real_name);
		btn_gain_num = (Button) findViewById(R.id.btn_gain_num);
		btn_save = (Button) findViewById(R.id.btn_save);

		etCardholderName = (EditText) findViewById(R.id.etCardholderName);
		etIdentityCardNum = (EditText) findViewById(R.id.etIdentityCardNum);

		listener_btn = new ButtonOnClickListener();
		btn_save.setOnClickListener(listener_btn);
		btn_gain_num.setOnClickListener(listener_btn);
		btn_save.setText("确认");

	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

	/**
	 * One listener serves both buttons and tells them apart by view id.
	 */
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_gain_num) { // 获取卡号
				// Defaults to 0 when the setting was never stored, which sends the user to
				// SelfCheckSwiperActivity.
				int readType = mSettings.getInt("swiper_mode", 0);
				// payInfo is marked as a card-number read, with a fixed order id of sixteen zeros
				// and the bound phone number, and is then passed to the reader screen as the
				// "payInfo" extra.
				payInfo.setDoAction("BankCardNum");
				payInfo.setOrderId("0000000000000000");
				payInfo.setPhoneNum(mSettings
						.getString("BINDPHONENUM", ""));

				Intent it = new Intent();
				if (readType == 0) {
					it.setClass(FastDetailActivity.this,
							SelfCheckSwiperActivity.class);
				} else if (readType == 3007) {
					it.setClass(FastDetailActivity.this,
							MyBlueAcivity.class);
				} else if (readType == 3006
						|| readType == 3011) {
					it.setClass(FastDetailActivity.this,
							BlueSearchCheckAcivity.class);
				}  else if (readType == 3008) {
					it.setClass(FastDetailActivity.this,
							ItronBlueAcivity.class);
				} else if (readType == 3009) { // BBPOS M188
					it.setClass(FastDetailActivity.this,
							BbposM188Activity.class);
				} else if(readType == 3010){
					it.setClass(FastDetailActivity.this,
							V50BlueActivity.class);
				} 
				else {
					it.setClass(FastDetailActivity.this,
							CommonPayConfirmActivity.class);
				}
				it.putExtra("payInfo", payInfo);
				// Request code 0 is used. The number comes back through onActivityResult with
				// result code 0x81.
				startActivityForResult(it, 0);

			} else if (v.getId() == R.id.btn_save) { // 确定
				// The checks below run in order and stop at the first failure, so the user sees
				// one toast at a time. The order is: cardholder name, identity number, real name
				// present and Chinese, card number present and at least 12 characters,
				// confirmation present and equal.
				String CardholderName = etCardholderName.getText().toString()
						.trim();
				String IdentityCardNum = etIdentityCardNum.getText().toString()
						.trim();
				if (!StringUtils.checkChineseName(CardholderName)) {
					showToastInfo(
							FastDetailActivity.this,
							getResources().getString(
									R.string.check_chinese_not_match),
							Toast.LENGTH_SHORT);
				} else if (!MyUtils.isIdentityNum(IdentityCardNum)) {
					showToast(getString(R.string.plz_input_correct_identity_num));
				} else if (et_realName.getText().toString().length() == 0) {
					showToastInfo(
							FastDetailActivity.this,
							MessageFormat.format(getResources().getString(
									R.string.hint_sth_is_null), getResources()
									.getString(R.string.hint_real_name)),
							Toast.LENGTH_SHORT);
				} else if (!StringUtils.checkChineseName(et_realName.getText()
						.toString())) {
					showToastInfo(
							FastDetailActivity.this,
							getResources().getString(
									R.string.check_chinese_not_match),
							Toast.LENGTH_SHORT);
				} else if (et_bankAccount.getText().toString().length() == 0) {
					showToastInfo(
							FastDetailActivity.this,
							MessageFormat.format(getResources().getString(
									R.string.hint_sth_is_null), getResources()
									.getString(
											R.string.hint_recv_bank_account)),
							Toast.LENGTH_SHORT);
				} else if (et_bankAccount.getText().toString().length() < 12) {
					showToastInfo(
							FastDetailActivity.this,
							getResources()
									.getString(
											R.string.msg_error_card_number_not_match),
							Toast.LENGTH_SHORT);
				} else if (et_bankAccountConfirm.getText().toString().length() == 0) {
					showToastInfo(
							FastDetailActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources()
											.getString(
													R.string.hint_recv_bank_account_confirm)),
							Toast.LENGTH_SHORT);
				} else if (!et_bankAccountConfirm.getText().toString()
						.equals(et_bankAccount.getText().toString())) {
					// The comparison is exact and untrimmed, so "6222" and "6222 " count as
					// different.
					showToastInfo(
							FastDetailActivity.this,
							getResources()
									.getString(
											R.string.msg_error_recv_bank_account_not_match),
							Toast.LENGTH_SHORT);
				} else {
					// 跳转到确认页面
					bankInfo.setBankBranchId("");
					// Only the account number and real name carry data; the bank name, branch and
					// location fields are set to empty strings.
					bankInfo.setAccountNo(et_bankAccount.getText().toString());
					bankInfo.setBankName("");
					bankInfo.setBankProvince("");
					bankInfo.setBankCity("");
					bankInfo.setBankDistributionName("");
					bankInfo.setRealName(et_realName.getText().toString());

					// Only the positive button moves on. Cancel just closes the dialog, and the
					// user stays on the form.
					new AlertDialog.Builder(FastDetailActivity.this)
							.setTitle("提示")
							.setMessage(
									"你确定你输人的银行卡号持卡人姓名为 <<"
											+ et_realName.getText().toString()
											+ ">>吗？")
							.setNegativeButton(R.string.button_cancel, null)
							.setPositiveButton(R.string.button_ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											Intent it = new Intent(
													FastDetailActivity.this,
													TransferAmountActivity.class);
											it.putExtra("bank", bankInfo);
											it.putExtra(
													"bindType",
													"05");
											// CardholderName and IdentityCardNum are locals
											// captured when save was tapped, so edits made while
											// the dialog is open are not sent.
											it.putExtra("cardName",
													CardholderName);
											it.putExtra("cardNum",
													IdentityCardNum);
											startActivityForResult(it, 0);
										}
									}).show();
				}
			}
		}
	}

}
