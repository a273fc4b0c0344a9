/*
 * Shows the bound phone's shop orders in one list, with a buy tab and a sell tab that each keep
 * their own order list and adapter. Tapping a tab sets ordertype, restyles both buttons, attaches
 * that tab's adapter and queries the server. onResume repeats the query for the current tab.
 * handleResult parses the JSON reply into Order objects and files them under whichever tab
 * ordertype names when the reply arrives. Tapping a row passes that Order and the tab type to
 * MyOrderDetailsActivity.
 */
package com.vallanor.impay.myshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Header caption that onClick switches between seller and buyer account, matching the column
	 * OrderAdapter fills for the tab.
	 */
	TextView 	tvSellerno;
	public static final String KEY_ORDERTYPE = "key_ordertype";
	
	Button btnBuy, btnSell;
	/**
	 * orderList1 holds buy-tab orders and orderList2 sell-tab orders; handleResult replaces these
	 * references, and the row click listener reads whichever list was stored last.
	 */
	List<Order> orderList1,orderList2;
	ListView lvOrder;
	OrderAdapter adapter1,adapter2;

	/**
	 * Shared by the click listener, handleResult and OrderAdapter.getView; with a value other than
	 * "1" or "2", replies are dropped and rows show buyer numbers.
	 */
	String ordertype="1"; //1 买单；2 卖单
	public static final String key_order = "KEY_ORDER";
	@Override
    protected void onCreate(Bundle savedInstanceState)    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order);		
		initTitle("我的订单");
        initNetwork();
        tvSellerno = (TextView)findViewById(R.id.tvSellerno);
        btnBuy = (Button)findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(this);
        btnSell = (Button)findViewById(R.id.btnSell);
        btnSell.setOnClickListener(this);
        orderList1 = new ArrayList<Order>();
        orderList2 = new ArrayList<Order>();
        lvOrder = (ListView)findViewById(R.id.lvOrder);
        adapter1 = new OrderAdapter(this);
        adapter1.setList(orderList1);
        lvOrder.setAdapter(adapter1);
        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//进入订单详情
				Intent intent = new Intent(MyOrderActivity.this, MyOrderDetailsActivity.class);
				// The position indexes the current tab's list, which is the list bound to the
				// adapter the ListView shows.
				if(ordertype.equals("1")){
					intent.putExtra(key_order, orderList1.get(position));
				}else if(ordertype.equals("2")){
					intent.putExtra(key_order, orderList2.get(position));
				}								
				intent.putExtra(KEY_ORDERTYPE, ordertype);
				startActivity(intent);
			}
		});
        
        // adapter2 is attached to the ListView when the sell tab is chosen, and again when a
        // sell-tab reply arrives in handleResult.
        adapter2 = new OrderAdapter(this);
        adapter2.setList(orderList2);
       
	}
	
	@Override
	protected void onResume() {
		// Querying on every resume reloads the current tab after returning from the details page,
		// for example after an order was cancelled there.
		requestList(ordertype);
		super.onResume();
	}

	private void requestList(String ordertype){
	 	// Sets the action name and adds the mobileNo and ordertype parameters before
	 	// startActionForJson sends them; handleResult below parses the reply.
	 	payInfo.setDoAction("YJOrderQuery");
		// Uses the phone number stored under BINDPHONENUM, or an empty string if none is stored.
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		AddHashMap("ordertype", ordertype);
		startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);
	}
	
	@Override
	public void onClick(View v) {
		 switch(v.getId()){
        
	        case R.id.btnBuy:
	        	// ordertype must change before requestList, because handleResult reads it to
	        	// decide which tab the reply belongs to.
	        	ordertype="1";
	        	btnBuy.setTextColor(getResources().getColor(R.color.FONT_BROWN));
	        	btnBuy.setBackgroundResource(R.drawable.notice_select);
	        	btnSell.setTextColor(Color.DKGRAY);
	        	btnSell.setBackgroundDrawable(null);
	        	tvSellerno.setText("卖家帐号");
	        	// The buy adapter is attached at once, so the previously loaded buy orders show
	        	// until the new reply arrives.
	        	lvOrder.setAdapter(adapter1);
	        	requestList(ordertype);
	        	break;
	        case R.id.btnSell:
	        	ordertype="2";
	        	btnSell.setTextColor(getResources().getColor(R.color.FONT_BROWN));
	        	btnSell.setBackgroundResource(R.drawable.notice_select);
	        	btnBuy.setTextColor(Color.DKGRAY);
	        	btnBuy.setBackgroundDrawable(null);
	        	tvSellerno.setText("买家帐号");
	        	lvOrder.setAdapter(adapter2);
	        	
	        	requestList(ordertype);
	        	break;
	        default:
	        	break;
		 }
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only a result value of "0000" is parsed; any other value shows the failure toast and
		// leaves both lists as they were.
		if (xmlData.getResultValue().equals("0000" ))
        {
			try {
				String jsonText = xmlData.getJSONData();
				// A null or empty JSON body is ignored and keeps the old lists.
				if(jsonText!=null && !jsonText.equals("")){
					JSONObject jsonObject = new JSONObject(jsonText);	
					ArrayList<Order> list = new ArrayList<Order>();
					// A missing "data" array, or any missing field read with getString, throws
					// JSONException, which ends the whole parse, so no partial list is stored.
					JSONArray listJson = jsonObject.getJSONArray("data");
					if(listJson.length()>0){
						for(int i=0;i< listJson.length();i++){
							JSONObject json =listJson.getJSONObject(i);
							Order order = new Order();
							order.setId(json.getString("id"));
							order.setSellerno(json.getString("sellerno"));
							order.setOrderdate(json.getString("orderdate"));
							order.setOrderstatus(json.getString("orderstatus"));
							order.setCommoditycount(json.getString("commoditycount"));
							order.setOrderno(json.getString("orderno"));
							order.setPaydate(json.getString("paydate"));
							order.setOrdertime(json.getString("ordertime"));
							order.setPaytime(json.getString("paytime"));
							order.setBuyersno(json.getString("buyersno"));
							order.setPayno(json.getString("payno"));
							order.setCommoditypriceamount(json.getString("commoditypriceamount"));
							order.setLogno(json.getString("logno"));
							list.add(order);
						}
					}
					// an empty result must replace the shown list too, so clicks match the current tab
					if(ordertype.equals("1")){
						// Keeping orderList1 and the adapter on the same new list makes the click
						// position match the row that was drawn.
						orderList1=list;
						adapter1.setList(list);
						lvOrder.setAdapter(adapter1);
						adapter1.notifyDataSetChanged();
					}else if(ordertype.equals("2")){
						orderList2=list;
						adapter2.setList(list);
						lvOrder.setAdapter(adapter2);
						adapter2.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }else{
        	showToast("网络异常查询失败");
        }
	}
	/**
	 * Draws Order rows from the list given to setList; the reference is kept as is, so changes to
	 * it appear after notifyDataSetChanged.
	 */
	public class OrderAdapter extends BaseAdapter{
    	LayoutInflater inflater;
		List<Order> list = new ArrayList<Order>();
    	public OrderAdapter(Context context) {
    		inflater = LayoutInflater.from(context);
		}
    	
    	public void setList(List<Order> list){
    		this.list=list;
    	}
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return list!=null?list.size():0;
		}
		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the four TextViews only for a new row; recycled rows get them
			// back from the tag.
			if(convertView==null){
				convertView= inflater.inflate(R.layout.order_list_item, null);
				holder = new ViewHolder();
				holder.tvSellerno = (TextView)convertView.findViewById(R.id.tvSellerno);
				holder.tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
				holder.tvCount = (TextView)convertView.findViewById(R.id.tvCount);
				holder.tvAmount = (TextView)convertView.findViewById(R.id.tvAmount);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Reads the activity's ordertype at draw time, so buy rows show the seller and every
			// other type shows the buyer.
			if(ordertype.equals("1")){
				holder.tvSellerno.setText(list.get(pos).getSellerno());
			}else{				
				holder.tvSellerno.setText(list.get(pos).getBuyersno());
			}
			holder.tvCount.setText(list.get(pos).getCommoditycount());

			// The trimmed status maps "2" to awaiting payment, "3" to paid, "5" to payment failed,
			// and any other value, "4" included, to cancelled.
			String status = list.get(pos).getOrderstatus().trim();
			
			if(status.equals("2")){
				holder.tvStatus.setText("待支付");
			}else if(status.equals("3")){
				holder.tvStatus.setText("已支付");
			}else if(status.equals("5")){
				holder.tvStatus.setText("支付失败");
			}else{
				holder.tvStatus.setText("已取消");
			}
			// The amount string is formatted by MoneyEncoder.getPrice and prefixed with the yuan
			// sign.
			holder.tvAmount.setText("￥"+MoneyEncoder.getPrice(list.get(pos).getCommoditypriceamount()));
			return convertView;
		}
		
		class ViewHolder{
			TextView tvSellerno, tvStatus, tvCount, tvAmount;
		}
    }
}
