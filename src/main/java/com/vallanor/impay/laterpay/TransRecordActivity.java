/*
 * Shows the transaction history for the phone number in payInfo as a paged list and opens a detail
 * screen for a tapped row. Each page is requested through the inherited payInfo, AddHashMap and
 * startAction with action getJFPalDetailNew, the phone number and a page offset. The reply arrives
 * in handleResult, which appends the parsed records to transList and advances offset. The adapter
 * holds the same transList object, so appending and calling notifyDataSetChanged is enough to show
 * new rows. The footer bar fetches the next page and is removed once the reply reports the last
 * page; the refresh button resets the list and starts again from offset 0.
 */
package com.vallanor.impay.laterpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransRecordActivity extends BaseActivity
{
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Backs the adapter by reference; it is cleared on refresh and otherwise only appended to in
	 * handleResult.
	 */
	private ArrayList<TransRecord> transList;
	private View footView;
	private Button btn_update;
	/**
	 * Index of the next page to request, not a row count: it starts at 0 and rises by one per
	 * successful reply, so after two pages the footer sends "2".
	 */
	private int offset = 0;
	private String isLast = "0"; // 0表示还有下一页 1表示最后一页没有下一页了

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_record);
		initTitle(R.string.title_transaction_record);
		initNetwork();
		// Must run before the list setup below, because the footer view it inflates is added to
		// the ListView there.
		initFootView();
		transList = new ArrayList<TransRecord>();

		btn_update = (Button) findViewById(R.id.btn_add);
		btn_update.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Paging is reset before the reload. The footer is removed and then added again,
				// so exactly one footer shows even if an earlier last-page reply had taken it
				// away.
				offset = 0;
				transList.clear();
				listView.removeFooterView(footView);
				listView.addFooterView(footView);
				payInfo.setDoAction("getJFPalDetailNew");
				AddHashMap("offset", "0");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				startAction(getResources().getString(R.string.msg_wait_to_query), true);
			}
		});
		listView = (ListView) findViewById(R.id.lv_passenger);
		adapter = new MyAdapter(this, transList);
		listView.addFooterView(footView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent it = new Intent(TransRecordActivity.this, TransRecordDetail.class);
				// position indexes transList directly; the record is read back in
				// TransRecordDetail with getSerializableExtra("trans").
				it.putExtra("trans", transList.get(position));
				startActivity(it);
			}
		});

		// First page request; its reply is handled in handleResult.
		payInfo.setDoAction("getJFPalDetailNew");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("offset", "0");
		startAction(getResources().getString(R.string.msg_wait_to_query), true);
	}

	@Override
	protected void onDestroy()
	{
		listView.removeFooterView(footView);
		clear();
		super.onDestroy();
	}

	private void initFootView()
	{
		footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
		View next_page = footView.findViewById(R.id.next_page);
		TextView more_text = (TextView) footView.findViewById(R.id.more_text);
		more_text.setTextColor(getResources().getColor(R.color.BLACK));

		next_page.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				payInfo.setDoAction("getJFPalDetailNew");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				// Sends the current offset, which handleResult has already moved past the pages
				// shown.
				AddHashMap("offset", "" + offset);
				startAction(getResources().getString(R.string.msg_wait_to_query), true);
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{
		LogUtil.printInfo(xmlData.getJSONData());

		try
		{
			String json = xmlData.getJSONData();
			// A null or empty reply leaves the list, offset and footer unchanged.
			if (null == json || json.equals(""))
			{
				return;
			}

			JSONObject obj = new JSONObject(json);
			// Any code other than "0000" shows the reply's value text as a toast and changes no
			// paging state.
			if (obj.getString("code").equals("0000"))
			{
				isLast = obj.getString("isLast");
				JSONArray listJson = obj.getJSONArray("resultBean");
				// Records are gathered in a local list first. Every field uses getString, so one
				// missing key throws JSONException and the whole page is dropped rather than half
				// added.
				ArrayList<TransRecord> list = new ArrayList<TransRecord>();
				if (listJson.length() > 0)
				{
					for (int i = 0; i < listJson.length(); i++)
					{
						JSONObject item = listJson.getJSONObject(i);
						TransRecord t = new TransRecord();
						t.setTransName(item.getString("transName"));
						t.setLocalLogNo(item.getString("localLogNo"));
						t.setLocalDate(item.getString("localDate"));
						t.setLocalTime(item.getString("localTime"));
						t.setAccount(item.getString("account"));
						t.setAccount2(item.getString("account2"));
						t.setAmount(item.getString("amount"));
						t.setBizAmount(item.getString("bizAmount"));
						t.setFee(item.getString("fee"));
						t.setMobileno(item.getString("mobileno"));
						t.setMobileno2(item.getString("mobileno2"));
						t.setTradeCode(item.getString("tradeCode"));
						t.setStatus(item.getString("status"));
						t.setPayType(item.getString("payType"));
						t.setBalance(item.getString("balance"));
						t.setPayTag(item.getString("payTag"));
						list.add(t);
					}
				}
				transList.addAll(list);
				adapter.notifyDataSetChanged();
				// offset rises even when resultBean is empty, so the next footer tap asks for the
				// following page.
				offset++;

				if (isLast.equals("1"))
				{// 最后一页 去掉下一页
					listView.removeFooterView(footView);
				}
			}
			else
			{
				showToast(obj.getString("value"));
			}
		}
		catch (JSONException e)
		{
		}
	}

	/**
	 * Binds transList rows to trans_record_list_item views, reusing recycled rows through a
	 * ViewHolder kept in each view's tag.
	 */
	class MyAdapter extends BaseAdapter
	{

		private Context context;
		private ArrayList<TransRecord> list;
		LayoutInflater inflater;

		public MyAdapter(Context con, ArrayList<TransRecord> list)
		{
			context = con;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// Reports 0 for a null or empty list, so the ListView then shows only the footer.
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0; the item click handler works from position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is passed in. The holder caches its
			// TextViews so later binds skip findViewById.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.trans_record_list_item, null);
				viewHolder.tvTransName = (TextView) convertView.findViewById(R.id.tvTransName);
				viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
				viewHolder.tvBalance = (TextView) convertView.findViewById(R.id.tvBalance);
				viewHolder.tvPayTag = (TextView) convertView.findViewById(R.id.tvPayTag);
				viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
				viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			TransRecord trans = list.get(position);
			viewHolder.tvTransName.setText(trans.getTransName());
			// localDate is reformatted by TransRecordDetail.getDate, e.g. "12345678" shows as
			// "1234-56-78".
			viewHolder.tvDate.setText(TransRecordDetail.getDate(trans.getLocalDate()));
			// An empty balance string shows as ￥0.00 rather than being passed to MoneyEncoder.
			if (!trans.getBalance().equals(""))
			{
				viewHolder.tvBalance.setText("￥" + MoneyEncoder.decode2UnitYuan(trans.getBalance()));
			}
			else
			{
				viewHolder.tvBalance.setText("￥0.00");
			}
			// Tag "0" shows a green "+" amount, "1" a red "-" amount, and "2" a black amount with
			// no sign. Any other tag leaves the amount view empty.
			String tag = trans.getPayTag();
			if (tag.equals("0"))
			{
				viewHolder.tvAmount.setText("+" + MoneyEncoder.decode2UnitYuan(trans.getAmount()));
				viewHolder.tvAmount.setTextColor(getResources().getColor(R.color.income_green));
			}
			else
				if (tag.equals("1"))
				{
					viewHolder.tvAmount.setText("-"
							+ MoneyEncoder.decode2UnitYuan(trans.getAmount()));
					viewHolder.tvAmount.setTextColor(getResources().getColor(R.color.expense_red));
				}
				else
					if (tag.equals("2"))
					{
						viewHolder.tvAmount.setText(MoneyEncoder.decode2UnitYuan(trans.getAmount()));
						viewHolder.tvAmount.setTextColor(getResources().getColor(R.color.BLACK));
					}
					else
					{
						viewHolder.tvAmount.setText("");
					}
			viewHolder.tvStatus.setText(trans.getStatus());
			return convertView;
		}

		class ViewHolder
		{
			TextView tvTransName;
			TextView tvDate;
			TextView tvBalance;
			TextView tvPayTag;
			TextView tvAmount;
			TextView tvStatus;
		}

	}
}
