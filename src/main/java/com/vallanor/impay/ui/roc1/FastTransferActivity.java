/*
 * Takes a payee's real name and a card number, which is typed or read from a card reader, for the
 * fast-transfer flow. After validation and a confirmation dialog, it opens TransferAmountActivity
 * with bind type "07". It uses the same layout, reader-selection logic and result handling as the
 * detail screen. The only identity details it sends are empty strings. When the "title" extra
 * equals "极速转账", the cardholder-name and identity fields are hidden. The save handler first checks
 * the real name, then in a nested block checks the card number for digits only, length and a
 * matching confirmation. isNumeric supplies the digit test for both the save handler and
 * checkCardNum.
 */
package com.vallanor.impay.ui.roc1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.regex.Pattern;

public class FastTransferActivity extends BaseActivity {

	private EditText et_bankAccount;
	private EditText et_bankAccountConfirm;
	private EditText et_realName;
	private Button btn_gain_num;
	private Button btn_save;

	private EditText etCardholderName, etIdentityCardNum;

	private ButtonOnClickListener listener_btn = null;

	private BankInfo bankInfo = null;
	/**
	 * Set from the "title" intent extra in onCreate. It is null when the extra is absent, which
	 * the TextUtils.isEmpty check allows for.
	 */
	private String title = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any child returning 0x80 closes this screen too, passing the same code back to the
		// caller.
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
						// A number read by the card reader fills both the account field and its
						// confirmation.
						et_bankAccount.setText(cardnum);
						et_bankAccountConfirm.setText(cardnum);
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bank_detail_info1);
		initNetwork();
		initNotice(Constants.INTRO_CODE_FAST_TRANSFER);
		// The title is fixed here whatever the "title" extra holds. The extra only decides field
		// visibility below.
		initTitle("极速转账");
		title = getIntent().getStringExtra("title");

		bankInfo = new BankInfo();

		// Hides layout rows that this flow does not use.
		findViewById(R.id.RelativeLayout01).setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout02).setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout03).setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout04).setVisibility(View.GONE);
		findViewById(R.id.line_message).setVisibility(View.GONE);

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

		// 如果是极速转账进来隐藏证件信息
		if (!TextUtils.isEmpty(title)) {
			// Only an exact match hides the identity fields. Any other non-empty title leaves them
			// visible, though the save handler does not read them.
			if (title.equals("极速转账")) {
				etCardholderName.setVisibility(View.GONE);
				etIdentityCardNum.setVisibility(View.GONE);
				et_realName.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_gain_num) { // 获取卡号
				// Defaults to 0, so a device with no stored mode uses SelfCheckSwiperActivity.
				int readType = mSettings.getInt("swiper_mode", 0);
				// The same payInfo setup as the detail screen: a card-number read with a fixed
				// order id and the bound phone number.
				payInfo.setDoAction("BankCardNum");
				payInfo.setOrderId("0000000000000000");
				payInfo.setPhoneNum(mSettings
						.getString("BINDPHONENUM", ""));

				Intent it = new Intent();
				if (readType == 0) {
					it.setClass(FastTransferActivity.this,
							SelfCheckSwiperActivity.class);
				} else if (readType == 3007) {
					it.setClass(FastTransferActivity.this,
							MyBlueAcivity.class);
				} else if (readType == 3006
						|| readType == 3011) {
					it.setClass(FastTransferActivity.this,
							BlueSearchCheckAcivity.class);
				}  else if (readType == 3008) {
					it.setClass(FastTransferActivity.this,
							ItronBlueAcivity.class);
				} else if (readType == 3009) { // BBPOS M188
					it.setClass(FastTransferActivity.this,
							BbposM188Activity.class);
				} else if(readType == 3010){
					it.setClass(FastTransferActivity.this,
							V50BlueActivity.class);
				} 
				else {
					it.setClass(FastTransferActivity.this,
							CommonPayConfirmActivity.class);
				}
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);

			} else if (v.getId() == R.id.btn_save) { // 确定

				// The real name is checked before any card-number check, so a missing name is
				// reported even if the card number is also wrong.
				if (et_realName.getText().toString().length() == 0) {
					showToastInfo(
							FastTransferActivity.this,
							MessageFormat
									.format(getResources().getString(
											R.string.hint_sth_is_null),
											getResources()
													.getString(
															R.string.hint_real_name)),
							Toast.LENGTH_SHORT);
				} else if (!StringUtils.checkChineseName(et_realName.getText()
						.toString())) {
					showToastInfo(
							FastTransferActivity.this,
							getResources().getString(
									R.string.check_chinese_not_match),
							Toast.LENGTH_SHORT);
				} else {
					printLogWithArrows("et_bankAccount", et_bankAccount.getText().toString());
					// The pattern matches zero characters, so an empty number passes here and is
					// caught by the empty check in the next branch.
					if (!isNumeric(et_bankAccount.getText().toString())) {
						showToastInfo(
								FastTransferActivity.this,
								getResources().getString(
										R.string.plz_input_correct_card_num),
								Toast.LENGTH_SHORT);
					} else if (et_bankAccount.getText().toString().length() == 0) {
						showToastInfo(
								FastTransferActivity.this,
								MessageFormat.format(getResources().getString(
										R.string.hint_sth_is_null), getResources()
										.getString(
												R.string.hint_recv_bank_account)),
								Toast.LENGTH_SHORT);
					} else if (et_bankAccount.getText().toString().length() < 12) {
						showToastInfo(
								FastTransferActivity.this,
								getResources()
										.getString(
												R.string.msg_error_card_number_not_match),
								Toast.LENGTH_SHORT);
					} else if (et_bankAccountConfirm.getText().toString()
							.length() == 0) {
						showToastInfo(
								FastTransferActivity.this,
								MessageFormat
										.format(
												getResources()
														.getString(
																R.string.hint_sth_is_null),
												getResources()
														.getString(
																R.string.hint_recv_bank_account_confirm)),
								Toast.LENGTH_SHORT);
					} else if (!et_bankAccountConfirm.getText().toString()
							.equals(et_bankAccount.getText().toString())) {
						showToastInfo(
								FastTransferActivity.this,
								getResources()
										.getString(
												R.string.msg_error_recv_bank_account_not_match),
								Toast.LENGTH_SHORT);
					} else {
						// 跳转到确认页面

						checkCardNum();

						bankInfo.setBankBranchId("");
						// Only the account number and real name are filled; the other bank fields
						// are set to empty strings.
						bankInfo.setAccountNo(et_bankAccount.getText()
								.toString());
						bankInfo.setBankName("");
						bankInfo.setBankProvince("");
						bankInfo.setBankCity("");
						bankInfo.setBankDistributionName("");
						bankInfo.setRealName(et_realName.getText().toString());

						new AlertDialog.Builder(FastTransferActivity.this)
								.setTitle("提示")
								.setMessage(
										"你确定你输人的银行卡号持卡人姓名为 <<"
												+ et_realName.getText()
														.toString() + ">>吗？")
								.setNegativeButton(R.string.button_cancel, null)
								.setPositiveButton(R.string.button_ok,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												Intent it = new Intent(
														FastTransferActivity.this,
														TransferAmountActivity.class);
												it.putExtra("bank", bankInfo);
												// "07" here, where the detail screen sends "05" with
												// real identity data.
												it.putExtra(
														"bindType",
														"07");
												// This flow collects no identity details, so empty
												// strings are sent under the same keys the detail
												// screen uses.
												it.putExtra("cardName", "");
												it.putExtra("cardNum", "");
												startActivityForResult(it, 0);
											}
										}).show();
					}
				}
			}
		}
	}
	/**
	 * Only shows a toast and returns nothing, so a caller cannot branch on its outcome.
	 */
	public void checkCardNum() {
		if (!isNumeric(et_bankAccount.getText().toString())) {
			showToastInfo(FastTransferActivity.this, getResources().getString(R.string.plz_input_correct_card_num), Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Static helper that returns true when the whole string consists of ASCII digits 0 through 9.
	 * Because of the star, "" returns true and "123a" returns false. A null argument throws from
	 * matcher(). The pattern is compiled again on every call.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
}
