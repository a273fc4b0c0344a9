/*
 * Shows the guide screen and leaves it for the main menu when the start button is tapped.
 */
package com.vallanor.impay.initiation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.taobao.MainMenuIPosActivity1;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 首次启动的引导页：只有标题和"开始"按钮，点击后进入主菜单(带上更新信息)
 */
public class AndyViewPagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.initiation);
		initTitle(R.string.title_introduce);
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(AndyViewPagerActivity.this, MainMenuIPosActivity1.class);
				// Passes updateInfo on only when this screen got it, so the main menu sees the
				// same extra presence as the launcher gave here.
				if (getIntent().hasExtra("updateInfo")) {
					it.putExtra("updateInfo", getIntent().getSerializableExtra("updateInfo"));
				}
				startActivity(it);
				// Finishing removes the guide from the back stack, so Back from the main menu does
				// not return to it.
				finish();
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
