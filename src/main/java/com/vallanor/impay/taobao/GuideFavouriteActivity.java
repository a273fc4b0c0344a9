/*
 * Shows the shared title-only layout under the favourites menu label. handleResult is empty, so
 * any network reply reaching this page is ignored.
 */
package com.vallanor.impay.taobao;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 主菜单的"收藏"页：只有标题
 */
public class GuideFavouriteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_with_only_title);
		initTitle(R.string.btn_03_text);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
