/*
 * Acts as the hub for account functions: each row opens its own screen, but first asks for login
 * unless the user is logged in or taps the more row. The tapped row's id is kept in clickedId, so
 * that after a successful login the same row opens. The balance row sends QueryUserCash instead of
 * opening a screen. handleResult then opens the withdrawal screen with the reply and the default
 * card.
 */
package com.vallanor.impay.ui.roc1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.laterpay.TransRecordActivity;
import com.vallanor.impay.myshop.AccessShopActivity;
import com.vallanor.impay.myshop.MyShopActivity;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 我的账户：各账户功能的入口，未登录时先登录，登录成功后进入所点的功能
 */
public class AccountManageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * enterItem has a branch for each of these ids; an id added here without its own branch does
	 * nothing when tapped.
	 */
	private final int[] rowIds = { R.id.layoutChangePwd, R.id.rlnotice, R.id.my_swiper, R.id.recordLayout,
			R.id.rlAccountBalance, R.id.layoutPersonShop, R.id.layoutAccessShop, R.id.llnotice, R.id.layoutKsbInfo,
			R.id.layoutAccountLogout, R.id.rel_img_more };
	/**
	 * The last tapped row, kept while the login screen is open; 0 before the first tap.
	 */
	private int clickedId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);
		this.setIsCheckStatus(false);
		initTitle(R.string.title_account_manage);
		initNetwork();
		for (int id : rowIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		clickedId = v.getId();
		// Login state comes from the stored isLogin flag; the more row opens even when the user is
		// logged out.
		if (clickedId == R.id.rel_img_more || mSettings.getBoolean("isLogin", false)) {
			enterItem(clickedId);
		} else {
			// Request code 0 is for login; 1 is used for the logout screen.
			startActivityForResult(new Intent(this, LoginActivity.class), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked first, so any result with isLogin true reopens the remembered row, whatever its
		// request code.
		if (data != null && data.getBooleanExtra("isLogin", false)) {
			enterItem(clickedId);
		} else if (requestCode == 1 && resultCode == 128) {
			// 账户已注销：不再是登录状态
			mSettings.edit().putBoolean("isLogin", false).commit();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void enterItem(int id) {
		if (id == R.id.layoutChangePwd) {
			startActivity(new Intent(this, ModifyPwdActivity.class));
		} else if (id == R.id.rlnotice) {
			startActivity(new Intent(this, NoticeManageActivity.class));
		} else if (id == R.id.my_swiper) {
			startActivity(new Intent(this, MyswiperListActivity.class));
		} else if (id == R.id.recordLayout) {
			startActivity(new Intent(this, TransRecordActivity.class));
		} else if (id == R.id.rlAccountBalance) {
			// 先查询可提现金额，结果在handleResult中带到提现界面
			payInfo.setDoAction("QueryUserCash");
			// The number bound to the account, read from settings; "" when none is stored.
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			startAction(getResources().getString(R.string.msg_wait_to_query), true);
		} else if (id == R.id.layoutPersonShop) {
			startActivity(new Intent(this, MyShopActivity.class));
		} else if (id == R.id.layoutAccessShop) {
			startActivity(new Intent(this, AccessShopActivity.class));
		} else if (id == R.id.llnotice) {
			startActivity(new Intent(this, NoticeDeskTopActivity.class));
		} else if (id == R.id.layoutKsbInfo) {
			startActivity(new Intent(this, KsbUserInfoActivity.class).putExtra("title",
					getString(R.string.title_ksb_user_info)));
		} else if (id == R.id.layoutAccountLogout) {
			startActivityForResult(new Intent(this, AccountLogoutActivity.class).putExtra("phone",
					mSettings.getString("BINDPHONENUM", "")), 1);
		} else if (id == R.id.rel_img_more) {
			startActivity(new Intent(this, MoreActivity.class));
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only the cash query reply is handled, and its extras come straight from xmlData.
		if ("QueryUserCash".equals(payInfo.getDoAction())) {
			Intent it = new Intent(this, BusinessToCashActivity.class);
			it.putExtra("realName", xmlData.getRealName());
			it.putExtra("cashAmt", xmlData.getCashAmt());
			it.putExtra("fastAmt", xmlData.getFastAmt());
			// May be null when no card is flagged as default or the list fails to parse.
			it.putExtra("bank", withdrawalCard(xmlData.getCardInfoList()));
			startActivity(it);
		}
	}

	/** the user's default withdrawal card among those QueryUserCash lists, null when none */
	private BankInfo withdrawalCard(String cardInfoList) {
		BankQueryResponseMessage cards = new BankQueryResponseMessage();
		try {
			cards.parseResponse(cardInfoList);
			for (BankInfo card : cards.getBankInfoList()) {
				// If several cards are flagged "1", the first one in the list wins.
				if ("1".equals(card.getIsDefault())) {
					return card;
				}
			}
		} catch (Exception e) {
			// A parse failure is only logged, and null is returned.
			LogUtil.printError("cardInfoList: " + e);
		}
		return null;
	}
}
