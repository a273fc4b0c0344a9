/*
 * Shows the user's points account. On start it queries the points service with the phone number.
 * If the reply says the number is registered, it shows the number and the returned deal_money
 * balance; otherwise it offers registration. Registration sends the same fields as the recharge
 * screen and, on success, shows the number with a balance of "0". handleResult tells the two
 * replies apart by the doAction left in payInfo.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class KsbUserInfoActivity extends BaseActivity {
	private TextView tv_ksb_user;
	private TextView tv_ksb_integral;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ksb_user_info);
		String titleStr = getIntent().getStringExtra("title");
		initTitle(titleStr);
		initNetwork();
		tv_ksb_user = (TextView) findViewById(R.id.tv_ksb_user);
		tv_ksb_integral = (TextView) findViewById(R.id.tv_ksb_integral);
		// The query is sent only after both text views are found, because its reply writes into
		// them.
		addUserInfo();
		
	}
	private void addUserInfo(){
		payInfo.setDoAction("KsbScoreQuery");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		startAction(getResources().getString(R.string.msg_wait_to_query),false);
	}
	private void resigterUserInfo(){
		try{
			payInfo.setDoAction("KsbRegister");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			// Same derivation as the recharge screen: for "12345678901" the password is "678901".
			// A number shorter than 11 characters throws and the exception is only printed.
			AddHashMap("ksbpassword", payInfo.getPhoneNum().substring(5, 11));
			startAction(getResources().getString(R.string.msg_wait_to_query),false);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if(payInfo.getDoAction().equals("KsbScoreQuery")){
			String ksbUserInfo=xmlData.getJSONData();
			JSONParser parser = new JSONParser();
		    JSONObject jsonobj =null;
		    try {
				jsonobj = (JSONObject)parser.parse(ksbUserInfo);
				if(!jsonobj.containsKey("RESFLAG")){
					showToastInfo(KsbUserInfoActivity.this,"查询失败",Toast.LENGTH_SHORT);
				}else{
					String resgisterType= (String) jsonobj.get("RESFLAG");
					// deal_money is read whether or not the account is registered, but it is shown
					// only in the registered branch.
					String deal_money= (String) jsonobj.get("deal_money");
					// Only a RESFLAG of "1" counts as registered; anything else opens the
					// registration dialog.
					if(resgisterType.equals("1")){
						tv_ksb_user.setText(payInfo.getPhoneNum());
						tv_ksb_integral.setText(deal_money);
					}else{
						new AlertDialog.Builder(KsbUserInfoActivity.this).setTitle(R.string.hint_info).setMessage("未注册,请先注册？").setIcon(R.drawable.icon_success).setPositiveButton(R.string.button_ok,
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
			if(xmlData.getResultValue().equals("00")){
				showToastInfo(KsbUserInfoActivity.this, "注册成功", Toast.LENGTH_SHORT);
				tv_ksb_user.setText(payInfo.getPhoneNum());
				// After a successful registration the balance is set to "0" on screen without a
				// new query.
				tv_ksb_integral.setText("0");
			}else{
				showToastInfo(KsbUserInfoActivity.this, "注册失败", Toast.LENGTH_SHORT);
			}
		}
		
	} 
}
