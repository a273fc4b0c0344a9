/*
 * Displays one notice passed as a serializable NoticeInfo in the "notice" extra, showing its
 * content, title and, when usable, its effect time. If the extra is missing, the views keep
 * whatever the layout gave them.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class NoticeAnnounceActivity extends BaseActivity {

	private TextView tv_notice_time;
	private TextView tv_notice_title;
	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_announce);

		tv_notice_time = (TextView) findViewById(R.id.tv_notice_time);
		tv_notice_title = (TextView) findViewById(R.id.tv_notice_title);
		tv_content = (TextView) findViewById(R.id.tv_content);

		initTitle(R.string.title_notice);
		
		NoticeInfo notice = (NoticeInfo) getIntent().getSerializableExtra("notice");
		if(notice != null){
			tv_content.setText(notice.getContent());
			tv_notice_title.setText(notice.getNoticeTitle());
			// Only a 14-character time is formatted: characters 4-6 and 6-8 are joined by a slash,
			// then three spaces, then 8-10 and 10-12 joined by a colon. The first four and last
			// two characters are dropped, and any other length leaves the time view untouched.
			if(notice.getEffectTime()!=null && notice.getEffectTime().length()==14){
				tv_notice_time.setText(notice.getEffectTime().substring(4, 6) + "/"
									+notice.getEffectTime().substring(6, 8) + "   "
									+notice.getEffectTime().substring(8, 10)+":"
									+notice.getEffectTime().substring(10, 12));
			}
			
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {
		
	}
}
