/*
 * Checks the two password fields, then sends RetrievePassword with the phone, URL-encoded real
 * name, identity, new password and mobileMac taken from the intent extras. The checks run in
 * order: empty, then shorter than six, then a mismatch with the confirmation. The first failure
 * shows a toast and nothing is sent. The success dialog's OK button sets result 128 and finishes.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

/**
 * Second step of FindPasswordActivity: sets a new password with RetrievePassword (the action the
 * code was requested for), using the phone, real name, identity and code passed as extras, and
 * returns 128 so that FindPasswordActivity closes too.
 */
public class ResetPasswordActivity extends BaseActivity {

	private EditText et_new_pwd;
	private EditText et_confirm_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		initTitle(R.string.text_find_password);
		initNetwork();
		et_new_pwd = (EditText) findViewById(R.id.et_new_password);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_password);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = et_new_pwd.getText().toString();
				if (pwd.length() == 0) {
					showToastInfo(ResetPasswordActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_new_password)), Toast.LENGTH_SHORT);
				} else if (pwd.length() < 6) {
					showToastInfo(ResetPasswordActivity.this, getResources().getString(R.string.msg_error_password_length_less_than_six), Toast.LENGTH_SHORT);
				} else if (!pwd.equals(et_confirm_pwd.getText().toString())) {
					showToastInfo(ResetPasswordActivity.this, getResources().getString(R.string.hint_password_not_match), Toast.LENGTH_SHORT);
				} else {
					String phone = getIntent().getStringExtra("phone");
					payInfo.setDoAction("RetrievePassword");
					// The phone and new password are also kept on payInfo, and the newPassword
					// field is read back from it.
					payInfo.setPhoneNum(phone);
					payInfo.setNewPwd(pwd);
					AddHashMap("mobileNo", phone);
					try {
						// realName alone is URL-encoded as UTF-8 before it is added. Java always
						// supports UTF-8, so the catch is not expected to run.
						AddHashMap("realName", URLEncoder.encode(getIntent().getStringExtra("realName"), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					AddHashMap("identity", getIntent().getStringExtra("identity"));
					AddHashMap("newPassword", payInfo.getNewPwd());
					AddHashMap("mobileMac", getIntent().getStringExtra("mobileMac"));
					startAction(getResources().getString(R.string.msg_wait_to_modify_pwd), false);
				}
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Result 128 is set only from the dialog's OK button; until it is pressed, the screen
		// stays open.
		new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_success)
				.setMessage(R.string.msg_success_modify_password)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(128);
						finish();
					}
				}).show();
	}
}
