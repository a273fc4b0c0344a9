/*
 * Parses the bankInfo extra into bankList and shows each card's bank, number and holder in a
 * SimpleAdapter list. A tap goes through pick and the add button through addCard. Rows are built
 * from bankList in order, so a row's position is its index there. Result 128 from any screen
 * opened here is passed back and closes this one.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.data.CreditCardInfo;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * The user's bound cards of one bindType (extra "bankInfo": the GetBankCardList2 reply body).
 * Picking a card returns it as "bank" to a caller that waits for a result, else goes on to pay:
 * bindType "04" (credit card repayment) to CreditCardRepayActivity, the others to
 * TransferAmountActivity (with no bindType: the card is bound already). "Add" opens the screen
 * that enters a new card of that kind.
 */
public class RecvBankListActivity extends BaseActivity {
	/**
	 * Starts empty, so a missing or unparsable bankInfo extra shows an empty list instead of
	 * failing in the row loop.
	 */
	private ArrayList<BankInfo> bankList = new ArrayList<BankInfo>();
	/**
	 * Card kind from the intent: "04" is credit card repayment, "03" is personal loan repayment,
	 * and anything else is a transfer. A null value titles the screen as a plain card choice.
	 */
	private String bindType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_list);
		bindType = getIntent().getStringExtra("bindType");
		initTitle(bindType == null ? "选择银行卡" : "04".equals(bindType) ? "信用卡还款" : "03".equals(bindType) ? "个人还贷" : "转账还款");
		initNetwork();
		BankQueryResponseMessage cards = new BankQueryResponseMessage();
		// A failed parse is only logged, and bankList then keeps its empty list.
		try {
			cards.parseResponse(getIntent().getStringExtra("bankInfo"));
			bankList = cards.getBankInfoList();
		} catch (Exception e) {
			LogUtil.printError("bankInfo: " + e);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (BankInfo bank : bankList) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("bank", bank.getBankName());
			row.put("card", bank.getAccountNo());
			row.put("name", bank.getRealName());
			rows.add(row);
		}
		ListView list = (ListView) findViewById(R.id.lvTransfer);
		list.setAdapter(new SimpleAdapter(this, rows, R.layout.transfer_list_item, new String[] { "bank", "card",
				"name" }, new int[] { R.id.tv_bank_name, R.id.tv_card_num, R.id.tv_name }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(bankList.get(position));
			}
		});
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCard();
			}
		});
	}

	private void pick(BankInfo bank) {
		// A caller that started this screen for a result gets the card back and no payment is
		// started, whatever the bindType.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra("bank", bank));
			finish();
		} else if ("04".equals(bindType)) {
			// The repayment screen takes a CreditCardInfo, so the bank entry is copied over, with
			// its remark field supplying the last day.
			CreditCardInfo card = new CreditCardInfo();
			card.setCardId(bank.getAccountNo());
			card.setRealName(bank.getRealName());
			card.setLastDay(bank.getRemark());
			startActivityForResult(new Intent(this, CreditCardRepayActivity.class).putExtra("creditcard", card), 0);
		} else {
			// No bindType is passed, so TransferAmountActivity skips binding the already bound
			// card and goes straight to payment.
			Intent it = new Intent(this, TransferAmountActivity.class);
			it.putExtra("bank", bank);
			startActivityForResult(it, 0);
		}
	}

	private void addCard() {
		if ("04".equals(bindType)) {
			startActivityForResult(new Intent(this, CreditCardBindActivity.class), 0);
		} else if ("03".equals(bindType)) {
			startActivityForResult(new Intent(this, FastDetailActivity.class), 0);
		} else {
			// Other kinds offer two ways to add a card. Index 0 opens ATM transfer, and the chosen
			// label also becomes the next screen's title extra.
			final String[] ways = { "ATM转账", "极速转账" };
			new AlertDialog.Builder(this).setTitle(R.string.msg_please_choose)
					.setItems(ways, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent it = new Intent(RecvBankListActivity.this, which == 0 ? ATMTransferActivity.class
									: FastTransferActivity.class);
							startActivityForResult(it.putExtra("title", ways[which]), 0);
						}
					}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 128 is passed on so the screen that opened this list closes as well.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
