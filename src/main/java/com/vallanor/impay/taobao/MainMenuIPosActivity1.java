/*
 * Hosts the app's main tabs in a TabActivity, with a five-button radio bar that switches the
 * TabHost. onCreate picks the layout and the activity for each tab from Constants.APPUSER, shows
 * an update dialog when an "updateInfo" extra names a download URL, and sets button labels from
 * brand strings and string resources. It then gives the buttons ids 1000 to 5000 and registers a
 * tab whose tag is the same number, so the checked-change listener can map a button id straight to
 * a tab tag. rbs is public so child tab activities can switch tabs by checking a button, and
 * onResume selects the first tab when the intent asks for it.
 */
package com.vallanor.impay.taobao;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.AccountManageActivity;
import com.vallanor.impay.ui.roc1.HomeActivity;

import org.apache.commons.lang.StringUtils;

public class MainMenuIPosActivity1 extends TabActivity {
	private TabHost mHost;
	private RadioGroup tabGroup;
	private RadioGroup tab_main_radio;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton4;
	private RadioButton radioButton5;
	private String text1;
	private String text2;
	private String text3;
	private String text4;
	private String text5;
	/**
	 * Filled in onCreate in bar order; rbs[0] is the first tab's button.
	 */
	public RadioButton[] rbs = new RadioButton[5];

	private SharedPreferences mSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These three APPUSER values use frame2 and, in the tab loop below, the WeiChat tab
		// activities.
		if (Constants.APPUSER.equals("yjzf")||Constants.APPUSER.equals("yjqb")||Constants.APPUSER.equals("lami")) {
			setContentView(R.layout.main_ipos_frame2);
		} else {
			setContentView(R.layout.main_ipos_frame1);
		}
		// Puts this activity in a static field on BaseActivity so other classes can reach it.
		BaseActivity.acticityContext = MainMenuIPosActivity1.this;

		UpdateInfo info = (UpdateInfo) getIntent().getSerializableExtra(
				"updateInfo");
		// Items are appended with no separator: for items ["a","b"] the result is "更新的内容1:a2:b".
		String contentStr = "更新的内容";
		if (info != null && info.getUpdateContent() != null
				&& info.getUpdateContent().size() > 0) {
			for (int i = 0; i < info.getUpdateContent().size(); i++) {
				contentStr += (i + 1) + ":" + info.getUpdateContent().get(i);
			}
		}
		// No dialog unless an UpdateInfo with a non-blank URL was passed in. A mandatory update
		// gets only an OK button; an optional one also gets Cancel.
		if (info != null && !StringUtils.isBlank(info.getUpdateUrl())) {
			if (info.getMustUpdate()) {
				// Kept in a field so the button listener can read the URL when it is clicked.
				strUrl = info.getUpdateUrl();
				AlertDialog d = new AlertDialog.Builder(this)
						.setTitle("版本更新")
						.setMessage(
								getResources().getString(
										R.string.hint_query_must_update)
										+ "(" + contentStr + ")")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Opens the download URL in a viewer and closes this
										// activity.
										Uri uri = Uri.parse(strUrl);
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);
										finish();
									}
								}).show();
				// With cancelling turned off and the search key consumed, the mandatory dialog can
				// only be left through OK.
				d.setCancelable(false);
				d.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						}
						return false;
					}
				});
			} else {
				strUrl = info.getUpdateUrl();
				new AlertDialog.Builder(this)
						.setTitle("提示信息")
						.setMessage(
								getResources().getString(
										R.string.hint_query_must_update)
										+ "(" + contentStr + ")")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Uri uri = Uri.parse(strUrl);
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			}
		}

		tab_main_radio = (RadioGroup) findViewById(R.id.tab_main_radio);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		radioButton4 = (RadioButton) findViewById(R.id.radioButton4);
		radioButton5 = (RadioButton) findViewById(R.id.radioButton5);

		if (Constants.APPUSER.equals("txhs")) {
			tab_main_radio.setBackgroundResource(R.color.shop_txhs_bg);
			radioButton1.setBackgroundResource(R.color.shop_txhs_bg);
			radioButton2.setBackgroundResource(R.color.shop_txhs_bg);
			radioButton3.setBackgroundResource(R.color.shop_txhs_bg);
			radioButton4.setBackgroundResource(R.color.shop_txhs_bg);
			radioButton5.setBackgroundResource(R.color.shop_txhs_bg);

			XmlResourceParser xrp = getResources().getXml(R.color.text_txhs_bg);
			// If the color list fails to load, the error is ignored and the buttons keep their
			// default text colors.
			try {
				ColorStateList csl = ColorStateList.createFromXml(
						getResources(), xrp);
				radioButton1.setTextColor(csl);
				radioButton2.setTextColor(csl);
				radioButton3.setTextColor(csl);
				radioButton4.setTextColor(csl);
				radioButton5.setTextColor(csl);
			} catch (Exception e) {
			}

		}
		// Four builds get a brand-specific first label; all others get btn_01_text.
		if (Constants.APPUSER.equals("hzds2")) {
			radioButton1.setText(getString(R.string.hezhong_shop));
		} else if (Constants.APPUSER.equals("lami")) {
			radioButton1.setText(getString(R.string.pinzhong_shop));
		} else if (Constants.APPUSER.equals("mifengzf")) {
			radioButton1.setText(getString(R.string.yiwofeng_shop));
		} else if (Constants.APPUSER.equals("weijiashangcheng")) {
			radioButton1.setText(getString(R.string.weijiashangcheng_shop));
		} else {
			radioButton1.setText(getResources().getString(R.string.btn_01_text));
		}

		try {
			// getIdentifier returns 0 when the name is missing, getString(0) then throws, and the
			// catch sets the text to "", which leaves the label unchanged.
			int resId01 = this.getResources().getIdentifier("btn_01_text", "string", this.getPackageName());
			text1 = getString(resId01);
			System.out.println("--->text1: " + text1);
		} catch (Exception e) {
			text1 = "";
		}
		System.out.println("--->text1: " + text1);
		// The four branded builds keep their brand label instead of the resource text.
		if(!TextUtils.isEmpty(text1) && !Constants.APPUSER.equals("hzds2") && !Constants.APPUSER.equals("lami")
				&& !Constants.APPUSER.equals("mifengzf") && !Constants.APPUSER.equals("weijiashangcheng")){
			radioButton1.setText(text1);
		}
		
		try {
			int resId02 = this.getResources().getIdentifier("btn_02_text", "string", this.getPackageName());
			text2 = getString(resId02);
		} catch (Exception e) {
			text2 = "";
		}
		System.out.println("--->text2: " + text2);
		if(!TextUtils.isEmpty(text2)){
			radioButton2.setText(text2);
		}
			
		try {
			int resId03 = this.getResources().getIdentifier("btn_03_text", "string", this.getPackageName());
			text3 = getString(resId03);
		} catch (Exception e) {
			text3 = "";
		}
		System.out.println("--->text3: " + text3);
		if(!TextUtils.isEmpty(text3)){
			radioButton3.setText(text3);
		}
		
		try {
			int resId04 = this.getResources().getIdentifier("btn_04_text", "string", this.getPackageName());
			text4 = getString(resId04);
		} catch (Exception e) {
			text4 = "";
		}
		System.out.println("--->text4: " + text4);
		if(!TextUtils.isEmpty(text4)){
			radioButton4.setText(text4);
		}
		
		try {
			int resId05 = this.getResources().getIdentifier("btn_05_text", "string", this.getPackageName());
			text5 = getString(resId05);
		} catch (Exception e) {
			text5 = "";
		}
		System.out.println("--->text5: " + text5);
		if(!TextUtils.isEmpty(text5)){
			radioButton5.setText(text5);
		}

		// Runs last, so for these two builds this label replaces anything set above.
		if (Constants.APPUSER.equals("yjzf")||Constants.APPUSER.equals("yjqb")) {
			radioButton1.setText(getString(R.string.weiChatHome));
		}

		System.out.println(radioButton1.getHeight());
		// 为每个按钮指定监听器
		mHost = this.getTabHost();
		tabGroup = (RadioGroup) findViewById(R.id.tab_main_radio);

		// After the ids are renumbered in the loop below, checkedId equals the tab tag; any other
		// id is ignored.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case 1000:
					mHost.setCurrentTabByTag("1000");
					break;
				case 2000:
					mHost.setCurrentTabByTag("2000");
					break;
				case 3000:
					mHost.setCurrentTabByTag("3000");
					break;
				case 4000:
					mHost.setCurrentTabByTag("4000");
					break;
				case 5000:
					mHost.setCurrentTabByTag("5000");
					break;
				default:
					break;
				}
			}
		});

		// 循环得到点击的单选按钮所属tab
		for (int i = 0; i < 5; i++) {

			// Finds radioButton1 to radioButton5 by name and gives each the id (i + 1) * 1000; for
			// example, i = 2 gives id and tag "3000".
			int id = getResources().getIdentifier(
					"radioButton" + Integer.toString(i + 1), "id",
					getPackageName());
			RadioButton radio = (RadioButton) findViewById(id);
			radio.setId((i + 1) * 1000);
			rbs[i] = radio;
			if (i == 0) {
				// The first button starts checked, making the home tab the default choice.
				radio.setChecked(true);
				Intent intent = null;
				if (Constants.APPUSER.equals("yjzf")||Constants.APPUSER.equals("yjqb")||Constants.APPUSER.equals("lami")) {
					intent = new Intent(this, GuideWeiChatHomeActivity.class);
				} else {
					intent = new Intent(this, HomeActivity.class);
				}
				mHost.addTab(mHost.newTabSpec(""
						+ (i + 1)
						* 1000)
						.setIndicator(
								"" + (i + 1) * 1000)
						.setContent(intent));
			} else if (i == 1) {
				Intent intent = null;
				if (Constants.APPUSER.equals("yjzf")||Constants.APPUSER.equals("yjqb")||Constants.APPUSER.equals("lami")) {
					intent = new Intent(this, GuideWeiChatNewsActivity.class);
				} else {
					intent = new Intent(this, GuideCategoryActivity.class);
				}
				mHost.addTab(mHost.newTabSpec(""
						+ (i + 1)
						* 1000)
						.setIndicator(
								"" + (i + 1) * 1000)
						.setContent(intent));
			} else if (i == 2) {
				Intent intent = null;
				if (Constants.APPUSER.equals("yjzf")||Constants.APPUSER.equals("yjqb")||Constants.APPUSER.equals("lami")) {
					intent = new Intent(this, GuideWeiChatFindActivity.class);
				} else {
					intent = new Intent(this, GuideFavouriteActivity.class);
				}
				mHost.addTab(mHost.newTabSpec(""
						+ (i + 1)
						* 1000)
						.setIndicator(
								"" + (i + 1) * 1000)
						.setContent(intent));
			} else if (i == 3) {
				Intent intent = null;
				if (Constants.APPUSER.equals("yjzf")||Constants.APPUSER.equals("yjqb")||Constants.APPUSER.equals("lami")) {
					intent = new Intent(this, GuideWeiChatBBSActivity.class);
				} else {
					intent = new Intent(this, GuideCartActivity.class);
				}
				mHost.addTab(mHost.newTabSpec(""
						+ (i + 1)
						* 1000)
						.setIndicator(
								"" + (i + 1) * 1000)
						.setContent(intent));
			} else if (i == 4) {
				// The fifth tab is account management for every build.
				Intent intent = new Intent(this, AccountManageActivity.class);
				mHost.addTab(mHost.newTabSpec(""
						+ (i + 1)
						* 1000)
						.setIndicator(
								"" + (i + 1) * 1000)
						.setContent(intent));
			}
		}
	}

	/**
	 * Holds the update URL that the update dialog's OK listener reads.
	 */
	private String strUrl = "";

	/**
	 * 设置TabTitle
	 */
	private void setTabTitleFromXml() {
		// Falls back to "标题1" when btn_01_text can't be resolved.
		try {
			int resId = this.getResources().getIdentifier("btn_01_text", "string", this.getPackageName());
			text1 = getString(resId);
			System.out.println("--->text1: " + text1);
		} catch (Exception e) {
			text1 = "标题1";
		}
		radioButton1.setText(text1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent i = getIntent();
		// A "click_pos" extra of 0 checks the first button, and the listener then switches to tab
		// "1000"; when the extra is missing it reads as −1 and the current tab stays.
		if(i!=null&&i.getIntExtra("click_pos", -1)==0){
			rbs[0].setChecked(true);
		}
	}
	
	
}
