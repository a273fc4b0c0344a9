/*
 * Edits the shop name. onCreate shows the stored name and shop id from mSettings and hides the
 * unrelated rows and the picture section. Tapping save sends a YJShopNameUpdate request with the
 * bound phone number and the name. handleResult runs when the request comes back with the "0000"
 * result. If JSON data came back, it toasts success and closes the screen; if the data is empty,
 * it toasts failure and the screen stays open.
 */
package com.vallanor.impay.myshop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 
 * 店铺名称编辑
 */
public class ShopEditActivity extends BaseActivity implements View.OnClickListener{

	
	private TextView tv_dp_id ;
	
	private EditText  tv_dp_useename;   //商铺名称
	
	Button btnSave;
	
	LinearLayout layoutShopPic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_edit_layout);
		initTitle(R.string.shop_edit);
		initNetwork();
		// The fudian_name value wins. realName is used only when fudian_name is absent, and an
		// empty string is used when both are absent.
		String shop_name = mSettings.getString("fudian_name", mSettings.getString("realName", ""));
		String shop_id = mSettings.getString("fudian_id","");
		findViewById(R.id.view1).setVisibility(View.GONE);
		findViewById(R.id.view2).setVisibility(View.GONE);
		layoutShopPic = (LinearLayout) findViewById(R.id.layoutShopPic);
		btnSave = (Button) findViewById(R.id.btnSave);
		tv_dp_useename = (EditText) findViewById(R.id.tv_dp_useename);
		tv_dp_id = (TextView) findViewById(R.id.tv_dp_id);
		layoutShopPic.setVisibility(View.GONE);
		btnSave.setOnClickListener(this);
		tv_dp_useename.setText(shop_name);
		tv_dp_id.setText(shop_id);
	}
	
	/**
	 * 处理返回的参数(EpaymentXMLData)，自定义参数处理
	 * @param xmlData
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{
		// Any result other than "0000" leaves the screen open and shows no message.
		if(xmlData.getResultValue().equals("0000")){	//上送成功 
			try {
				String jsonObject = xmlData.getJSONData();
				if(jsonObject!=null&&!jsonObject.equals("")){
					Toast.makeText(this, "编辑成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(this, "编辑失败", Toast.LENGTH_SHORT).show();
					// Returning here skips the finish() below, so the user stays on the page and
					// can save again.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			try {
				payInfo.setDoAction("YJShopNameUpdate");
				// The phone number stored under BINDPHONENUM identifies the account; it falls back
				// to an empty string when nothing is stored.
				AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
				// The name is URL-encoded as UTF-8 before it goes into the request map. If the
				// encoding throws, only the stack trace is printed and no request is sent.
				AddHashMap("shopname",URLEncoder.encode(tv_dp_useename.getText().toString(), "UTF-8"));
				startActionForJson(this.getResources().getString(R.string.msg_wait_to_query), false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	
	
}
