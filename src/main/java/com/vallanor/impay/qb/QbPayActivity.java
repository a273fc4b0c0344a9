/*
 * Takes a recharge amount and an account typed twice, then checks them in a fixed order. Each
 * failed check shows one toast and stops. Only the final branch fills the shared payInfo order and
 * starts CommonPayMethodActivity for a result. When that screen returns result code 128,
 * onActivityResult closes this one.
 */
package com.vallanor.impay.qb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class QbPayActivity extends BaseActivity{

	private EditText et_pay_amount;
	private EditText et_pay_reason;
	private EditText et_pay_comfire_reason;
	private Button btn_next;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The condition holds only for result code 128, because 128 is not RESULT_OK; any other
		// code leaves this screen open.
		if(RESULT_OK !=resultCode&&128==resultCode)
		{
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.qb_receive_pay);

   		String titleStr=getIntent().getStringExtra("title");
   		initTitle(titleStr);
		initNetwork();
		
		// *******************公告***********************
		initNotice(Constants.INTRO_CODE_QB);
        et_pay_amount=(EditText) findViewById(R.id.et_pay_amount);
        et_pay_reason=(EditText) findViewById(R.id.et_pay_reason);
        et_pay_comfire_reason=(EditText) findViewById(R.id.et_pay_comfire_reason);
        btn_next=(Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first failing check wins, in this order: empty amount, empty account, zero
				// amount, leading dot, amount over 100, then account length and confirmation.
				if(et_pay_amount.getText().toString().length()==0)
				{
					showToastInfo(QbPayActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),
							getResources().getString(R.string.hint_pay_amount)), 0);
				}
				else if(et_pay_reason.getText().toString().length()==0)
				{
					showToastInfo(QbPayActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),
							getResources().getString(R.string.hint_pay_reason)), 0);
				}
				else if(!et_pay_amount.getText().toString().startsWith(".") && Double.parseDouble(et_pay_amount.getText().toString().replace("￥", "").replace(",", ""))==0)
				{
					showToastInfo(QbPayActivity.this, MessageFormat.format("请输入有效值",
							getResources().getString(R.string.hint_pay_reason)), 0);
				}
				else if(et_pay_amount.getText().toString().startsWith("."))
				{
					showToastInfo(QbPayActivity.this, getResources().getString(R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
				}
				else if(Double.parseDouble(et_pay_amount.getText().toString().replace("￥", "").replace(",", ""))-100>0){
					showToastInfo(QbPayActivity.this, getResources().getString(R.string.pay_amount_limit_over), Toast.LENGTH_SHORT);
				}
				else
				{
					// The field is rewritten in the MoneyEncoder format before the account checks,
					// so it stays formatted even if they fail. The order amount below is read from
					// this formatted text.
					et_pay_amount.setText(MoneyEncoder.EncodeFormat(et_pay_amount.getText().toString()));


					// An account of four characters or fewer is refused, so at least five are
					// needed. The confirmation must then match it exactly.
					if(et_pay_reason.getText().toString().length()<=4)
					{
						showToastInfo(QbPayActivity.this, "请输入有效qq账号", Toast.LENGTH_SHORT);
					}else if(!et_pay_reason.getText().toString().equals(et_pay_comfire_reason.getText().toString())){
						showToastInfo(QbPayActivity.this, "输入账号不一致请重新输入", Toast.LENGTH_SHORT);
					}else{
						payInfo.setDoAction("SubmitOrder");
						payInfo.setProductType("Q币充值");
						payInfo.setTransactAmount(et_pay_amount.getText().toString());
						payInfo.setMerchantId("0003000001");
						payInfo.setProductId("0000000000");
						payInfo.setOrderDesc(et_pay_reason.getText().toString());
						Intent intent=new Intent();
						intent.setClass(QbPayActivity.this, CommonPayMethodActivity.class);
						intent.putExtra("payInfo", payInfo);
						startActivityForResult(intent, 0);
					}
				}
				
			}
		});
	}
}
