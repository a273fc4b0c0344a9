/*
 * Version screen that shows the app name and, on the next line, the app_version pattern filled
 * with Constants.CLIENTVERSION. It sends no request, so handleResult is empty.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * Version information from the more menu: the app's logo and name with its version.
 */
public class VersionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version);
		initTitle(R.string.text_version);
		((TextView) findViewById(R.id.tv_content)).setText(getResources().getString(R.string.app_name) + "\n"
				+ MessageFormat.format(getResources().getString(R.string.app_version), Constants.CLIENTVERSION));
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
