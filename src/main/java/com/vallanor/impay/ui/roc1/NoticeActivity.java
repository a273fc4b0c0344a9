/*
 * Shows the notice text passed in the "notice" extra in the protocol layout, first turning each
 * literal backslash-r backslash-n sequence into a real line break. The layout and text are set
 * before super.onCreate runs.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.apache.commons.lang.StringUtils;

public class NoticeActivity extends BaseActivity {

	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.protocol);
		
		initTitle(R.string.button_user_notice);
		String noticeStr = getIntent().getStringExtra("notice");
		if (!StringUtils.isBlank(noticeStr)) {
			// Null or blank text skips the replace and is set as it is.
			noticeStr = noticeStr.replace("\\r\\n", "\r\n");
		}
		
		TextView tvNotice = (TextView)findViewById(R.id.tv_protocol);
		tvNotice.setText(noticeStr);
		
		super.onCreate(savedInstanceState);
	}
}
