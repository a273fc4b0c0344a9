package com.vallanor.impay.cardassistant;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * A card-assistant service of the bank in extra "bank" (extra "query": the service row, 4 for
 * opening the bank's SMS service): shown with its title only, as nothing in the app says how the
 * bank answers it.
 */
public class CardAssistantQueryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_assistant_query);
		initTitle(getIntent().getStringExtra("bank"));
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getIntExtra("query", 0) == 4 ? "短信开通" : "信用卡查询");
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
