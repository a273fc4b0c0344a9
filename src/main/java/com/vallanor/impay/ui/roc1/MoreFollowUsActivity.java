/*
 * Shows a help screen that, on creation, puts the text "paynow" on the system clipboard and wires
 * a button to open WeChat through the SDK handle made from APP_ID. If WeChat is absent, the button
 * shows a toast asking the user to install it. No request is started here, so handleResult has
 * nothing to do.
 */
package com.vallanor.impay.ui.roc1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 关注我们
 */
public class MoreFollowUsActivity extends BaseActivity {
	/** 微信公众账号平台应用ID */
    public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
    private Button  btnOpenWX      = null;
    private IWXAPI  api            = null;

	@Override
	@SuppressLint({ "NewApi", "ServiceCast" })
	protected void onCreate(Bundle bd) {
		super.onCreate(bd);
		setContentView(R.layout.more_follow_us);
		initTitle("帮助");
		btnOpenWX = (Button) this.findViewById(R.id.btn_open_wx);
		this.api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// API 11 and later provide android.content.ClipboardManager, while older releases only
		// have android.text.ClipboardManager, so each branch casts the same service to the class
		// that exists on that level.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){//你的当前的Android系统版本>=3.0
			android.content.ClipboardManager   clipboard =  (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            //将文本内容放到系统剪贴板里。
			clipboard.setText("paynow"); 
		}else{
			android.text.ClipboardManager   clipboard =  (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            //将文本内容放到系统剪贴板里。
			clipboard.setText("paynow"); 
		}
		
		LogUtil.printInfo(android.os.Build.VERSION.SDK_INT+"=============="+android.os.Build.VERSION.RELEASE);
		this.btnOpenWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The install check runs on every click, so installing WeChat while this screen is
                // open takes effect without recreating it.
                if (api.isWXAppInstalled()) {
                    api.openWXApp();
                } else {
                	showToastInfo(MoreFollowUsActivity.this, "请先安装微信", Toast.LENGTH_SHORT);
                }
            }
        });
	}


	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {}

}
