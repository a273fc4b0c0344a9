/*
 * Collects a receiving bank card for the cardholder named in extra "realName" and binds it with a
 * BankCardBind request. The bank is picked first on BankHeadListActivity. That BankInfo is then
 * handed to BankBranchListActivity to pick a branch, and both picks come back through
 * onActivityResult in extra "result". save() checks both picks, and that the card number, typed
 * twice, matches and has at least 12 characters, before filling the request map and starting it. A
 * successful reply returns RESULT_OK and closes the screen.
 */
package com.vallanor.impay.ui.roc1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * Adds a receiving bank card for the holder in extra "realName": bank (BankHeadListActivity), branch
 * (BankBranchListActivity) and card number twice, bound with BankCardBind under extra "bindType".
 */
public class BankDetailActivity extends BaseActivity {
	/**
	 * Request codes that tell onActivityResult which picker answered.
	 */
	private static final int PICK_BANK = 1, PICK_BRANCH = 2;
	/**
	 * bank is the chosen head bank. branch belongs to that bank and is cleared whenever the bank
	 * changes.
	 */
	private BankInfo bank, branch;
	private Button btn_bank_name, btn_bank;
	private EditText et_account, et_account_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_detail_info);
		initTitle("添加银行卡");
		initNetwork();
		((TextView) findViewById(R.id.tv_name)).setText("开户名：" + getIntent().getStringExtra("realName"));
		btn_bank_name = (Button) findViewById(R.id.btn_bank_name);
		btn_bank = (Button) findViewById(R.id.btn_bank);
		et_account = (EditText) findViewById(R.id.et_pay_account);
		et_account_confirm = (EditText) findViewById(R.id.et_pay_comfire_account);
		btn_bank_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(BankDetailActivity.this, BankHeadListActivity.class), PICK_BANK);
			}
		});
		btn_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch list is opened with the chosen bank, so it cannot open before one is
				// picked.
				if (bank == null) {
					showToast(getString(R.string.title_choose_bank_head));
				} else {
					startActivityForResult(new Intent(BankDetailActivity.this, BankBranchListActivity.class)
							.putExtra("bank", bank), PICK_BRANCH);
				}
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String account = et_account.getText().toString();
		// The checks run in this order, and only the first failing one is shown. For example, with
		// no bank picked the toast asks for the bank even if the number is empty too.
		if (bank == null || branch == null) {
			showToast(getString(bank == null ? R.string.title_choose_bank_head : R.string.title_choose_bank_branch));
		} else if (account.length() == 0) {
			showToast(MessageFormat.format(getString(R.string.hint_sth_is_null), getString(R.string.hint_recv_bank_account)));
		} else if (account.length() < 12) {
			showToast(getString(R.string.msg_error_card_number_not_match));
		} else if (!account.equals(et_account_confirm.getText().toString())) {
			showToast(getString(R.string.msg_error_recv_bank_account_not_match));
		} else {
			// The request carries both the ids and the names of the bank and branch, plus the
			// holder name and bind type that the caller passed in as extras.
			payInfo.setDoAction("BankCardBind");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("bindType", getIntent().getStringExtra("bindType"));
			AddHashMap("accountNo", account);
			AddHashMap("name", getIntent().getStringExtra("realName"));
			AddHashMap("bankId", bank.getBankId());
			AddHashMap("bankName", bank.getBankName());
			AddHashMap("branchBankId", branch.getBankBranchId());
			AddHashMap("branchBankName", branch.getBankName());
			startAction(getString(R.string.msg_wait_to_query), false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			BankInfo picked = (BankInfo) data.getSerializableExtra("result");
			if (requestCode == PICK_BANK) {
				bank = picked;
				// A new bank invalidates any branch picked under the old one, so the branch must
				// be picked again.
				branch = null;
				btn_bank_name.setText(bank.getBankName());
				btn_bank.setText(R.string.title_choose_bank_branch);
			} else if (requestCode == PICK_BRANCH) {
				branch = picked;
				btn_bank.setText(branch.getBankName());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		showToast("银行卡添加成功");
		setResult(RESULT_OK);
		finish();
	}
}
