/*
 * Collects a merchant withdrawal (amount, target bank card and payout type) and hands a filled
 * payInfo to CommonPayOrderActivity. The balance cashAmt, in hundredths, and the fast-withdrawal
 * amount come from the intent; the card comes as the "bank" extra or is picked after a
 * GetBankCardList query, whose response opens RecvBankListActivity. ButtonOnClickListener routes
 * each tap by view id, and the next button validates and reformats the typed amount before any
 * payment step. Result code 0x80 from a child screen is passed upward and closes this one.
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
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * 商户提款
 */
public class BusinessToCashActivity extends BaseActivity {

	private TextView					tv_btcAmount, tv_btc_type, tv_bank_can_kuai_money;
	private EditText					et_btcAmount;
	private EditText					et_password;

	/**
	 * The payout choices are normal (fee-free) and fast; the chosen index becomes cashType.
	 */
	private String[]					strArr		= { "普通提现(免手续费)", "快速提现" };

	private TextView					tv_realName, tv_phoneNumber;
	private TextView					tv_bankName, tv_bankProvinceCity,
			tv_bankAccount;
	private Button						btn_next;

	private String						btcAmount;

	private String						cashAmt;

	private ButtonOnClickListener		listener_btn	= null;

	private BankInfo					bank			= null;

	/**
	 * "0" for normal and "1" for fast; it selects the trans-control key checked before paying and
	 * is passed on to the order screen.
	 */
	private String						cashType		= "0";

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// A card picked in the child screen replaces bank; the account field then shows
				// getLastNo instead of getAccountNo as in onCreate.
				bank = (BankInfo) data.getSerializableExtra("bank");
				tv_bankName.setText(MessageFormat.format(
					getResources().getString(R.string.text_param1),
					bank.getBankName()));
				tv_bankProvinceCity.setText(MessageFormat.format(
					getResources().getString(R.string.text_param2),
					bank.getBankProvince(), bank.getBankCity()));
				tv_bankAccount.setText(MessageFormat.format(
					getResources().getString(R.string.text_param1),
					bank.getLastNo()));
			}
		} else if (resultCode == 0x80) {
			this.setResult(0x80);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_to_cash);
		initTitle(R.string.title_business_to_cash);
		initNetwork();
		initNotice("");
		listener_btn = new ButtonOnClickListener();

		// Kept as the raw intent string for the balance check in onClick.
		cashAmt = getIntent().getStringExtra("cashAmt");
		tv_realName = (TextView) findViewById(R.id.tv_realName);
		tv_realName
				.setText(MessageFormat.format(getResources().getString(
					R.string.text_param1), getIntent().getStringExtra(
					"realName")));
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
		tv_phoneNumber
				.setText(MessageFormat.format(getResources().getString(
					R.string.text_param1), mSettings.getString("BINDPHONENUM",
					"")));
		tv_btcAmount = (TextView) findViewById(R.id.tv_cashAmount);
		tv_btcAmount
				.setText(MessageFormat.format(getResources().getString(
					R.string.text_param1), MoneyEncoder.decodeFormat(getIntent()
					.getStringExtra("cashAmt"))));
		tv_bank_can_kuai_money = (TextView) findViewById(R.id.tv_bank_can_kuai_money);
		tv_bank_can_kuai_money.setText(MessageFormat.format(getResources().getString(R.string.text_param1), 
				MoneyEncoder.decodeFormat(getIntent().getStringExtra("fastAmt"))));
		
		tv_bankName = (TextView) findViewById(R.id.tv_bankName);
		tv_bankName.setText(MessageFormat.format(getResources().getString(
			R.string.text_param1), ""));
		tv_bankProvinceCity = (TextView) findViewById(R.id.tv_bankCity);
		tv_bankProvinceCity
				.setText(MessageFormat.format(getResources().getString(
					R.string.text_param2), "", ""));
		tv_bankAccount = (TextView) findViewById(R.id.tv_bankAccount);
		tv_bankAccount.setText(MessageFormat.format(getResources().getString(
			R.string.text_param1), ""));

		tv_btc_type = (TextView) findViewById(R.id.tv_btc_type);
		tv_bankName.setOnClickListener(listener_btn);
		findViewById(R.id.relativeLayout8).setOnClickListener(listener_btn);
		findViewById(R.id.btn_btc_type).setOnClickListener(listener_btn);
		et_btcAmount = (EditText) findViewById(R.id.et_amount);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(listener_btn);

		bank = (BankInfo) getIntent().getSerializableExtra("bank");
		if (bank != null) {
			LogUtil.printInfo("card index=" + bank.getCardIdx());
			tv_bankName.setText(MessageFormat.format(
				getResources().getString(R.string.text_param1),
				bank.getBankName()));
			tv_bankProvinceCity.setText(MessageFormat.format(
				getResources().getString(R.string.text_param2),
				bank.getBankProvince(), bank.getBankCity()));
			tv_bankAccount.setText(MessageFormat.format(
				getResources().getString(R.string.text_param1),
				bank.getAccountNo()));
		}
	}

	protected void onDestroy() {
		clear();
		listener_btn = null;
		super.onDestroy();
	}

	protected void handleResult(EpaymentXMLData xmlData) {
		Intent it = new Intent(this, RecvBankListActivity.class);
		// The card list from the GetBankCardList query goes to RecvBankListActivity, whose choice
		// comes back through onActivityResult.
		it.putExtra("bankInfo", xmlData.getCardInfoList());
		startActivityForResult(it, 0);
	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.tv_bankName || v.getId() == R.id.tv_bankCity
					|| v.getId() == R.id.tv_bankAccount) {
				// Tapping a bank field queries the card list; the response arrives in
				// handleResult.
				payInfo.setDoAction("GetBankCardList");
				startAction(getResources().getString(R.string.msg_wait_to_query), false);
			} else if (v.getId() == R.id.btn_next) {
				// 提取金额
				try {
					btcAmount = et_btcAmount.getText().toString();

					if (btcAmount.length() == 0) {
						showToastInfo(BusinessToCashActivity.this,
								MessageFormat.format(
									getResources().getString(R.string.hint_sth_is_null), 
									getResources().getString(R.string.hint_btc_amount)), Toast.LENGTH_SHORT);
						return;
					}
					// Leading dots such as ".5" and a lone ￥ sign are rejected before any number
					// is parsed.
					if (btcAmount.startsWith(".")) {
						showToastInfo(BusinessToCashActivity.this,
								getResources().getString(
									R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
						return;
					}
					if (btcAmount.length() == 1 && btcAmount.equals("￥")) {
						showToastInfo(BusinessToCashActivity.this,
								getResources().getString(
									R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
						return;
					}

					// cashAmt is in hundredths: with cashAmt 50000 up to 500.00 is allowed, so
					// "600" or "￥600.00" is refused; the ￥ sign and commas are stripped first.
					if (Double
							.valueOf(cashAmt)
							* 0.01 < Double.valueOf(btcAmount.replace("￥", "")
							.replace(",", ""))) {
						showToastInfo(BusinessToCashActivity.this,
								getString(R.string.msg_error_not_get_balance), Toast.LENGTH_SHORT);
						return;
					}

					if (!btcAmount.contains("￥")) {
						// Amounts above 200000 are refused; an entry with a ￥ sign is cleaned
						// through MoneyEncoder.CleanFormat before the comparison.
						if (Double.valueOf(btcAmount) > 200000) {
							showToastInfo(BusinessToCashActivity.this,
									getString(R.string.msg_error_not_high_balance), Toast.LENGTH_SHORT);
							return;
						}
					} else {
						if (Double.valueOf(MoneyEncoder.CleanFormat(btcAmount)) > 200000) {
							showToastInfo(BusinessToCashActivity.this,
									getString(R.string.msg_error_not_high_balance), Toast.LENGTH_SHORT);
							return;
						}
					}

					// Catches a trailing dot: in "12." the dot is at index 2, equal to length-1,
					// so it is refused, while "12" gives -1 and passes.
					if (btcAmount.indexOf(".") >= (btcAmount.length() - 1)) {
						showToastInfo(BusinessToCashActivity.this,
								getResources().getString(
									R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
						return;
					}
					// A ￥ and a comma with no decimal part, such as "￥1,000", counts as malformed.
					if (btcAmount.contains("￥") && btcAmount.contains(",")
							&& !btcAmount.contains(".")) {
						showToastInfo(BusinessToCashActivity.this,
								getResources().getString(
									R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
						return;
					}
					// 格式化
					if (!(btcAmount.contains("￥") && btcAmount.contains(",") && btcAmount
							.contains("."))) {
						et_btcAmount
								.setText(MoneyEncoder.EncodeFormat(MoneyEncoder
										.decode2UnitYuan(btcAmount)));
					}

					// An amount that formats to ￥0.00 is refused.
					if (et_btcAmount.getText().toString().equals("￥0.00")) {
						showToastInfo(BusinessToCashActivity.this,
								getResources().getString(
									R.string.msg_error_not_support_btc), Toast.LENGTH_SHORT);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToastInfo(BusinessToCashActivity.this, getResources()
							.getString(R.string.hint_btc_amount), Toast.LENGTH_SHORT);
					return;
				}

				try {
					// If getTransControlStatus returns true for the chosen cash type's key, the
					// tap ends without paying.
					if (cashType.equals("0")) {
						if (getTransControlStatus("JFPalCash.Req_0000000000_0009000001")) {
							return;
						}
					} else if (cashType.equals("1")) {
						if (getTransControlStatus("JFPalCash.Req_0000000001_0009000001")) {
							return;
						}
					}
					payInfo.setDoAction("JFPalCash");
					payInfo.setProductType("手机号提款");
					// A selected card is needed here; without one the call throws, the catch below
					// only prints it, and no order screen opens.
					payInfo.setCardIdx(bank.getCardIdx());
					payInfo.setCardId(bank.getAccountNo());
					// The displayed text, such as "￥1,234.50", goes through decode2UnitFen and
					// then encodeToPost.
					payInfo.setTransactAmount(MoneyEncoder
							.encodeToPost(MoneyEncoder
									.decode2UnitFen(et_btcAmount.getText()
											.toString())));
					payInfo.setOrderDesc(payInfo.getPhoneNum());

					Intent intent = new Intent();
					intent.setClass(BusinessToCashActivity.this, CommonPayOrderActivity.class);
					intent.putExtra("payInfo", payInfo);
					intent.putExtra("cashType", cashType);
					// Request code 0; a 0x80 result from the order screen reaches onActivityResult
					// and closes this screen too.
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (v.getId() == R.id.relativeLayout8 || v.getId() == R.id.btn_btc_type) {
				new AlertDialog.Builder(BusinessToCashActivity.this)
						.setTitle(R.string.msg_please_choose)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(strArr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								tv_btc_type.setText(strArr[which]);
								// which is 0 or 1, the index into strArr, stored as a string in
								// cashType.
								cashType = "" + which;
							}
						}).show();
			}
		}
	}
}
