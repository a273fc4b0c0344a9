/*
 * Checkout for a cart. onCreate shows the total passed as SUM_PRICE and lists the OrderCommodity
 * rows from SUM_LIST for the Shop passed as KEY_SHOP. Confirm calls requestSum, which sends a
 * YJCommodityOrderAdd request with the buyer and seller phone numbers, the total quantity, the
 * total amount and the rows as JSON. handleResult takes the returned orderNo, fills payInfo for a
 * SubmitOrder payment and opens CommonPayMethodActivity. When that screen returns 128, this one
 * passes 128 back and finishes.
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
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车汇总
 * 
 */
public class ShoppingCartSumActivity extends BaseActivity implements View.OnClickListener {

	CartAdapter adapter;
	Button btnConfirm;// 确认支付
	TextView tvSum;// 总价
	/**
	 * This value is only for display after "￥". The amounts sent to the server are recomputed from
	 * orderList.
	 */
	String sum = "";// 总价

	ArrayList<Commodity> commodityList;
	Shop shop;

	String orderNo = "";//支付订单号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_sum);
		initTitle("购物车结算");
		initNetwork();
		tvSum = (TextView) findViewById(R.id.tvSum);
		sum = getIntent().getStringExtra("SUM_PRICE");
		commodityList = (ArrayList<Commodity>) getIntent().getSerializableExtra(
				"KEY_COMMODITY_LIST");
		shop = (Shop) getIntent().getSerializableExtra("KEY_SHOP");
		// A missing shop becomes an empty Shop, so the later getMobile calls have an object to
		// use.
		if (shop == null) {
			shop = new Shop();
		}
		if (sum != null) {
			tvSum.setText("￥" + sum);
		}
		orderList = (ArrayList<OrderCommodity>) getIntent().getSerializableExtra(
				"SUM_LIST");
		if (orderList == null) {
			orderList = new ArrayList<OrderCommodity>();
		}
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);
		lv_commodity = (ListView) findViewById(R.id.lv_commodity);
		adapter = new CartAdapter(this);
		adapter.setList(orderList);
		lv_commodity.setAdapter(adapter);
	}

	ListView lv_commodity;
	ArrayList<OrderCommodity> orderList;

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// This outer code is the transport result. A failure there shows a network error toast.
		if (xmlData.getResultValue().equals("0000")) {
			try {
				String jsonObject = xmlData.getJSONData();
				if (jsonObject != null && !jsonObject.equals("")) {
					JSONObject jsonObject2 = new JSONObject(jsonObject);
					// This is the server's own code inside the JSON. For any value other than
					// "0000", the JSON "value" text is shown as a toast and no payment starts.
					if (jsonObject2.getString("code").equals("0000")) {
						try{
							orderNo=jsonObject2.getString("orderNo");
							payInfo.setDoAction("SubmitOrder");
							payInfo.setProductType("商城支付");
							// The amount is derived from orderList through
							// MoneyEncoder.getTotalString1, not from the SUM_PRICE string.
							payInfo.setTransactAmount("￥"+ MoneyEncoder.getTotalString1(orderList));
							// The merchant and product ids are fixed. The seller's mobile goes in
							// as the order description, and the new order number goes in as the
							// comment.
							payInfo.setMerchantId("0002000002");
							payInfo.setProductId("0000000002");
							payInfo.setOrderDesc(shop.getMobile());
							payInfo.setComment(orderNo);
							Intent intent = new Intent();
							intent.setClass(this, CommonPayMethodActivity.class);
							intent.putExtra("payInfo", payInfo);
							startActivityForResult(intent, 0);
						}
						catch(Exception ex){
							ex.printStackTrace();
						}
					} else {
						showToast(jsonObject2.getString("value"));
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("网络异常查询失败");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			try {
				requestSum();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private void requestSum() throws Exception {
		payInfo.setDoAction("YJCommodityOrderAdd");
		AddHashMap("buyersno", mSettings.getString("BINDPHONENUM", ""));// 个人--》绑定的手机号码
		AddHashMap("sellerno", shop.getMobile());// 服务商--》手机号码
		// The total quantity adds up the row counts: rows counted 2 and 3 give commoditycount "5".
		// A non-numeric count throws here, onClick catches it, and no request is sent.
		int sum = 0;
		for (OrderCommodity order : orderList) {
			sum += Integer.parseInt(order.getCommoditycount());
		}
		AddHashMap("commoditycount", String.valueOf(sum));// 商品购买数量
		AddHashMap("commoditypriceamount",MoneyEncoder.getPriceFromText(MoneyEncoder.getTotalString1(orderList)));// 订单总金额
		ArrayList<OrderCommodity> tempList = new ArrayList<OrderCommodity>();
		// Each row's commoditycount is also written through setCount on the same OrderCommodity
		// objects, so orderList changes too. This happens before Gson serializes the rows.
		for (int i = 0; i < orderList.size(); i++) {
			OrderCommodity temp = orderList.get(i);
			temp.setCount(orderList.get(i).getCommoditycount());
			tempList.add(temp);
		}
		Gson gson = new Gson();
		// The JSON text is URL-encoded as UTF-8 before it is added to the request map.
		AddHashMap("commoditylist", URLEncoder.encode(gson.toJson(tempList), "UTF-8"));
		startActionForJson(
				this.getResources().getString(R.string.msg_wait_to_query), false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页返回 128 时把结果传回上一页并关闭
		if(-1 != resultCode && 128 == resultCode){
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);//回调
	}
	
	/**
	 * Read-only rows: each shows a name, a count and a price that MoneyEncoder.getPrice formats
	 * behind a "￥" sign.
	 */
	public class CartAdapter extends BaseAdapter {

		LayoutInflater inflater;
		List<OrderCommodity> list = new ArrayList<OrderCommodity>();

		public CartAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setList(List<OrderCommodity> list) {
			this.list = list;
		}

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shopping_cart_sum_list_item,
						null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(list.get(position).getCommodityname());
			holder.tvNum.setText(list.get(position).getCommoditycount());
			holder.tvPrice.setText("￥"+ MoneyEncoder.getPrice(list.get(position).getCommodityprice()));
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvNum;
			TextView tvPrice;
		}
	}

}
