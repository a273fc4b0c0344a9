/*
 * Confirms a chosen top-up package for a phone number and hands the order to the common payment
 * screen. onCreate reads id, name and money from the launching intent before initViews shows name
 * and money. The number is typed or picked from contacts with request code 2. next checks it with
 * validateMobile against the carrier word in the package name, fills payInfo for SubmitOrder and
 * starts CommonPayMethodActivity with request code 0. onActivityResult fills the field from a
 * picked contact, or closes this screen on result code 128.
 */
package com.vallanor.impay.liuliang;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.regex.Pattern;

public class LiuLiangConfirmActivity extends BaseActivity implements View.OnClickListener{
	private EditText phoneNumReceEt;
	private Button selectPhoneBtn, btn_next;
	private TextView moneyTv;
	private TextView nameTv;
	
	private String id;
	private String name;
	private String money;
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liuliang_confirm);
		initTitle("充值确认");
		initNetwork();
		
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		money = getIntent().getStringExtra("money");
		
		initViews();
	}
	
	public void initViews(){
		phoneNumReceEt = (EditText) findViewById(R.id.phoneNumReceEt);
		selectPhoneBtn = (Button) findViewById(R.id.selectPhoneBtn);
		btn_next = (Button) findViewById(R.id.btn_next);
		nameTv = (TextView) findViewById(R.id.nameTv);
		moneyTv = (TextView) findViewById(R.id.moneyTv);
		
		nameTv.setText(name);
		// The unit suffix is appended to the raw money string, so a money value of 10 shows as
		// 10元.
		moneyTv.setText(money+"元");
		
		selectPhoneBtn.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}
	
	public void next(){
		
		// The same trimmed text is validated here and stored in the order below, so spaces around
		// the number do not matter.
		int res = validateMobile(phoneNumReceEt.getText().toString().trim());
		switch (res) {
		case -1:
			showToast("手机号格式不对");
			return;
		// Each carrier code requires its carrier word in the package name. For example,
		// 13812345678 gives 1, and a package name without the matching word stops here with a
		// toast.
		case 1:
			if(!name.contains("移动")){
				showToast("手机号运营商与所选类型不符");
				return;
			}
			break;
		case 2:
			if(!name.contains("联通")){
				showToast("手机号运营商与所选类型不符");
				return;
			}
			break;
		case 3:
			if(!name.contains("电信")){
				showToast("手机号运营商与所选类型不符");
				return;
			}
			break;
		// Code 0, an eleven-digit number with an unlisted prefix, skips the carrier check and goes
		// on to the order.
		default:
			break;
		}

		payInfo.setDoAction("SubmitOrder");
		// The amount comes from the package's money extra, not from anything the user typed.
		payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(money));
		payInfo.setProductId("0000000000");
		payInfo.setMerchantId("0003000015");
		// The number and package id are joined with a comma; for package id 17 the value is
		// 13812345678,17.
		payInfo.setBlesstype(phoneNumReceEt.getText().toString().trim()+","+id);
		payInfo.setOrderDesc("00");
		
		Intent intent = new Intent();
		intent.setClass(this, CommonPayMethodActivity.class);
		intent.putExtra("payInfo", payInfo);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 验证手机号码
	 * 
	 * @param mobile
	 *            待验证是手机号码
	 * @return -1：不是11位数字 。0：无法识别运营商的手机号，1：移动；2：联通；3：电信
	 */
	public static int validateMobile(String mobile) {
		int result = 0;
		// Null returns -1, as does any string that is not exactly eleven digits; because the
		// pattern is anchored, twelve digits or a leading space also fail.
		String regEx = "^[0-9]{11}$";
		// 必须是11位数字
		if (mobile != null && Pattern.matches(regEx, mobile)) {
			// Only the first three characters decide the carrier. The regex has already ensured
			// eleven digits, so substring(0, 3) cannot go out of range. For example, 18612345678
			// starts with 186 and returns 2.
			if (mobile.trim().substring(0, 3).equals("134")
					|| mobile.trim().substring(0, 3).equals("135")
					|| mobile.trim().substring(0, 3).equals("136")
					|| mobile.trim().substring(0, 3).equals("137")
					|| mobile.trim().substring(0, 3).equals("138")
					|| mobile.trim().substring(0, 3).equals("139")
					|| mobile.trim().substring(0, 3).equals("150")
					|| mobile.trim().substring(0, 3).equals("151")
					|| mobile.trim().substring(0, 3).equals("152")
					|| mobile.trim().substring(0, 3).equals("157")
					|| mobile.trim().substring(0, 3).equals("158")
					|| mobile.trim().substring(0, 3).equals("159")
					|| mobile.trim().substring(0, 3).equals("187")
					|| mobile.trim().substring(0, 3).equals("188")) { // 移动
				result = 1;
			} else if (mobile.trim().substring(0, 3).equals("130")
					|| mobile.trim().substring(0, 3).equals("131")
					|| mobile.trim().substring(0, 3).equals("132")
					|| mobile.trim().substring(0, 3).equals("156")
					|| mobile.trim().substring(0, 3).equals("185")
					|| mobile.trim().substring(0, 3).equals("186")) { // 联通
				result = 2;
			} else if (mobile.trim().substring(0, 3).equals("133")
					|| mobile.trim().substring(0, 3).equals("153")
					|| mobile.trim().substring(0, 3).equals("180")
					|| mobile.trim().substring(0, 3).equals("189")) { // 电信
				result = 3;
			} else {
				result = 0;
			}
		} else {
			result = -1;
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectPhoneBtn:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 2 marks the contact pick so onActivityResult can tell it apart from the
			// payment request.
			startActivityForResult(intent, 2);
			break;
		case R.id.btn_next:
			next();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			if (data != null) {
				Uri uriRet = data.getData();
				if (uriRet != null) {
					try {
						// The picked contact's _id is read from the first row for the returned URI
						// and then used to look up that contact's phone rows.
						Cursor c = managedQuery(uriRet, null, null, null, null);
						c.moveToFirst();
						String contactId = c.getString(c
								.getColumnIndex("_id"));
						Cursor phones = getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								"contact_id = ?", new String[] { contactId }, null);
						String phoneNumber = "";
						// Only the first phone row is read, because of the break. A contact with
						// no phone leaves an empty string.
						while (phones.moveToNext()) {
							phoneNumber = phones
									.getString(phones
											.getColumnIndex("data1"));
							break;
						}
						phones.close();
						phoneNumber = FormatUtils
								.toPhoneNumber(phoneNumber);
						// Longer results keep only their last eleven characters; for example,
						// 8613812345678 becomes 13812345678.
						if (phoneNumber.length() > 11) {
							phoneNumber = phoneNumber
									.substring(phoneNumber
											.length() - 11);
						}
						phoneNumReceEt.setText(phoneNumber);
					} catch (Exception e) {
						System.err.println(e);
					}
				}
			}
		} else if (128==resultCode) {
			finish();
		}
	}
}
