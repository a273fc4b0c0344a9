/*
 * Fetches the bank head offices with the GetBankHeadQuarter action on creation, shows each with a
 * logo and its name, and returns the tapped BankInfo as "result" with RESULT_OK.
 */
package com.vallanor.impay.ui.roc1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.parser.ParseException;

public class BankHeadListActivity extends BaseActivity {
	private ListView				mLvBanks;
	private SimpleAdapter			listItemAdapter;
	private ArrayList<BankInfo>		bankList	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flightaircompanychoose);
		initTitle(R.string.title_choose_bank_head);
		initNetwork();
		payInfo.setDoAction("GetBankHeadQuarter");
		startAction(getResources().getString(R.string.msg_wait_to_load), true);

		mLvBanks = (ListView) findViewById(R.id.lvfac);
		mLvBanks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = getIntent();
				// arg2 indexes bankList, whose order matches the rows built in initData.
				intent.putExtra("result",
						bankList.get(arg2));
				BankHeadListActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	void initData() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < bankList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Logos are found by name: bank id 102 looks up drawable bank_102, and because
			// getIdentifier returns 0 when no such drawable exists, bank_000 is used instead.
			int id = getResources().getIdentifier(
					"bank_" + bankList.get(i).getBankId(), "drawable",
					getPackageName());
			if (id == 0)
				id = getResources().getIdentifier("bank_000", "drawable",
						getPackageName());
			map.put("bank_items_image", id);
			map.put("bank_items_text", bankList.get(i).getBankName());
			listItem.add(map);
		}
		// A new adapter is built for each response, so the list shows only the latest bankList.
		listItemAdapter = new SimpleAdapter(
			this,
			listItem,
			R.layout.list_items_banks,
			new String[] { "bank_items_image", "bank_items_text" },
			new int[] { R.id.bank_items_image, R.id.bank_items_text });

		mLvBanks.setAdapter(listItemAdapter);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		try {
			if (bankList != null)
				bankList.clear();
			BankQueryResponseMessage bankQuery = new BankQueryResponseMessage();
			bankQuery.parseResponse(mEXMLData.getJSONData());
			// A null list from the parser sets no new adapter and shows a server-response error
			// toast, which a parse failure also shows.
			bankList = bankQuery.getBankInfoList();
			if (bankList != null) {
				initData();
			} else {
				showToastInfo(this, "服务器响应异常", Toast.LENGTH_SHORT);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			showToastInfo(this, "服务器响应异常", Toast.LENGTH_SHORT);
		}
	}
}
