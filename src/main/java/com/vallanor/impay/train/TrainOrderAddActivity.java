/*
 * Screen that turns one chosen train into a ticket order and hands it to payment. onCreate runs
 * initView, initData and initListener in that order: initData writes into the views initView looks
 * up, then builds the reservable seat list and fills in the contact fields. Tapping a seat sets
 * the shared price and seatName. Returning from the passenger picker refills pInfoList, and these
 * three values drive the price display and the passenger string sent on submit. Submit checks the
 * form, puts the order fields into the request map and calls startAction. handleResult reads the
 * reply into payInfo and opens the pay-method screen.
 */
package com.vallanor.impay.train;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.simple.parser.ParseException;

public class TrainOrderAddActivity extends BaseActivity {
	private ListView lvSeat;
	private ListView lvPassenger;
	private EditText etRecvPhoneName;
	private EditText etRecvPhoneNumber;
	private Button btnSubmit;
	private TrianSeatAdapter seatAdapter;
	private RelativeLayout rlAddPassender;
	private TrainPassengerOrderAdapter passengerOrderAdapter;
	private ArrayList<SeatInfo> seatInfos;
	private ArrayList<PassengerInfo> pInfoList;
	private ArrayList<SeatInfo> seatInfoNew;
	private TrainInfo trainInfo;
	/**
	 * Stays "0.00" until a seat is tapped; changeTotalPrice needs it to contain a dot.
	 */
	private String price = "0.00";
	private TextView trainNo, departCity, departDate,arrCity,departTime,arrTime,tvPrice,tvPriceAll;
	private String trainBookDate;
	private String departure_date_value;
	/**
	 * Train part of the order request, built once in initData and sent unchanged on submit.
	 */
	private String sendTrainInfo;
	/**
	 * Null until a seat row is first tapped; getPassenageInfo URL-encodes it into each passenger
	 * record.
	 */
	private String seatName;
	private String totalPrice;
	/**
	 * initData replaces this default with the INSURE_COST intent extra.
	 */
	private String insureCost="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_passenger_order);
		// Order matters: initData calls setText on views that initView assigns.
		initNetwork();
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		
		lvSeat.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				SeatInfo seatInfo = (SeatInfo)lvSeat.getItemAtPosition(position);
				String indexStr = seatInfo.getName();
				// The price is taken even when the tapped row is already selected, so re-tapping
				// never changes the selection.
				price = seatInfo.getPrice();
				
				
				if(seatInfo.getState().equals("1")){
					
				}else {
					seatInfo.setState("1");
					seatName = seatInfo.getName();
					// Walks the full seat list, not only the displayed one; the displayed rows are
					// the same objects, so their states change too.
					for (int i = 0; i < seatInfos.size(); i++) {	
						SeatInfo Info = seatInfos.get(i);
						if(!indexStr.equals(Info.getName())){
							Info.setState(""+0);
						}
					}
					seatAdapter.notifyDataSetChanged();
					
					// With no passengers yet the total is computed for a count of 0.
					changeTotalPrice(price,pInfoList.size());
				} 
			}
		});
		
		btnSubmit.setOnClickListener(clickListener);
		findViewById(R.id.btnmr_add).setOnClickListener(clickListener);
		findViewById(R.id.rlft1_sub04).setOnClickListener(clickListener);

	}

	
	/**
	 * Sets the ListView height to the sum of every row's measured height plus one divider per row,
	 * so all rows show at once. For example, three 60px rows with a 1px divider give 183. Each row
	 * is inflated fresh, with no recycled view.
	 */
	private void updateLayout(BaseAdapter adapter,ListView lv) {
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// 返回数据项的数目
			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0, 0);
			// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();
			// 统计所有子项的总高度
		}

		LogUtil.printInfo("totalHeight=" + Integer.toString(totalHeight));
		
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight + (lv.getDividerHeight() * (lv.getCount()));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		
		lv.setLayoutParams(params);
	}

	private void initData() {
		trainInfo = (TrainInfo)getIntent().getSerializableExtra("trainBook");
		trainBookDate = getIntent().getStringExtra("trainBookDate");
		departure_date_value = getIntent().getStringExtra("departure_date_value");
		insureCost = getIntent().getStringExtra("INSURE_COST");

		if (trainInfo != null) {
			// Format: trainNo|date|departure station|arrival station|departure time|arrival time,
			// with only the two station names URL-encoded as UTF-8.
			try {
				sendTrainInfo = trainInfo.getTrainNo() + "|" + departure_date_value +"|"+ URLEncoder.encode(trainInfo.getDepStation(),"utf-8")+
						"|"+URLEncoder.encode(trainInfo.getArrStation(),"utf-8")+"|"+
								trainInfo.getGoTime()+"|"+
								trainInfo.getToTime();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			seatInfos = new ArrayList<SeatInfo>();
			pInfoList = new ArrayList<PassengerInfo>();
			seatInfoNew = new ArrayList<SeatInfo>();
			
			// Expects a non-empty train number; a leading G or D adds a type label to the text.
			String str = trainInfo.getTrainNo().substring(0, 1);
			if(str.equals("G")){
				trainNo.setText(trainInfo.getTrainNo()+"(高铁)");
			}else if(str.equals("D")){
				trainNo.setText(trainInfo.getTrainNo()+"(动车)");
			}else{
				trainNo.setText(trainInfo.getTrainNo());
			}
			departCity.setText(trainInfo.getDepStation());
			departDate.setText(departure_date_value);
			arrCity.setText(trainInfo.getArrStation());
			departTime.setText(trainInfo.getGoTime());
			arrTime.setText(trainInfo.getToTime());
			// Replaces the empty list made above with the train's own seat list; the listeners
			// read this list.
			seatInfos = trainInfo.getSeats();
			
			
			for (int i = 0; i < seatInfos.size(); i++) {
				LogUtil.printInfo(seatInfos.get(i).getReserve()+"========="+trainInfo.getTrainNo()+"=========="+seatInfos.get(i).getName());
				SeatInfo info = seatInfos.get(i);
				// Only seats whose reserve flag is "1" reach the adapter, while the submit check
				// scans every seat.
				if(info.getReserve().equals("1")){
					seatInfoNew.add(info);
				}
			}
			//设置适配器
			seatAdapter = new TrianSeatAdapter(getApplicationContext(), seatInfoNew,R.layout.list_items_train_order);
			lvSeat.setAdapter(seatAdapter);
			if (pInfoList.size()!=0) {
				showPassengerLv();
			}
			updateLayout(seatAdapter,lvSeat);
		}

		if (payInfo != null) {
			etRecvPhoneNumber.setText(payInfo.getPhoneNum());
			// The default realName is a single space, which is not empty, so the empty-field check
			// on submit does not reject it.
			etRecvPhoneName.setText(mSettings.getString("realName"," "));
		}
	}

	/**
	 * Builds a fresh adapter over pInfoList itself rather than a copy, so removals made through
	 * its delete icon change this list directly.
	 */
	private void showPassengerLv() {
		lvPassenger.setVisibility(View.VISIBLE);
		passengerOrderAdapter = new TrainPassengerOrderAdapter(this,pInfoList);
		lvPassenger.setAdapter(passengerOrderAdapter);
		updateLayout(passengerOrderAdapter,lvPassenger);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {

		initTitle("订单填写");
		trainNo = (TextView) findViewById(R.id.tv_train_no);
		departCity = (TextView) findViewById(R.id.depart_city);
		departDate = (TextView) findViewById(R.id.depart_date);
		arrCity = (TextView) findViewById(R.id.arr_city);
		departTime = (TextView) findViewById(R.id.depart_time);
		arrTime = (TextView) findViewById(R.id.arr_time);
		lvSeat = (ListView) findViewById(R.id.lv_train_seat);
		lvPassenger = (ListView) findViewById(R.id.lv_train_passenger);
		lvPassenger.setVisibility(View.GONE);
		btnSubmit = (Button) findViewById(R.id.btn_train_submit);
		tvPrice = (TextView) findViewById(R.id.train_price);
		tvPriceAll = (TextView)findViewById(R.id.train_price_all);
		etRecvPhoneName = (EditText)findViewById(R.id.et_recv_phoneName);
		etRecvPhoneNumber = (EditText)findViewById(R.id.et_recv_phoneNumber);
	}
	
	

	/**
	 * Builds one record per passenger: type|name|id type|id|mobile|seat|price|5|5|insureCost.
	 * Records are joined by "^", so two passengers give "rec1^rec2". Type, name, id type and seat
	 * are URL-encoded; id and mobile are sent raw.
	 */
	private String getPassenageInfo() {
		
		String str = "";
		for (int i = 0; i < pInfoList.size(); i++) {
			
				PassengerInfo info = pInfoList.get(i);
				try {
					str+=
							URLEncoder.encode(info.getType(),"utf-8")
							+"|"+URLEncoder.encode(info.getName(),"utf-8")
							+"|"+URLEncoder.encode(info.getPidType(),"utf-8")
							+"|"+info.getPid()
							+"|"+info.getMobileNo()
							+"|"+URLEncoder.encode(seatName,"utf-8")
							+"|"+price
							+"|5|5"
							+"|"+insureCost;
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	               
			// The separator is appended even when encoding fails, so the trailing-separator trim
			// below still works.
			str+="^";
		}
		// Drops the last "^"; with an empty list this substring would fail, which is why submit
		// requires at least one passenger first.
		str = str.substring(0, str.length()-1);
		LogUtil.printInfo("str="+str);
		return str;
	}

	/**
	 * Request code for the contacts picker; the passenger list and pay screens are started with 0.
	 */
	private static int PICK_CONTACT_SUBACTIVITY = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the contact pick is matched by request code; every other result is sorted by
		// resultCode alone, whichever screen returned it.
		if (requestCode == PICK_CONTACT_SUBACTIVITY) {
			if (data != null) {
				Uri uriRet = data.getData();
				if (uriRet != null) {
					try {

						// The picked contact row gives the _ID used to look up its phone rows.
						Cursor c = managedQuery(uriRet, null, null, null, null);
						c.moveToFirst();
						// 取得联系人ID
						String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

						Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);

						String phoneNumber = "";
						String phoneName = "";
						// Only the first phone row is used; the break stops after one.
						while (phones.moveToNext()) {

							phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							phoneName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

							break;
						}
						phones.close();
						// 取手机号后11位
						phoneNumber = FormatUtils.toPhoneNumber(phoneNumber);
						// Keeps the last 11 characters, so a formatted 14-character number loses
						// its first 3.
						if (phoneNumber.length() > 11) {
							phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
						}
						etRecvPhoneName.setText(phoneName);
						etRecvPhoneNumber.setText(phoneNumber);

					} catch (Exception e) {
						etRecvPhoneName.setText("");
						etRecvPhoneNumber.setText("");
					}
				}
			}
		} else if(Activity.RESULT_OK == resultCode){
			if(data != null){
				ArrayList<PassengerInfo> pList = (ArrayList<PassengerInfo>)data.getSerializableExtra("pList");
				// Clears and refills rather than reassigning, so the field stays the same list
				// object the adapters and delete handlers use.
				pInfoList.clear();
				pInfoList.addAll(pList);
				showPassengerLv();
				
				tvPrice.setText(price+"元(票价)*"+pInfoList.size()+"人");
	            changeTotalPrice(price, pInfoList.size());
			}
		}else if(128 == resultCode){
			// Passes 128 back up so the screen that opened this one gets the same code.
			setResult(128);
			finish();
		}
	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btnmr_add:
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
				break;
				
			case R.id.rlft1_sub04:
				Intent intentPassenger = new Intent(TrainOrderAddActivity.this,TrainPassengerListActivity.class);
				// Sends the current passengers so the list screen starts from them; its RESULT_OK
				// reply carries "pList".
				intentPassenger.putExtra("pInfoList", pInfoList);

				startActivityForResult(intentPassenger, 0);
				break;
				
			case R.id.btn_train_submit:
				boolean isSelect = false;
				// A seat counts as chosen only if some entry in the full seat list has state "1".
				for (int i = 0; i < seatInfos.size(); i++) {
					SeatInfo Info = seatInfos.get(i);
					if(Info.getState().equals("1")){
						isSelect = true;
					}
				
				}
				if(!isSelect){
					new AlertDialog.Builder(TrainOrderAddActivity.this).setTitle("提示信息").setMessage("错误：请选择坐席").setPositiveButton("确定", null).show();
					return;
				}
				
				// Checks run in order: seat chosen, both contact fields non-empty, name passes
				// checkChineseName, then 1 to 5 passengers. The first failure shows a dialog and
				// stops.
				if (etRecvPhoneName.getText().toString().equals("") || etRecvPhoneNumber.getText().toString().equals("")) {

					new AlertDialog.Builder(TrainOrderAddActivity.this).setTitle("提示信息").setMessage("错误：请添加联系人信息").setPositiveButton("确定", null).show();
					return;
				} else {

					if (!StringUtils.checkChineseName(etRecvPhoneName.getText().toString())) {
						new AlertDialog.Builder(TrainOrderAddActivity.this).setTitle("提示信息").setMessage(getResources().getString(R.string.check_chinese_not_match)).setPositiveButton("确定", null).show();
						return;
					}
					
					if(pInfoList.size() == 0){
						new AlertDialog.Builder(TrainOrderAddActivity.this).setTitle("提示信息").setMessage("错误：请添加乘客信息").setPositiveButton("确定", null).show();
						return;
					}
					
					if (pInfoList.size()>5) {
						new AlertDialog.Builder(TrainOrderAddActivity.this).setTitle("提示信息").setMessage("错误：一次最多只能买5张票").setPositiveButton("确定", null).show();
						return;
					}

					String str = getPassenageInfo();
					payInfo.setDoAction("SaveTrainOrderInfo");
					AddHashMap("trainInfo",sendTrainInfo);
					AddHashMap("passenageInfo",str);
					// mobileNo comes from payInfo, not from the contact field, which is sent
					// separately below.
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					try {
						// contactInfo is the URL-encoded name, then "|", then the raw number.
						AddHashMap("contactInfo", URLEncoder.encode(etRecvPhoneName.getText().toString(),"utf-8")+"|"+etRecvPhoneNumber.getText().toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					AddHashMap("expInfo", "0|||||");
					// The reply to this request reaches handleResult.
					startAction(getResources().getString(R.string.msg_wait_to_load), false);
					
				}
				break;
			}
		}
	};
	
	/**
	 * 处理删除& 改变乘客信息；刷新lv
	 */
	private void removePList(){
		// Runs after a delete icon removes a passenger. An empty list is just hidden; otherwise
		// the adapter is refreshed, the list height is recomputed and the add-passenger row is
		// made clickable again.
		if(pInfoList.size() == 0){
			lvPassenger.setVisibility(View.GONE);
		}else{
			passengerOrderAdapter.changeData(pInfoList);
			lvPassenger.setAdapter(passengerOrderAdapter);
			updateLayout(passengerOrderAdapter,lvPassenger);
			findViewById(R.id.rlft1_sub04).setClickable(true);
		}
		
		// The total is recomputed with the new passenger count.
		changeTotalPrice(price, pInfoList.size());
	}
	
	
	/**
	 * Splits the price at the dot, reads the digits after it as hundredths, adds 10 per ticket,
	 * multiplies by the count and rounds to two decimals. Example: "553.50" with 2 passengers
	 * gives (553+10+0.50)*2 = 1127.0. The price must contain a dot and have two fractional digits;
	 * "553.5" would count as 553.05.
	 */
	private void changeTotalPrice(String price,int index){
		
		int priceInt = Integer.parseInt(price.substring(0, price.indexOf(".")));
		int priceIntLast = Integer.parseInt(price.substring(price.indexOf(".")+1, price.length()));
		totalPrice = ""+Math.round((priceInt+10+priceIntLast*0.01)*index*100)/100.0;
		
		tvPrice.setText(price+"元(票价)*"+pInfoList.size()+"人");
		
		// Reads the digits after the dot of the total: "1127.0" yields 0 and is shown as "1127元",
		// while "110.25" keeps its decimals.
		int priceLast = Integer.parseInt(totalPrice.substring(totalPrice.indexOf(".")+1, totalPrice.length()));
		if (priceLast == 0) {
			tvPriceAll.setText(totalPrice.substring(0, totalPrice.indexOf("."))+"元");
		} else {
			tvPriceAll.setText(totalPrice+"元");
		}
		
		findViewById(R.id.train_price_1).setVisibility(View.VISIBLE);
		findViewById(R.id.train_price_2).setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 乘客信息适配器,使用自定义的布局文件
	 */
	class TrainPassengerOrderAdapter extends BaseAdapter {
		
		private final LayoutInflater inflater;
		private ArrayList<PassengerInfo> passengerInfos;

		public TrainPassengerOrderAdapter(Context context, ArrayList<PassengerInfo> pList) {
			this.inflater = LayoutInflater.from(context);
			this.passengerInfos = pList;
		}
		
		public void changeData(ArrayList<PassengerInfo> pList){
			
			this.setPassengerInfos(pList);
			this.notifyDataSetChanged();
			
		}
		
		public void setPassengerInfos(ArrayList<PassengerInfo> passengerInfos) {
			this.passengerInfos = passengerInfos;
		}

		@Override
		public int getCount() {
			return this.passengerInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return this.passengerInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the passenger's hashCode.
			return this.passengerInfos.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			
			ViewHolder holder;
			if (convertView == null) {
				// list_item_passenger_order.xml是自定义的用于显示列表数据的布局文件
				holder = new ViewHolder();
				
				convertView = inflater.inflate(R.layout.list_item_passenger_order, null);
				holder.tv_param1 = (TextView) convertView.findViewById(R.id.tv_param1);
				holder.tv_param2 = (TextView) convertView.findViewById(R.id.tv_param2);
				holder.tv_param_content1 = (TextView) convertView.findViewById(R.id.tv_param_content1);
				holder.tv_param_content2 = (TextView) convertView.findViewById(R.id.tv_param_content2);
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			final PassengerInfo passengerInfo = passengerInfos.get(position);

			
			holder.tv_param1.setText(passengerInfo.getName());
			holder.tv_param_content1.setText(passengerInfo.getMobileNo());
			holder.tv_param2.setText(passengerInfo.getPidType());
			
			//隐藏证件号
			String identity = passengerInfo.getPid();
			// Ids longer than 10 characters keep the first 6 and last 4, with a star for each
			// character between. An 18-character id shows 6 characters, 8 stars and 4 characters;
			// shorter ids show in full.
			if(identity.length() > 10){
				
				int num = identity.length() -10;
				identity = identity.substring(0, 6);
				for (int j = 0; j < num; j++) {
					identity += "*";
				}
				
				identity += passengerInfo.getPid().substring(passengerInfo.getPid().length()-4, passengerInfo.getPid().length());
				
			}
			holder.tv_param_content2.setText(identity);
			
			holder.iv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the first entry equal to this passenger from the shared list, then
					// refreshes the display and the totals.
					pInfoList.remove(passengerInfo);
		
					removePList();
				}
			});
			
			return convertView;
		}

		class ViewHolder {
			ImageView iv_delete;
			TextView tv_param1;
			TextView tv_param2;
			TextView tv_param_content1;
			TextView tv_param_content2;
		}
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		
		// Runs only when the reply has JSON data; a parse failure returns without leaving this
		// screen.
		if ((xmlData.getJSONData() != null)) {
			TrainOrderResponse orderResponse = new TrainOrderResponse();
    		try {
    			orderResponse.parseBody(xmlData.getJSONData());
    		} catch (ParseException e) {
    			e.printStackTrace();
    			return;
    		}
    		orderResponse.getLocalId();
    		orderResponse.getOrderId();
    		orderResponse.getAmount();
    		// The order amount is formatted by MoneyEncoder before it goes into payInfo.
    		String pay_amount = MoneyEncoder.EncodeFormat(orderResponse.getAmount().toString());
    		
    		
    		// payInfo is filled with fixed merchant and product ids, and the order id becomes the
    		// order description.
    		payInfo.setProductType("火车票订单");
			payInfo.setTransactAmount(pay_amount);
			payInfo.setMerchantId("0004000004");
			payInfo.setProductId("0000000000");
			payInfo.setOrderDesc(orderResponse.getOrderId());
			
			Intent intent = new Intent();
    		/* 指定intent要启动的类 */
    		intent.setClass(this, CommonPayMethodActivity.class);

    		intent.putExtra("payInfo", payInfo);
    		// The pay screen's result comes back through onActivityResult; a result of 128 closes
    		// this screen as well.
    		startActivityForResult(intent, 0);
		}
			
		
	}
}
