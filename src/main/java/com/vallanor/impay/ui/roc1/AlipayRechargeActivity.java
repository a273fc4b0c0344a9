/*
 * Shows the title-only header layout with the Alipay recharge title. No request is sent, and the
 * network reply handler is left empty.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 支付宝充值：只有标题
 */
public class AlipayRechargeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_with_only_title);
		initTitle(R.string.title_alipay_recharge);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
