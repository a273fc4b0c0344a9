/*
 * Lists twelve banks and, when one is tapped, opens a bottom popup listing that bank's card
 * services with a cancel footer. The tap stores curBankIndex and rebuilds serviceMapList before
 * showFunction builds the popup from them. Choosing a service dismisses the popup and either opens
 * the SMS composer with a preset number and body, or starts CardAssistantQueryActivity with the
 * bank name and a query code. The bank at index 7 first asks whether the service is already opened
 * and, if not, offers either the query screen with code 4 or a phone call. onCreate also reads an
 * operator code from the SIM subscriber ID, which picks between two SMS numbers for index 11.
 */
package com.vallanor.impay.cardassistant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardAssistantMainActivity extends BaseActivity {

	/**
	 * Positions in this array are the bank indices tested in initServiceList and in both click
	 * handlers, so reordering it changes which services and actions each bank gets.
	 */
	private String[] bankArr = { "平安银行", "兴业银行", "中信银行", "光大银行", "民生银行",
			"浦发银行", "华夏银行", "工商银行", "中国银行", "建设银行", "交通银行", "招商银行" };
	/**
	 * Position 0 leads to the query screen and any other choice to a phone call in the index 7
	 * dialog.
	 */
	private String[] methodArr = { "短信开通", "电话开通" };
	private List<Map<String, Object>> detailMapList = new ArrayList<Map<String, Object>>();
	/**
	 * Popup rows for the current bank; initServiceList refills it before every showFunction call.
	 */
	private List<Map<String, Object>> serviceMapList = new ArrayList<Map<String, Object>>();
	private TelephonyManager telephonyManager;
	private ListView listView;
	private View popView;
	private ViewFlipper viewFilpper;
	private PopupWindow popup;
	private View footView;
	private LayoutInflater layoutInflater;
	private ListView serviceListView;
	private SimpleAdapter listItemAdapter;
	private OnListItemClickListener list_itemListener = null;
	/**
	 * Stays -1 until a bank row is tapped; afterwards it indexes bankArr and selects the branch in
	 * OnListItemClickListener.
	 */
	private int curBankIndex = -1;
	/**
	 * 0 when the subscriber ID is null or matches no prefix. Only the value 2 is tested, and it
	 * selects the shorter SMS number for index 11.
	 */
	private int operator = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_helper_main);

		initTitle(R.string.title_creditcard_helper);

		initNotice(Constants.INTRO_CODE_CARDASSISTANT);

		initFootView();

		listView = (ListView) findViewById(R.id.lv_passenger);
		initListView();

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Stored before any dialog or popup opens, because the nested handlers read it
				// later, when arg2 is out of scope.
				curBankIndex = arg2;

				// Must run before showFunction, which builds its adapter from serviceMapList.
				initServiceList(arg2);
				if (arg2 == 7) {
					new AlertDialog.Builder(CardAssistantMainActivity.this)
							.setTitle(R.string.hint_info)
							.setMessage(R.string.hint_if_opened)
							.setPositiveButton(R.string.button_opened,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											showFunction();
										}
									})
							.setNegativeButton(R.string.button_not_open,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											new AlertDialog.Builder(
													CardAssistantMainActivity.this)
													.setTitle(
															R.string.msg_please_choose)
													.setIcon(
															android.R.drawable.ic_dialog_info)
													.setItems(
															methodArr,
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// which is the position chosen in methodArr.
																	if (which == 0) {
																		Intent it = new Intent(
																				CardAssistantMainActivity.this,
																				CardAssistantQueryActivity.class);
																		it.putExtra(
																				"bank",
																				bankArr[curBankIndex]);
																		// The code is fixed at 4 here rather than taken from
																		// a service row.
																		it.putExtra(
																				"query",
																				4);
																		startActivity(it);
																	} else {
																		Intent intent = new Intent(
																				"android.intent.action.CALL",
																				Uri.parse("tel:95588"));
																		startActivity(intent);
																	}

																	// The same dismiss runs after either choice.
																	dialog.dismiss();
																}
															}).show();

										}
									}).show();
				} else {

					showFunction();
				}
			}
		});

		list_itemListener = new OnListItemClickListener();

		// Null when no SIM is present; then only a toast shows and operator stays 0.
		String IMSI = telephonyManager.getSubscriberId();
		if (IMSI != null) {

			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				operator = 1;
			} else if (IMSI.startsWith("46001")) {
				operator = 2;
			} else if (IMSI.startsWith("46003")) {
				operator = 3;
			}
		} else {
			showToastInfo(this, "请插入SIM卡", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing an open popup before the activity goes away avoids leaking its window.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		bankArr = null;
		if (detailMapList != null && !detailMapList.isEmpty()) {
			detailMapList.clear();
		}
		detailMapList = null;
		super.onDestroy();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	/**
	 * Rebuilds the bank rows from bankArr; since that array is fixed and non-empty, the list is
	 * always shown.
	 */
	private void initListView() {
		if (detailMapList != null) {
			detailMapList.clear();
		}

		for (int i = 0; i < bankArr.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("key", bankArr[i]);

			detailMapList.add(map);

		}

		if (detailMapList == null || detailMapList.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			listItemAdapter = new SimpleAdapter(this, detailMapList,// 数据来源
					R.layout.list_item_assistant_bank,

					new String[] { "key" },

					new int[] { R.id.tv_bank_account }
			);
			listView.setAdapter(listItemAdapter);
		}
	}

	/**
	 * Fills one to eight rows for indices 0 to 11; any other index leaves the list empty.
	 * showFunction needs at least one row, because it measures row 0.
	 */
	public void initServiceList(int index) {
		if (serviceMapList != null) {
			serviceMapList.clear();
		}

		// Row order in each branch must match the positions tested in OnListItemClickListener, or
		// the position passed as the query code for banks that use the query screen.
		if (index == 0) {

			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("key", "查询可用额度(仅移动和联通)");
			serviceMapList.add(map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("key", "查询当期账单(仅移动和联通)");
			serviceMapList.add(map2);

			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("key", "查询最近还款记录(仅移动和联通)");
			serviceMapList.add(map3);

			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("key", "查询优惠活动(仅移动和联通)");
			serviceMapList.add(map4);
		} else if (index == 1) {
			// "兴业银行"
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("key", "查询账单、积分");
			serviceMapList.add(map1);
		} else if (index == 2) {
			// "中信银行"
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("key", "查询账单及还款日期");
			serviceMapList.add(map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("key", "查询可用额度");
			serviceMapList.add(map2);
		} else if (index == 3) {
			// "光大银行"
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("key", "查询本期账单");
			serviceMapList.add(map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("key", "查询交易明细");
			serviceMapList.add(map2);

			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("key", "查询当前信用额度");
			serviceMapList.add(map3);

			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("key", "查询总欠款");
			serviceMapList.add(map4);

			Map<String, Object> map5 = new HashMap<String, Object>();
			map5.put("key", "查询当前积分");
			serviceMapList.add(map5);
		} else if (index == 4) {
			// "民生银行"
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("key", "查询账单");
			serviceMapList.add(map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("key", "查询余额");
			serviceMapList.add(map2);

			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("key", "查询额度");
			serviceMapList.add(map3);
		} else if (index == 5) {
			// "浦发银行"
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("key", "查询积分");
			serviceMapList.add(map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("key", "查询当期账单");
			serviceMapList.add(map2);

			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("key", "查询当前欠款");
			serviceMapList.add(map3);
		} else if (index == 6) {
			// "华夏银行"
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("key", "查询余额（仅联通）");
			serviceMapList.add(map1);
		} else if (index == 7) {
			// "工商银行"
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("key", "查询信用额度");
			serviceMapList.add(map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("key", "查询余额");
			serviceMapList.add(map2);

			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("key", "查询还款金额");
			serviceMapList.add(map3);

			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("key", "查询还款日期");
			serviceMapList.add(map4);
		} else if (index == 8) {
			// "中国银行"
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("key", "查询可用额度（中国）");
			serviceMapList.add(map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("key", "查询账面余额（中国）");
			serviceMapList.add(map2);

			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("key", "查询账面余额（美国）");
			serviceMapList.add(map3);

			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("key", "查询可用额度（美国）");
			serviceMapList.add(map4);

			Map<String, Object> map5 = new HashMap<String, Object>();
			map5.put("key", "查询账面余额（日本）");
			serviceMapList.add(map5);

			Map<String, Object> map6 = new HashMap<String, Object>();
			map6.put("key", "查询可用额度（日本）");
			serviceMapList.add(map6);
		} else if (index == 9) {
			// "建设银行"
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("key", "查询最近一期账单");
			serviceMapList.add(map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("key", "查询信用额度");
			serviceMapList.add(map2);

			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("key", "查询余额");
			serviceMapList.add(map3);
		} else if (index == 10) {
			// "交通银行"
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("key", "查询当日交易");
			serviceMapList.add(map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("key", "查询积分");
			serviceMapList.add(map2);

			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("key", "查询信用额度");
			serviceMapList.add(map3);

			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("key", "激活信用卡");
			serviceMapList.add(map4);

			Map<String, Object> map5 = new HashMap<String, Object>();
			map5.put("key", "查询未出账单");
			serviceMapList.add(map5);

			Map<String, Object> map6 = new HashMap<String, Object>();
			map6.put("key", "查询本期账单");
			serviceMapList.add(map6);

			Map<String, Object> map7 = new HashMap<String, Object>();
			map7.put("key", "查询欠款");
			serviceMapList.add(map7);

			Map<String, Object> map8 = new HashMap<String, Object>();
			map8.put("key", "查询额度");
			serviceMapList.add(map8);
		} else if (index == 11) {
			// "招商银行"
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("key", "查询可用积分");
			serviceMapList.add(map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("key", "查询可用额度");
			serviceMapList.add(map2);

			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("key", "查询当期账单");
			serviceMapList.add(map3);
		}
	}

	/**
	 * The cancel button reads the popup field when clicked, so it closes whichever popup is
	 * showing at that moment.
	 */
	private void initFootView() {
		footView = getLayoutInflater().inflate(R.layout.list_item_button_reverse, null); 
		
		View next_page = footView.findViewById(R.id.tv_cancel);
		next_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popup.dismiss();
			}
		});
	}

	/**
	 * Builds a new popup, flipper and service list on every call; cleanViews drops them again
	 * after a choice.
	 */
	void showFunction() {
		LogUtil.printError("show");

		layoutInflater = getLayoutInflater();
		popView = layoutInflater.inflate(R.layout.popwindow_assistant, null);
		// The final true makes the popup focusable, so it takes touches and the back key while
		// open.
		popup = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);

		viewFilpper = (ViewFlipper) popView.findViewById(R.id.viewFlipper1);

		viewFilpper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.drawable.animation_in_from_bottom)); // anim动画

		// The interval is in milliseconds: 600000 is ten minutes between flips.
		viewFilpper.setFlipInterval(600000);

		popup.setFocusable(true);
		// Anchored at the bottom of the activity's linearLayout1, with no offset.
		popup.showAtLocation((View) findViewById(R.id.linearLayout1), Gravity.BOTTOM,
				0, 0);

		viewFilpper.startFlipping();

		serviceListView = (ListView) popView.findViewById(R.id.listView2);
		
		// footView is inflated again for each popup. The check keeps it from being attached twice to
		// the same list.
		initFootView();
		if (serviceListView.getFooterViewsCount() == 0) {
			serviceListView.addFooterView(footView);
		}

		// The shared listener decides the action from curBankIndex and the tapped row position.
		serviceListView.setOnItemClickListener(list_itemListener);

		serviceListView.setSelector(R.color.TRANSPRENT);
		SimpleAdapter itemAdapter = new SimpleAdapter(this, serviceMapList,// 数据来源
				R.layout.list_item_button,

				new String[] { "key" },

				new int[] { R.id.tv_bank_service }
		);

		serviceListView.setAdapter(itemAdapter);

		// get the Height: 按第一项高度估算，多算一项作为按钮间隔
		int totalHeight = 0;
		View listItem = itemAdapter.getView(0, null, serviceListView);
		listItem.measure(0, 0);
		totalHeight += listItem.getMeasuredHeight() * (itemAdapter.getCount() + 1);

		ViewGroup.LayoutParams params = serviceListView.getLayoutParams();
		// The list count includes the footer, so with 3 services and 2 px dividers the height
		// becomes 200 + 2 × 4 = 208.
		params.height = totalHeight
				+ (serviceListView.getDividerHeight() * (serviceListView
						.getCount()));
		serviceListView.setLayoutParams(params);
	}

	/**
	 * Maps a tapped service row to an action from curBankIndex and the row position; with no
	 * header views, positions match serviceMapList rows.
	 */
	class OnListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The popup is dismissed and its references cleared before anything launches; the next
			// bank tap builds a fresh popup.
			popup.dismiss();
			cleanViews();

			// Only row 4 of index 3 sends an SMS; its other rows fall through to the query screen
			// in the final branch.
			if (curBankIndex == 3 && arg2 == 4) {// 光大信用卡积分查询
				Uri uri = Uri.parse("smsto:95595");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "积分");
				startActivity(it);
			} else if (curBankIndex == 11) {// 招行信用卡查询
				if (arg2 == 0) {

					Uri uri = null;
					if (operator == 2) {
						uri = Uri.parse("smsto:95555");
					} else {
						uri = Uri.parse("smsto:1065795555");
					}
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "#JF");
					startActivity(it);
				} else if (arg2 == 1) {
					Uri uri = null;
					if (operator == 2) {
						uri = Uri.parse("smsto:95555");
					} else {
						uri = Uri.parse("smsto:1065795555");
					}
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "#ED");
					startActivity(it);
				} else if (arg2 == 2) {
					Uri uri = null;
					if (operator == 2) {
						uri = Uri.parse("smsto:95555");
					} else {
						uri = Uri.parse("smsto:1065795555");
					}
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "#ZD");
					startActivity(it);
				}
			} else if (curBankIndex == 0) {// 平安银行信用卡查询

				if (arg2 == 0) {

					Uri uri = Uri.parse("smsto:95511");
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "8601");
					startActivity(it);
				} else if (arg2 == 1) {
					Uri uri = Uri.parse("smsto:95511");
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "8602");
					startActivity(it);
				} else if (arg2 == 2) {
					Uri uri = Uri.parse("smsto:95511");
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "8603");
					startActivity(it);
				} else if (arg2 == 3) {
					Uri uri = Uri.parse("smsto:95511");
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "8604");
					startActivity(it);
				}
			} else {
				// All other banks send the row position as the query code, so it depends on the
				// row order in initServiceList.
				Intent it = new Intent(CardAssistantMainActivity.this,
						CardAssistantQueryActivity.class);
				it.putExtra("bank", bankArr[curBankIndex]);
				it.putExtra("query", arg2);
				startActivity(it);
			}
		}
	}

	/**
	 * Drops the popup's view references so they can be collected. footView is kept, but
	 * showFunction replaces it on the next call.
	 */
	public void cleanViews() {
		serviceListView = null;
		layoutInflater = null;
		viewFilpper = null;
		popup = null;
		popView = null;
	}
}
