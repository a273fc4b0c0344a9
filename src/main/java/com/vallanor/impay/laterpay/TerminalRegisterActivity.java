/*
 * Shows terminal details passed in as extras; it sends no request of its own.
 */
package com.vallanor.impay.laterpay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 终端登记：自检查询 PSAM 状态(YJGetPsamStatus)后打开，显示服务端返回的终端信息。
 */
public class TerminalRegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terminal_reg);
		initTitle("终端登记");
		// A missing extra appears as the text "null", as string concatenation turns a null String
		// into "null".
		Intent it = getIntent();
		((TextView) findViewById(R.id.content)).setText("终端号: " + it.getStringExtra("psamid")
				+ "\n价格: " + it.getStringExtra("price")
				+ "\n代理商: " + it.getStringExtra("agent")
				+ "\n" + it.getStringExtra("branchremark"));
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
