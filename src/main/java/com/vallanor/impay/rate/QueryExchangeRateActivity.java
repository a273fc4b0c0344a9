package com.vallanor.impay.rate;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 汇率查询。The home grid never reaches it (its branch is index 24 of 23 items), so it is the plain
 * screen with its title.
 */
public class QueryExchangeRateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_exchange_rate);
		initTitle(R.string.title_exchange_rate);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
