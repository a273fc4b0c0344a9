/*
 * Sends UserInfoQuery for the bound phone number from settings as soon as the screen opens, then
 * shows the reply's name and masked ID number. Subclasses choose the layout through layout() and
 * fill the remaining field through show(). The title switches when the instance is a
 * ShowUserInfoActivity2.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.UserInfo;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * The user's registered information (UserInfoQuery): name, phone number and ID card number, the
 * middle of the number hidden.
 */
public class ShowUserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		initTitle(this instanceof ShowUserInfoActivity2 ? "实名认证" : "用户信息");
		initNetwork();
		payInfo.setDoAction("UserInfoQuery");
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		startActionForJson(getString(R.string.msg_wait_to_query), false);
	}

	protected int layout() {
		return R.layout.show_user_info;
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		QueryUserInfoResponse response = new QueryUserInfoResponse();
		try {
			response.parseResponse(xmlData.getJSONData());
		} catch (Exception e) {
			LogUtil.printError("UserInfoQuery: " + e);
			return;
		}
		UserInfo user = response.getUserInfo();
		// A missing ID becomes empty text, and an ID of eight characters or fewer is shown whole.
		// Longer ones keep four characters at each end; for example, 18 digits become 4 digits, 10
		// asterisks and 4 digits.
		String id = user.getCertPid() == null ? "" : user.getCertPid();
		if (id.length() > 8) {
			id = id.substring(0, 4) + "**********" + id.substring(id.length() - 4);
		}
		((TextView) findViewById(R.id.tv_name)).setText("姓名：" + user.getRealName());
		((TextView) findViewById(R.id.tv_identity)).setText("身份证号：" + id);
		show(user);
	}

	protected void show(UserInfo user) {
		((TextView) findViewById(R.id.tv_phone)).setText("手机号码：" + mSettings.getString("BINDPHONENUM", ""));
	}
}
