/*
 * Fetches the user's order history with the "OFKMOrderInfo" request and shows it in a list 10
 * records at a time. onCreate reads the date range, product type and phone number from the intent,
 * adds a "next page" footer, then sends the request. handleResult parses the reply into
 * orderListInfos. initData copies the first page into targetListInfos, the list the adapter
 * actually draws. Each footer click appends the next 10 records from the already-fetched list.
 * Tapping a row opens OufeiOrderDetailActivity with that record.
 */
package com.vallanor.impay.oufeipay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

public class OufeiQueryListActivity extends BaseActivity {

	private ListView listView;
	private TextView tv_title;
	private Button btn_query;

	private View footView;
	private String starttime;
	private String endtime;
	private String productType;
	private String mobileNo;
	private ArrayList<OufeiOrderListInfo> orderListInfos = null;
	/**
	 * Leading slice of orderListInfos that is currently displayed; initData replaces it and the
	 * footer grows it.
	 */
	private ArrayList<OufeiOrderListInfo> targetListInfos;
	OufeiOrderQueryAdapter adapter;
	/**
	 * Page number the user has asked for, starting at 1; the footer raises it on every click, even
	 * when nothing is left to add.
	 */
	private int index = 1;
	/**
	 * Number of 10-record pages actually copied into targetListInfos; it grows only when a page is
	 * appended and decides where the next copy starts.
	 */
	private int loadedBatches = 1;
	OufeiOrderListInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oufei_query_list);
		init();
		initFootView();
		// Added before initData sets an adapter, since older Android versions only accept footers
		// added before setAdapter.
		listView.addFooterView(footView);
		// Only sends the request; the list is filled later, when handleResult receives the reply.
		beQuery();
	}

	private void initFootView() {

		footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
		View next_page = footView.findViewById(R.id.next_page);
		TextView more_text = (TextView) footView.findViewById(R.id.more_text);
		more_text.setTextColor(getResources().getColor(R.color.BLACK));

		// 每次点击再加载一页(10条)
		next_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i;
				index++;
				System.out.println("index");
				// With 25 records, the clicks go: index 2 copies records 10–19, index 3 copies
				// 20–24, and index 4 hits 30 >= 25 and only shows the toast.
				if ((index - 1) * 10 >= orderListInfos.size()) {
					showToast("已经没有要查询的数据了!");
				} else {
					// Starts at loadedBatches*10 rather than (index-1)*10, so clicks that only
					// raised index on an exhausted list cannot make a later copy skip records.
					for (i = loadedBatches * 10; i < Math.min(index * 10, orderListInfos.size()); i++) {
						targetListInfos.add(orderListInfos.get(i));
					}
					adapter.notifyDataSetChanged();
					loadedBatches++;
				}
			}
		});

	}

	public void init() {
		initNetwork();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("查询历史");
		listView = (ListView) findViewById(R.id.lv_passenger);
		btn_query = (Button) findViewById(R.id.btn_add);
		btn_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the view to the first 10 records already fetched; no new request is
				// sent.
				initData(false);
			}
		});
		Intent intent = getIntent();
		starttime = intent.getStringExtra("starttime");
		endtime = intent.getStringExtra("endtime");
		productType = intent.getStringExtra("productType");
		mobileNo = intent.getStringExtra("mobileNo");
	}

	public void beQuery() {
		// The action name is set before the parameters and startAction, and handleResult checks
		// this same name to recognise the reply.
		payInfo.setDoAction("OFKMOrderInfo");
		AddHashMap("mobileNo", mobileNo);
		AddHashMap("productType", productType);
		AddHashMap("starttime", starttime);
		AddHashMap("endtime", endtime);
		startAction(getResources().getString(R.string.msg_wait_to_load), false);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Replies to any other action are ignored.
		if (payInfo.getDoAction().equals("OFKMOrderInfo")) {
			if (xmlData.getJSONData() != null) {
				OufeiOrderListResponse listResponse = new OufeiOrderListResponse();
				try {
					listResponse.parseResponse(xmlData.getJSONData());
					orderListInfos = listResponse.getOrderListInfos();
					// An empty result keeps the screen open with a toast; a null body or a parse
					// error instead shows a dialog that closes the screen.
					if (orderListInfos != null && orderListInfos.size() > 0) {
						initData(true);
					} else {
						showToast("查询记录为空!");
					}
				} catch (ParseException e) {
					e.printStackTrace();
					showIsNullDialog("没有您要查询的数据");
				}

			} else {
				showIsNullDialog("没有您要查询的数据");
			}
		}
	}

	/**
	 * Rebuilds the visible list as the first 10 records, or fewer if there are fewer. Pass true
	 * only once, to create the adapter; false refreshes the existing adapter, creating it if none
	 * exists yet.
	 */
	private void initData(boolean flag) {
		// Nothing can be shown until a reply has arrived, for example when the query button is
		// tapped early.
		if (orderListInfos == null) {
			return;
		}
		int count = 10;
		if(orderListInfos.size()<10){
			count = orderListInfos.size();
		}
		targetListInfos = new ArrayList<OufeiOrderListInfo>();
		// Resets both paging counters so the next footer click continues from record 10.
		index = 1;
		loadedBatches = 1;
		for (int i = 0; i < count; i++) {
			targetListInfos.add(orderListInfos.get(i));
		}

		if (flag || adapter == null) {
			adapter = new OufeiOrderQueryAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OufeiOrderListItemClick());
		}else {
			adapter.notifyDataSetChanged();
		}
	}

	private void showIsNullDialog(String msg) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.hint_info)
				.setIcon(R.drawable.icon_failed)
				.setMessage(msg)
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// Closing the dialog also ends this activity and returns to the
								// previous screen.
								finish();
							}
						}).show();
	}

	class OufeiOrderQueryAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			// Sizes the list from targetListInfos, so the adapter may only be attached after
			// initData has assigned that list.
			return targetListInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return targetListInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.oufei_order_list_item, null);
			}

			TextView cardname = (TextView) convertView
					.findViewById(R.id.cardname);
			TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			TextView bizTrackNo = (TextView) convertView
					.findViewById(R.id.bizTrackNo);
			TextView tvAmount = (TextView) convertView
					.findViewById(R.id.tvAmount);

			cardname.setText(targetListInfos.get(position).getCardname());
			// Date and time are joined with no separator between them.
			tvDate.setText(targetListInfos.get(position).getYsdate()
					+ targetListInfos.get(position).getYstime());
			bizTrackNo.setText(targetListInfos.get(position).getBizTrackNo());
			tvAmount.setText(targetListInfos.get(position).getAmount());

			return convertView;
		}
	}

	class OufeiOrderListItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int postion, long arg3) {
			// Looks up the full list; this picks the same record as the tapped row because
			// targetListInfos is always a prefix of orderListInfos, in the same order.
			OufeiOrderListInfo listInfo = orderListInfos.get(postion);
			Intent intent = new Intent(OufeiQueryListActivity.this,
					OufeiOrderDetailActivity.class);
			intent.putExtra("listInfo", listInfo);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		index = 1;
		super.onDestroy();
	}
}
