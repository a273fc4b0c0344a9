/*
 * Shows the shared title-only layout under the community title, with an empty handleResult. It
 * also holds the process-wide static isLogin flag, which other code reads and sets directly.
 */
package com.vallanor.impay.taobao;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 主菜单的"社区"页：只有标题
 */
public class GuideWeiChatBBSActivity extends BaseActivity {
	/** 是否已登录(LoginActivity 退出时置 false) */
	public static boolean isLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_with_only_title);
		initTitle(R.string.weiChatBBS);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
