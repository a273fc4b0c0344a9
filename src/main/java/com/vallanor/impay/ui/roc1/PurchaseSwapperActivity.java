package com.vallanor.impay.ui.roc1;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * Buying a card reader. CommonPayMethodActivity only names this screen, and no code holds its
 * job, so it opens with its title alone.
 */
public class PurchaseSwapperActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_swapper);
		initTitle(R.string.title_purchase_swapper);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
