package com.vallanor.impay.ui.roc1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * Amount of a transfer to the card in extra "bank" (accountNo, realName). The card is bound to the
 * user under extra "bindType" (with the cardholder's "cardName" and ID "cardNum" when given; a card
 * picked from the bound ones comes with none and is not bound again), then the transfer is paid by
 * bank card through CommonPayMethodActivity. 128 closes the chain.
 */
public class TransferAmountActivity extends BaseActivity {
	private BankInfo bank;
	private EditText et_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_amount);
		initTitle(R.string.title_transfer_account);
		initNetwork();
		bank = (BankInfo) getIntent().getSerializableExtra("bank");
		((TextView) findViewById(R.id.tv_name)).setText("收款人：" + bank.getRealName());
		((TextView) findViewById(R.id.tv_bank_account)).setText("收款卡号：" + bank.getAccountNo());
		et_amount = (EditText) findViewById(R.id.et_amount);
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!amountEntered(TransferAmountActivity.this, et_amount)) {
					return;
				}
				if (getIntent().getStringExtra("bindType") == null) {
					handleResult(null);
					return;
				}
				payInfo.setDoAction("BankCardBind");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("bindType", getIntent().getStringExtra("bindType"));
				AddHashMap("accountNo", bank.getAccountNo());
				AddHashMap("name", bank.getRealName());
				AddHashMap("cardName", getIntent().getStringExtra("cardName"));
				AddHashMap("cardNum", getIntent().getStringExtra("cardNum"));
				startAction(getString(R.string.msg_wait_to_query), false);
			}
		});
	}

	/** the amount given and not zero, formatted in its field (￥1,234.50); otherwise the screen's toast says why */
	static boolean amountEntered(BaseActivity screen, EditText et_amount) {
		if (et_amount.getText().toString().length() == 0) {
			screen.showToast(MessageFormat.format(screen.getString(R.string.hint_sth_is_null),
					screen.getString(R.string.hint_pay_amount)));
			return false;
		}
		et_amount.setText(MoneyEncoder.EncodeFormat(et_amount.getText().toString()));
		if (et_amount.getText().toString().equals("￥0.00")) {
			screen.showToast(screen.getString(R.string.hint_btc_ok_amount));
			return false;
		}
		return true;
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		payInfo.setDoAction("SubmitOrder");
		payInfo.setProductType("转账汇款");
		payInfo.setTransactAmount(et_amount.getText().toString());
		payInfo.setMerchantId("0002000005");
		payInfo.setProductId("0000000002");
		payInfo.setOrderDesc(bank.getAccountNo());
		Intent intent = new Intent(this, CommonPayMethodActivity.class);
		intent.putExtra("payInfo", payInfo);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
