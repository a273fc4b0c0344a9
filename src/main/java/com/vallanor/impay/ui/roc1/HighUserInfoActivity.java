/*
 * Shows the logged-in user's VIP verification screen, filling name, masked identity number and
 * phone from mSettings and branching on the stored high_authFlag. With flag "0" the user reads a
 * bank card through a reader screen chosen by swiper_mode, gets the number back in
 * onActivityResult, then submits a VipCertificat request. With "1" or "2" the screen instead sends
 * a SeniorRealNameAuth query to show the registered account. handleResult tells the two replies
 * apart by payInfo's current action, so each request must set that action before startAction.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.bbpos.blue.BbposM188Activity;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.itron.blue.ItronBlueAcivity;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.net.URLEncoder;

import org.json.JSONObject;

public class HighUserInfoActivity extends BaseActivity {
	private TextView tv_realName;
	private TextView tv_identity;
	private TextView tv_phone;
	private TextView tv_card_num;
	private Button btn_gain_num;
	private Button btn_ok;
	private RelativeLayout layoutNum;
	private TextView tvCardNum; // 银行卡号
	private TextView tvHint; // VIP开通审核结果
	/**
	 * Re-read from settings on each submit tap, because a successful submission changes the stored
	 * value to "1".
	 */
	private String high_flag; // VIP开通审核结果 0:未提交,1:待审核，审核中，2，审核成功
	private String account;
	/**
	 * One listener serves both buttons and dispatches on the clicked view's id.
	 */
	private ButtonOnClickListener btn_clickListener = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 128 is also set as this screen's own result before finishing, so its caller receives the
		// same code.
		if (resultCode == 128) {
			this.setResult(128); // 关闭此activity
			finish();
		} else if (resultCode == RESULT_OK) {

		} else if (resultCode == 129) { // 增加返回银行卡号
			if (data != null) {
				String cardnum = data.getStringExtra("result");
				tv_card_num.setText(cardnum);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.high_user_info);
		initTitle(R.string.title_high_user_info);
		initNetwork();

		initNotice("SeniorCer");
		tv_realName = (TextView) findViewById(R.id.tv_realName);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_card_num = (TextView) findViewById(R.id.tv_card_num);
		btn_gain_num = (Button) findViewById(R.id.btn_gain_num);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		btn_clickListener = new ButtonOnClickListener();
		btn_gain_num.setOnClickListener(btn_clickListener);
		btn_ok.setOnClickListener(btn_clickListener);

		layoutNum = (RelativeLayout) findViewById(R.id.layoutNum);
		tvCardNum = (TextView) findViewById(R.id.tvCardNum);
		tvHint = (TextView) findViewById(R.id.tvHint);

		// 证件号只显示前6位和后2位，其余用*代替
		String identity = mSettings.getString("usrIdentity", "");
		// Ids of eight characters or fewer are shown unmasked. Longer ones keep the first six and
		// last two, e.g. an 18-character id becomes 6 characters, 10 stars and 2 characters.
		if (identity.length() > 8) {
			String str = "";
			int num = identity.length() - 8;
			identity = identity.substring(0, 6);
			for (int i = 0; i < num; i++) {
				str = str + "*";
			}

			identity = identity
					+ str
					+ mSettings.getString("usrIdentity", "").substring(
							mSettings.getString("usrIdentity", "").length() - 2,
							mSettings.getString("usrIdentity", "").length());
		}

		tv_identity.setText(identity);
		tv_realName.setText(mSettings.getString("realName", ""));
		tv_phone.setText(mSettings.getString("BINDPHONENUM", ""));

		high_flag = mSettings.getString("high_authFlag", "0"); // 默认用户将要重新提交信息进行审核
																// 0为用户未提交审核
		if (high_flag.equals("0")) {
			// Not yet submitted: show the card-reading row and submit button and hide the result
			// views. A flag other than "0", "1" or "2" leaves the layout's default visibility.
			layoutNum.setVisibility(View.VISIBLE);
			btn_ok.setVisibility(View.VISIBLE);
			tvCardNum.setVisibility(View.GONE);
			tvHint.setVisibility(View.GONE);
		} else if (high_flag.equals("1") || high_flag.equals("2")) { // ===="1"待审核，
																		// "2"审核成功
			layoutNum.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
			tvCardNum.setVisibility(View.VISIBLE);
			tvHint.setVisibility(View.VISIBLE);
			if (high_flag.equals("1")) {
				tvHint.setText("提交成功,系统将会自动处理您的认证,请耐心等待");
			} else if (high_flag.equals("2")) {
				tvHint.setText("VIP审核已通过");
			}

			payInfo.setDoAction("SeniorRealNameAuth");// 随载体查询高级认证名词

			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));// 手机号

			// The reply arrives in handleResult, which fills tvCardNum from the returned account.
			startAction(
					getResources().getString(R.string.msg_wait_to_query),
					true);

		}

	}

	@Override
	protected void onDestroy() {
		clear();

		btn_clickListener = null;
		super.onDestroy();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

		// 查询高级认证信息
		if (payInfo.getDoAction().equals("SeniorRealNameAuth")) {
			// Any parse failure or missing key is swallowed, leaving tvCardNum as it was.
			try {
				String json = xmlData.getJSONData();
				System.out.println("SeniorRealNameAuth--->" + json);
				// An empty reply leaves the screen unchanged.
				if(json==null || json.equals("")){
					return;
				}
				JSONObject data = new JSONObject(json);
				// The reply nests JSON inside strings: "message" holds an object carrying
				// resultCode, and on "0000" the "seniorRealNameAuth" field holds another object
				// carrying account.
				String message = data.getString("message");
				JSONObject object = new JSONObject(message);
				String resultCode = object.getString("resultCode");
				
				if(!TextUtils.isEmpty(resultCode) && resultCode.equals("0000")){
					String seniorRealNameAuth = data.getString("seniorRealNameAuth");
					object = new JSONObject(seniorRealNameAuth);
					account = object.getString("account");
					
					if(!TextUtils.isEmpty(account)){
						tvCardNum.setText(account);
					}
				}
				
			} catch (Exception e) {
			}

		}

		else if (payInfo.getDoAction().equals("VipCertificat")) {// 提交VIP审核
			// Success stores flag "1", so reopening this screen shows the pending state and
			// queries the account; the dialog's OK returns 128 to the caller and finishes. A "00"
			// result only shows a toast, and any other value does nothing.
			if (mEXMLData.getResultValue().equals("0000")) {
				mSettings.edit().putString("high_authFlag", "1").commit();
				new AlertDialog.Builder(this)
						.setTitle(R.string.hint_info)
						.setIcon(R.drawable.icon_success)
						.setMessage("VIP验证成功")
						.setPositiveButton(R.string.button_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										HighUserInfoActivity.this
												.setResult(128);
										finish();
									}
								}).show();
			} else if (mEXMLData.getResultValue().equals("00")) {
				showToastInfo(this, "VIP验证失败",
						Toast.LENGTH_SHORT);
			}

		}
	}

	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Card reading: payInfo is set to the BankCardNum action with the bound phone, then
			// passed to a reader screen picked from the stored swiper_mode value.
			if (v.getId() == R.id.btn_gain_num) {
				Intent it;
				int deviceType = mSettings.getInt("swiper_mode", 0);
				payInfo.setDoAction("BankCardNum");
				payInfo.setOrderId("0000000000000000");
				payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
				it = new Intent();

				// 按刷卡器类型选择读卡界面
				if (deviceType == 0) {
					// Mode 0 and each listed mode open their own reader screen; any unlisted mode
					// falls back to CommonPayConfirmActivity.
					it.setClass(HighUserInfoActivity.this,
							SelfCheckSwiperActivity.class);
				} else if (deviceType == 3007) {
					it.setClass(HighUserInfoActivity.this,
							MyBlueAcivity.class);
				} else if (deviceType == 3006
						|| deviceType == 3011) {
					it.setClass(HighUserInfoActivity.this,
							BlueSearchCheckAcivity.class);
				} else if (deviceType == 3008) {
					it.setClass(HighUserInfoActivity.this,
							ItronBlueAcivity.class);
				} else if (deviceType == 3009) {
					it.setClass(HighUserInfoActivity.this,
							BbposM188Activity.class);
				} else if (deviceType == 3010) {
					it.setClass(HighUserInfoActivity.this,
							V50BlueActivity.class);
				} else {
					it.setClass(HighUserInfoActivity.this,
							CommonPayConfirmActivity.class);

				}

				it.putExtra("payInfo", payInfo);
				// Started for a result so that codes 128 and 129 come back through
				// onActivityResult.
				startActivityForResult(it, 0);
			} else if (v.getId() == R.id.btn_ok) {

				// Flag "1" or "2" only shows a toast; anything else, including the default "0",
				// submits.
				high_flag = mSettings.getString("high_authFlag", "0");
				if (high_flag.equals("1")) {
					showToastInfo(HighUserInfoActivity.this, "VIP审核中...",
							Toast.LENGTH_SHORT);
				} else if (high_flag.equals("2")) {
					showToastInfo(HighUserInfoActivity.this, "VIP审核已通过",
							Toast.LENGTH_SHORT);
				} else {

					payInfo.setDoAction("VipCertificat");// 提交VIP审核

					try {
						// mobileNo comes from payInfo, whose phone the card-read button sets.
						// realName is URL-encoded as UTF-8, while certPid sends the full identity
						// from settings rather than the masked text shown on screen.
						AddHashMap("mobileNo", payInfo.getPhoneNum());// 手机号
						AddHashMap("realName", URLEncoder
								.encode(tv_realName.getText().toString(),
										"UTF-8"));// 用户姓名
						AddHashMap("cardIdx", tv_card_num.getText().toString());// 卡号
						AddHashMap("certPid",  mSettings.getString("usrIdentity", ""));// 持卡人证件号
					} catch (Exception e) {
						e.printStackTrace();
					}

					startAction(
							getResources().getString(R.string.msg_wait_to_query),
							true);
				}

			}
		}
	}
}
