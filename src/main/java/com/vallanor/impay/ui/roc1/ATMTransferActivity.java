/*
 * Collects a receiving bank account number, checks it, and passes it in a BankInfo to
 * TransferAmountActivity. The read-number button opens a card-reader screen chosen by the stored
 * swiper_mode. That screen returns result code 129 with the number, which fills both account
 * fields. A result code of 128 from any child screen is passed upward with setResult(128), and
 * this screen finishes.
 */
package com.vallanor.impay.ui.roc1;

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
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * 
 * 填写银行卡信息，发起转账
 */
public class ATMTransferActivity extends BaseActivity {
	private ButtonOnClickListener listener_btn = null;
	private EditText et_bankAccount;
	private EditText et_bankAccountConfirm;
	private EditText et_realName;
	private Button btn_gain_num;
	private Button btn_save;
	/**
	 * Created once in onCreate and reused on every save, with its fields overwritten each time.
	 */
	private BankInfo bankInfo = null;
	private EditText etCardholderName;
	private EditText etIdentityCardNum;
	/**
	 * Holds the "title" extra; when it is "ATM转账", the cardholder, identity-number and real-name
	 * fields are hidden.
	 */
	private String title = "";

	protected void handleResult(EpaymentXMLData data) {
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The 128 branch still falls through to super.onActivityResult after finish().
		if (resultCode == 128) {
			setResult(128);
			finish();
		} else {
			switch (resultCode) {
			case RESULT_OK: {
				switch (requestCode) {
				case R.id.tv_bank_name: {
					if (data != null) {
						final BankInfo bank = (BankInfo) data.getSerializableExtra("result");
					}
				}
					break;
				default:
					break;
				}
				break;
			}
			// The number is written to both fields so that the confirm-match check on save passes
			// without retyping.
			case 129:
				if (data != null) {
					String cardNum = data.getStringExtra("result");
					if (cardNum != null) {
						et_bankAccount.setText(cardNum);
						et_bankAccountConfirm.setText(cardNum);
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_gain_num) {
				// Mode 0, the default when unset, opens SelfCheckSwiperActivity, and modes 3006
				// and 3011 share a screen; for example, mode 3008 opens ItronBlueAcivity, and any
				// unlisted value such as 5 falls to CommonPayConfirmActivity.
				int deviceType = mSettings.getInt("swiper_mode", 0);
				// Reuses the inherited payInfo with a fixed all-zero order id, and takes the phone
				// number from BINDPHONENUM, empty if unset.
				payInfo.setDoAction("BankCardNum");
				payInfo.setOrderId("0000000000000000");
				payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
				Intent intent = new Intent();
				if (deviceType == 0) {
					intent.setClass(ATMTransferActivity.this, SelfCheckSwiperActivity.class);
				} else if (deviceType == 3007) {
					intent.setClass(ATMTransferActivity.this, MyBlueAcivity.class);
				} else if (deviceType == 3006 || deviceType == 3011) {
					intent.setClass(ATMTransferActivity.this, BlueSearchCheckAcivity.class);
				} else if (deviceType == 3008) {
					intent.setClass(ATMTransferActivity.this, ItronBlueAcivity.class);
				} else if (deviceType == 3009) {
					intent.setClass(ATMTransferActivity.this, BbposM188Activity.class);
				} else if (deviceType == 3010) {
					intent.setClass(ATMTransferActivity.this, V50BlueActivity.class);
				} else {
					intent.setClass(ATMTransferActivity.this, CommonPayConfirmActivity.class);
				}
				intent.putExtra("payInfo", payInfo);
				// The chosen screen reports back through onActivityResult, where result code 129
				// delivers the card number.
				startActivityForResult(intent, 0);
				return;
			} else if (v.getId() == R.id.btn_save) {
				// The checks run in order: empty account, account under 12 characters, empty
				// confirmation, then mismatch. The first failure shows a toast and stops, so an
				// 11-character entry gets the card-number message before the confirmation is
				// looked at.
				if (et_bankAccount.getText().toString().length() == 0) {
					showToastInfo(ATMTransferActivity.this, MessageFormat.format(
							getResources().getString(R.string.hint_sth_is_null),
							getResources().getString(R.string.hint_recv_bank_account)), Toast.LENGTH_SHORT);
					return;
				} else if (et_bankAccount.getText().toString().length() < 12) {
					showToastInfo(ATMTransferActivity.this,
							getResources().getString(R.string.msg_error_card_number_not_match), Toast.LENGTH_SHORT);
					return;
				} else if (et_bankAccountConfirm.getText().toString().length() == 0) {
					showToastInfo(ATMTransferActivity.this, MessageFormat.format(
							getResources().getString(R.string.hint_sth_is_null),
							getResources().getString(R.string.hint_recv_bank_account_confirm)), Toast.LENGTH_SHORT);
					return;
				} else if (!et_bankAccountConfirm.getText().toString()
						.equals(et_bankAccount.getText().toString())) {
					showToastInfo(ATMTransferActivity.this,
							getResources().getString(R.string.msg_error_recv_bank_account_not_match), Toast.LENGTH_SHORT);
					return;
				} else {
					// Only the account number and real name come from input, and the branch, bank
					// name, province, city and distribution fields are blanked. The real name is
					// read even when its field is hidden.
					bankInfo.setBankBranchId("");
					bankInfo.setAccountNo(et_bankAccount.getText().toString());
					bankInfo.setBankName("");
					bankInfo.setBankProvince("");
					bankInfo.setBankCity("");
					bankInfo.setBankDistributionName("");
					bankInfo.setRealName(et_realName.getText().toString());
					Intent intent = new Intent(ATMTransferActivity.this, TransferAmountActivity.class);
					intent.putExtra("bank", bankInfo);
					// Sends bind type "06" with empty cardName and cardNum extras.
					intent.putExtra("bindType", "06");
					intent.putExtra("cardName", "");
					intent.putExtra("cardNum", "");
					// If TransferAmountActivity returns 128, the check at the top of
					// onActivityResult closes this screen too.
					startActivityForResult(intent, 0);
				}
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_detail_info1);
		initNetwork();
		initNotice(Constants.INTRO_CODE_ATM_TRANSFER);
		initTitle("ATM转账");
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		bankInfo = new BankInfo();
		// These rows are hidden whatever the title.
		findViewById(R.id.RelativeLayout01).setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout02).setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout03).setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout04).setVisibility(View.GONE);
		findViewById(R.id.line_message).setVisibility(View.GONE);
		// The account number is read from the view with id et_passenger_name.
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
		// TextUtils.isEmpty stops a missing "title" extra (null) from reaching equals.
		if(!TextUtils.isEmpty(title) && title.equals("ATM转账")){
			etCardholderName.setVisibility(View.GONE);
			etIdentityCardNum.setVisibility(View.GONE);
			et_realName.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Calls the base class clear() before the normal teardown.
		clear();
		super.onDestroy();
	}
}
