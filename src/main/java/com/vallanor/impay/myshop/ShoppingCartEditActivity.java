/*
 * Turns a flat list of Commodity objects passed as "ORDER_LIST", with one entry per unit, into one
 * OrderCommodity per distinct id that carries a count. The user can then raise, lower or delete
 * those counts in a list. CartAdapter holds that same orderList and changes it in place from each
 * row's buttons. Confirm returns the adapter's list under key_shopping_cart_list with result code
 * result_shopping_cart_list and finishes.
 */
package com.vallanor.impay.myshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 购物车编辑页
 */
public class ShoppingCartEditActivity extends BaseActivity  implements View.OnClickListener {

	/**
	 * This is the extra key under which the edited OrderCommodity list goes back to the caller.
	 */
	public static final String key_shopping_cart_list = "shopping_cart_list";
	/**
	 * This result code is set together with that extra when the user confirms.
	 */
	public static final int result_shopping_cart_list = 201;
	
	Button btnConfirm;
	ListView lv_commodity;
	CartAdapter adapter;
	ArrayList<Commodity> commodityList;
	ArrayList<OrderCommodity> orderList;
	/**
	 * A scratch reference shared by getView and the row click listeners. Each use reloads it from
	 * the list before reading it.
	 */
	OrderCommodity temp;
	HashMap<String, Integer> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_edit);
		initTitle("购物车编辑");
		initNetwork();
		commodityList=(ArrayList<Commodity>) getIntent().getSerializableExtra("ORDER_LIST");
		// A missing extra gives an empty list, and so an empty cart.
		if(commodityList==null){
			commodityList=new ArrayList<Commodity>();
		}
		orderList=new ArrayList<OrderCommodity>();
		// Counts units per id. A list with ids A, B, A gives A→2 and B→1, so the cart shows two
		// rows. Rows follow the HashMap's iteration order, not the input order.
		Map<String, Integer> map = new HashMap<String, Integer>();
        //按商品id统计数量放入Map中
        for (Commodity info : commodityList) {
            String id = info.getId();
            Integer count = map.get(id);
            if (count == null) {
                map.put(id, 1);
            } else {
                map.put(id, count + 1);
            }
        }
        //遍历Map中的数据
        Iterator<Map.Entry<String, Integer>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            String key = entry.getKey();
            Integer val = entry.getValue();
            OrderCommodity order=new OrderCommodity();
            order.setCommodityid(key);
            // The count is stored as a string, and the adapter parses it back with
            // Integer.parseInt whenever it changes.
            order.setCommoditycount(val.toString());
            Commodity temp=null;
            // The first commodity carrying this id supplies the name, type, description and price
            // for the merged row.
            for(Commodity info:commodityList){
            	if(info.getId().equals(key)){
            		temp=info;
            		break;
            	}
            }
            order.setCommodityname(temp.getCommodityname());
            order.setCommoditytype(temp.getCommoditytype());
            order.setCommoditydescri(temp.getCommoditydescri());
            order.setCommodityprice(temp.getCommodityprice());
            orderList.add(order);
        }
		
		btnConfirm=(Button)findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);
		lv_commodity=(ListView)findViewById(R.id.lv_commodity);
		adapter=new CartAdapter(this);
		adapter.setList(orderList);
		lv_commodity.setAdapter(adapter);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnConfirm:
			Intent intent=new Intent();
			// getList returns the same orderList built in onCreate, so the deletions and count
			// changes made in the rows are exactly what goes back.
			intent.putExtra(key_shopping_cart_list, adapter.getList());
			setResult(result_shopping_cart_list, intent);
			finish();
			break;
		default:break;
		}
	}
	
	public class CartAdapter extends BaseAdapter {
		
		LayoutInflater inflater;
		ArrayList<OrderCommodity> list=new ArrayList<OrderCommodity>();
		/**
		 * Keeps the given list itself rather than a copy, so the adapter and the activity share
		 * one list.
		 */
		public void setList(ArrayList<OrderCommodity> list) {
			this.list = list;
		}
		public ArrayList<OrderCommodity> getList(){
			return list;
		}
		public  CartAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int index) {
			return list.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is recycled. Its child views are cached in
			// a ViewHolder tag, so later binds skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shopping_cart_list_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.etNum = (TextView) convertView.findViewById(R.id.etNum);
				holder.btnDelete=(Button)convertView.findViewById(R.id.btnDelete);
				holder.ivAdd=(ImageView)convertView.findViewById(R.id.ivAdd);
				holder.ivSub=(ImageView)convertView.findViewById(R.id.ivSub);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			temp=null;
			temp=list.get(position);
			holder.tvName.setText(temp.getCommodityname());
			holder.etNum.setText(temp.getCommoditycount());
			// A final copy lets the anonymous listeners update this row's count text.
			final ViewHolder holder1=holder;
			holder.ivAdd.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					try{
						
						temp=null;
						temp=list.get(position);
						// A count that fails to parse is swallowed by the empty catch, and the
						// click then changes nothing.
						int num=Integer.parseInt(temp.getCommoditycount());
						num++;
						temp.setCommoditycount(String.valueOf(num));
						list.set(position, temp);
						holder1.etNum.setText(temp.getCommoditycount());
						notifyDataSetChanged();
					}
					catch(Exception ex){}
				}
				
			});
			holder.ivSub.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					try{
						temp=null;
						temp=list.get(position);
						int num=Integer.parseInt(temp.getCommoditycount());
						// Subtracting stops at 1: a count of 1 stays at 1, and only the delete
						// button removes the row.
						if(num>1){
							num--;
							temp.setCommoditycount(String.valueOf(num));
							list.set(position, temp);
							holder1.etNum.setText(temp.getCommoditycount());
							notifyDataSetChanged();
						}
					}
					catch(Exception ex){}
				}
				
			});
			holder.btnDelete.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Removing a row shifts the later rows up. notifyDataSetChanged rebinds the
					// views so each listener captures its new position.
					list.remove(position);
					notifyDataSetChanged();
				}
				
			});
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			Button btnDelete;
			TextView etNum;
			ImageView ivAdd;
			ImageView ivSub;
		}

	}
}
