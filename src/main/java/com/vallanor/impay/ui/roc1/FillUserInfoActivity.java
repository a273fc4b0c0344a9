/*
 * Real-name verification form. It checks the trimmed name with StringUtils.checkChineseName and
 * the ID number with MyUtils.isIdentityNum, then sends UserUpdateInfo. On success the name is
 * saved under the "realName" setting and the screen closes.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.laterpay.MyUtils;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * Real-name form: Chinese name and ID card number, sent with UserUpdateInfo.
 */
public class FillUserInfoActivity extends BaseActivity {
	private EditText et_realName, et_identity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_user_info);
		initTitle("实名认证");
		initNetwork();
		et_realName = (EditText) findViewById(R.id.et_realName);
		et_identity = (EditText) findViewById(R.id.et_identity);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_realName.getText().toString().trim();
				String identity = et_identity.getText().toString().trim();
				// The name is checked first, so an entry that fails both checks only reports the
				// name.
				if (!StringUtils.checkChineseName(name)) {
					showToast(getString(R.string.check_chinese_not_match));
				} else if (!MyUtils.isIdentityNum(identity)) {
					showToast(getString(R.string.plz_input_correct_identity_num));
				} else {
					payInfo.setDoAction("UserUpdateInfo");
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("realName", name);
					AddHashMap("certPid", identity);
					startAction(getString(R.string.msg_wait_to_query), false);
				}
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The name is trimmed the same way as when it was sent. commit() writes the setting before
		// the screen finishes.
		mSettings.edit().putString("realName", et_realName.getText().toString().trim()).commit();
		showToast("实名信息已提交");
		finish();
	}
}
