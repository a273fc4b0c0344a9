package com.vallanor.impay.ui.roc1;

import android.widget.TextView;

import com.vallanor.impay.data.UserInfo;
import com.vallanor.impay.ui.frzf.R;

/**
 * The state of the user's real-name check (authenFlag of UserInfoQuery) with the name and ID card
 * number it was asked for.
 */
public class ShowUserInfoActivity2 extends ShowUserInfoActivity {

	@Override
	protected int layout() {
		return R.layout.show_user_info2;
	}

	@Override
	protected void show(UserInfo user) {
		String flag = user.getAuthFlag();
		((TextView) findViewById(R.id.tv_content)).setText("3".equals(flag) ? "已通过实名认证"
				: "4".equals(flag) ? "实名认证未通过" : "实名认证审核中");
	}
}
