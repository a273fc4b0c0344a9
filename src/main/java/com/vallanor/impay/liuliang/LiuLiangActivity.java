/*
 * Hub screen for data top-ups. onCreate sets the layout, title, network helper and the notice for
 * the top-up intro code, then initViews makes two rows tappable with this activity as listener.
 * onClick sends the category row to LiuLiangCategoryActivity and the record row to
 * LiuLiangRecordActivity. handleResult is empty because this screen sends no request of its own.
 */
package com.vallanor.impay.liuliang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class LiuLiangActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout categoryLayout, recordLayout;
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liuliang);
		initTitle("流量充值");
		initNetwork();
		initNotice(Constants.INTRO_CODE_LIULIANG);
		initViews();
	}
	
	public void initViews() {
		categoryLayout = (LinearLayout) findViewById(R.id.categoryLayout);
		recordLayout = (LinearLayout) findViewById(R.id.recordLayout);
		categoryLayout.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent variable declared in the first case is reused in the second, since all cases
		// of a switch share one scope.
		switch (v.getId()) {
		case R.id.categoryLayout:
			Intent intent = new Intent(this, LiuLiangCategoryActivity.class);
			startActivity(intent);
			break;
		case R.id.recordLayout:
			intent = new Intent(this, LiuLiangRecordActivity.class);
			startActivity(intent);
			break;
		}
	}
}
