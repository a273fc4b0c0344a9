/*
 * Lists the branches of one bank, passed in as the "bank" extra, in pages fetched with the
 * GetBankBranch action. The first load, the search button and the footer's next-page button each
 * send the bank, province and city ids, the current offset and the URL-encoded keyword.
 * handleResult appends each page to totalList, advances offset by the page size and drops the
 * footer on the last page, while updateList copies totalList into the adapter's rows. Tapping a
 * row returns that BankInfo as "result" with RESULT_OK.
 */
package com.vallanor.impay.ui.roc1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ParseException;

public class BankBranchListActivity extends BaseActivity {
	private EditText				et_keyword;
	private Button					btn_clean;
	private Button					btn_search;
	private SimpleAdapter			listItemAdapter;
	private ListView				listView;
	/**
	 * Attached while more pages may follow; handleResult removes it when the server reports the
	 * last page, and a new search attaches it again.
	 */
	private View					footView;									// 分页对应的布局
	/**
	 * Counts the branches already received and is sent as the next offset: after a first page of
	 * 20 rows it is 20, so the next-page tap asks from row 20.
	 */
	private int						offset	= 0;								// 分页偏移量

	/**
	 * Every BankInfo received for the current search, in display order; a clicked row's position
	 * indexes into it.
	 */
	private ArrayList<BankInfo>		totalList	= null;
	/**
	 * This is the backing list of listItemAdapter, so it is cleared and refilled in place, never
	 * replaced, which keeps the adapter bound to the same object.
	 */
	private List<Map<String, Object>>	detailMapList = new ArrayList<Map<String, Object>>();

	private BankInfo				bankInfo	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_branch_list);
		initTitle(R.string.title_choose_bank_branch);
		initNetwork();

		initFootView();
		totalList = new ArrayList<BankInfo>();
		et_keyword = (EditText) findViewById(R.id.etKeyword);
		btn_clean = (Button) findViewById(R.id.btnClear);
		btn_clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_keyword.setText("");
			}
		});
		btn_search = (Button) findViewById(R.id.btnSearch);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new search starts over: old rows are dropped, the footer returns if an earlier
				// last page removed it, and offset is reset to 0 before the request is built.
				if (totalList != null)
					totalList.clear();
				if (detailMapList != null)
					detailMapList.clear();
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footView);
				}
				listView.setAdapter(listItemAdapter);
				listItemAdapter.notifyDataSetChanged();
				offset = 0;
				payInfo.setDoAction("GetBankBranch");
				// bankInfo comes from the "bank" extra, read later in onCreate but before any tap
				// can reach this listener.
				AddHashMap("bankId", bankInfo.getBankId());
				AddHashMap("bankProvinceId", bankInfo.getBankProvinceId());
				AddHashMap("bankCityId", bankInfo.getBankCityId());
				AddHashMap("offset", Integer.toString(offset));
				try {
					// The keyword is percent-encoded as UTF-8, so a space becomes "+"; if the
					// encoding exception is thrown, the condition is sent empty.
					AddHashMap(
							"condition",
							URLEncoder.encode(et_keyword.getText().toString(),
									"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					AddHashMap("condition", "");
				}
				startAction(
						getResources().getString(R.string.msg_wait_to_query),
						true);
			}
		});
		listView = (ListView) findViewById(R.id.lv_passenger);
		listView.setFastScrollEnabled(true);
		listItemAdapter = new SimpleAdapter(this, detailMapList,
			R.layout.list_items_cities, new String[] { "key" }, new int[] {
				R.id.tv_city, R.id.hotel_detail_content });
		// The footer is attached before setAdapter, which older Android releases require for
		// footers to show.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footView);
		}
		listView.setAdapter(listItemAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = getIntent();
				// arg2 indexes totalList directly because rows are built in the same order, and
				// the whole BankInfo goes back in the launching intent.
				intent.putExtra("result", totalList.get(arg2));
				BankBranchListActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		bankInfo = (BankInfo) getIntent().getSerializableExtra("bank");
		if (bankInfo != null) {
			payInfo.setDoAction("GetBankBranch");
			AddHashMap("bankId", bankInfo.getBankId());
			AddHashMap("bankProvinceId", bankInfo.getBankProvinceId());
			AddHashMap("bankCityId", bankInfo.getBankCityId());
			AddHashMap("offset", Integer.toString(offset));
			try {
				AddHashMap("condition", URLEncoder.encode(et_keyword.getText()
						.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				AddHashMap("condition", "");
			}
			startAction(getResources().getString(R.string.msg_wait_to_query),
				true);
		}
	}

	// 显示下一页
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		LogUtil.printInfo(mEXMLData.getJSONData());
		try {
			BankQueryResponseMessage bankQuery = new BankQueryResponseMessage();
			bankQuery.parseResponse(mEXMLData.getJSONData());
			// The footer is removed before the rows are added, so a last page never offers another
			// next-page tap.
			if (bankQuery.isLast()) {
				listView.removeFooterView(footView);
			}
			if (bankQuery.getBankInfoList() != null) {
				totalList.addAll(bankQuery.getBankInfoList());
				updateList();
				// offset grows by the page size, so the next request continues right after the
				// rows just shown.
				offset += bankQuery.getBankInfoList().size();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化分页按钮
	 */
	private void initFootView() {
		// The keyword is read when the button is tapped, so paging uses the field's current text
		// even if it changed after the search.
		footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
		View next_page = footView.findViewById(R.id.next_page);
		next_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payInfo.setDoAction("GetBankBranch");
				AddHashMap("bankId", bankInfo.getBankId());
				AddHashMap("bankProvinceId", bankInfo.getBankProvinceId());
				AddHashMap("bankCityId", bankInfo.getBankCityId());
				AddHashMap("offset", Integer.toString(offset));
				try {
					AddHashMap(
							"condition",
							URLEncoder.encode(et_keyword.getText().toString(),
									"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					AddHashMap("condition", "");
				}
				startAction(
						getResources().getString(R.string.msg_wait_to_query),
						true);
			}
		});
	}

	/**
	 * Rebuilds every row from totalList instead of appending, so row i shows
	 * totalList.get(i).getBankName(); an empty result hides the list.
	 */
	private void updateList() {

		if (detailMapList != null)
			detailMapList.clear();
		for (int i = 0; i < totalList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", totalList.get(i).getBankName());
			detailMapList.add(map);
		}
		if (detailMapList == null || detailMapList.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listItemAdapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
		}

	}
}
