package com.vallanor.impay.laterpay;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * Feedback entry of the more menu. Nothing in the app says what it sends or where, so it is the
 * plain screen that opens with its title.
 */
public class FeedbackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initTitle("意见反馈");
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
