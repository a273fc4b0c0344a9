/*
 * Screen for a credit payment that tops up points. On start it asks the points service whether the
 * phone number is registered and offers to register it if not. On Next it formats the entered
 * amount and hands a filled payInfo to CommonPayMethodActivity. Both network actions follow the
 * same steps: set doAction, add fields with AddHashMap and call startAction. handleResult then
 * picks its branch from the doAction still set in payInfo. The title comes from the "title" extra.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class KsbRechargeInfoActivity extends BaseActivity {
	
	// 支付金额
	private EditText et_pay_amount;
	// 下一步
	private Button btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ksb_recharge_info);
		
		String titleStr = getIntent().getStringExtra("title");
		
		initTitle(titleStr);
		initNetwork();
		
		et_pay_amount = (EditText) findViewById(R.id.et_pay_amount);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Empty input, and input starting with "." such as ".5", are refused with toasts
				// before any formatting is done.
				if (et_pay_amount.getText().toString().length() == 0) {
					showToastInfo(KsbRechargeInfoActivity.this,MessageFormat
							.format(getResources().getString(R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_pay_amount)),
											Toast.LENGTH_SHORT);
				} else if (et_pay_amount.getText().toString().startsWith(".")) {
					showToastInfo(KsbRechargeInfoActivity.this,getResources().getString(R.string.hint_btc_ok_amount),Toast.LENGTH_SHORT);
				} else {
					// The formatted text is written back first so that setTransactAmount reads the
					// same value the user sees; no zero check is made on this screen.
					et_pay_amount.setText(MoneyEncoder.EncodeFormat(et_pay_amount.getText().toString()));
					// Switching doAction to SubmitOrder means handleResult on this screen matches
					// neither of its branches for later replies, because it handles only the two
					// points actions.
					payInfo.setDoAction("SubmitOrder");
					payInfo.setProductType("信用支付");
					payInfo.setTransactAmount(et_pay_amount.getText().toString());
					payInfo.setMerchantId("0006000001");
					payInfo.setProductId("0000000000");
					payInfo.setOrderDesc(payInfo.getPhoneNum());
					payInfo.setComment("积分充值");
					Intent intent = new Intent();
					intent.setClass(KsbRechargeInfoActivity.this, CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					startActivityForResult(intent, 0);
				}
			}
		});
		// The registration query is sent as soon as the screen is created.
		addUserInfo();
	}
	/**
	 * The query carries only the phone number as mobileNo.
	 */
	private void addUserInfo(){
		payInfo.setDoAction("KsbScoreQuery");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		startAction(getResources().getString(R.string.msg_wait_to_query),false);
	}
	private void resigterUserInfo(){
		try{
			payInfo.setDoAction("KsbRegister");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			// The password is the phone number from index 5 through 10; for an 11-digit number
			// such as "12345678901" this gives "678901". A shorter number throws, the exception is
			// only printed, and no request is sent, although doAction has already been set to
			// KsbRegister.
			AddHashMap("ksbpassword", payInfo.getPhoneNum().substring(5, 11));
			startAction(getResources().getString(R.string.msg_wait_to_query),false);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The reply is told apart by the doAction set just before the request was started.
		if(payInfo.getDoAction().equals("KsbScoreQuery")){
			String ksbUserInfo=xmlData.getJSONData();
			JSONParser parser = new JSONParser();
		    JSONObject jsonobj =null;
		    try {
				jsonobj = (JSONObject)parser.parse(ksbUserInfo);
				// A missing RESFLAG shows a failure toast. Any value other than "1" is treated as
				// not registered, and the dialog's OK button starts registration. A JSON parse
				// failure is only printed and the user sees nothing.
				if(!jsonobj.containsKey("RESFLAG")){
					showToastInfo(KsbRechargeInfoActivity.this,"查询失败",Toast.LENGTH_SHORT);
				}else{
					String resgisterType= (String) jsonobj.get("RESFLAG");
					if(!resgisterType.equals("1")){
						new AlertDialog.Builder(KsbRechargeInfoActivity.this).setTitle(R.string.hint_info).setMessage("未注册,请先注册？").setIcon(R.drawable.icon_success).setPositiveButton(R.string.button_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										resigterUserInfo();
									}
								}).show();
					}
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else if(payInfo.getDoAction().equals("KsbRegister")){
			// Only a result value of "00" counts as a successful registration.
			if(xmlData.getResultValue().equals("00")){
				showToastInfo(KsbRechargeInfoActivity.this, "注册成功", Toast.LENGTH_SHORT);
			}else{
				showToastInfo(KsbRechargeInfoActivity.this, "注册失败", Toast.LENGTH_SHORT);
			}
		}
		
	} 
}
