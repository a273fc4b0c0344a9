/*
 * Takes a repayment amount for the credit card passed in extra "creditcard" and starts its
 * payment. Next validates the amount, then binds the card with BankCardBind as bindType "04",
 * sending the repayment day as remark. Only after that request succeeds does handleResult turn
 * payInfo into a SubmitOrder for merchant 0002000001 and open CommonPayMethodActivity. A 128
 * result from that chain is passed up and closes this screen.
 */
package com.vallanor.impay.ui.roc1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.CreditCardInfo;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * Repayment amount of the credit card in extra "creditcard". The card is bound to the user
 * (bindType "04", with its repayment day), then the repayment is paid by bank card through
 * CommonPayMethodActivity. 128 closes the chain.
 */
public class CreditCardRepayActivity extends BaseActivity {
	private CreditCardInfo card;
	private EditText et_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_repay);
		initTitle(R.string.title_credit_card_bind);
		initNetwork();
		card = (CreditCardInfo) getIntent().getSerializableExtra("creditcard");
		((TextView) findViewById(R.id.tv_name)).setText("持卡人：" + card.getRealName());
		((TextView) findViewById(R.id.tv_card_num)).setText("信用卡号：" + card.getCardId());
		((TextView) findViewById(R.id.tv_day)).setText("还款日：" + card.getLastDay());
		et_amount = (EditText) findViewById(R.id.et_amount);
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card is bound on every tap, before any order exists. The amount used for the
				// order is read from the field again in handleResult when the bind reply arrives.
				if (!TransferAmountActivity.amountEntered(CreditCardRepayActivity.this, et_amount)) {
					return;
				}
				payInfo.setDoAction("BankCardBind");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("bindType", "04");
				AddHashMap("accountNo", card.getCardId());
				AddHashMap("name", card.getRealName());
				AddHashMap("remark", card.getLastDay());
				startAction(getString(R.string.msg_wait_to_query), false);
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// payInfo is reused from the bind request, with its action switched to SubmitOrder. The
		// card number goes in as the order description so the repayment names its target card.
		payInfo.setDoAction("SubmitOrder");
		payInfo.setProductType("信用卡还款");
		payInfo.setTransactAmount(et_amount.getText().toString());
		payInfo.setMerchantId("0002000001");
		// an online repayment: paid by bank card only
		payInfo.setCardType("online");
		payInfo.setProductId("0000000000");
		payInfo.setOrderDesc(card.getCardId());
		Intent intent = new Intent(this, CommonPayMethodActivity.class);
		intent.putExtra("payInfo", payInfo);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancelled payment, leaves this screen open so the
		// amount can be changed and tried again.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
