/*
 * Shows the user's own shop header and commodity list, and lets the user open, add, edit or delete
 * items. Each onResume sends a YJCommodityQuery request, and a confirmed long press sends
 * YJCommodityDel for one item. handleResult tells the two replies apart by the action last set on
 * payInfo, so any successful reply is read as a delete unless the current action is the query. The
 * list is shared by the adapter and every handler, so it is changed in place and the adapter is
 * notified after each change.
 */
package com.vallanor.impay.myshop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShopActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tvUserName;
	private TextView tvPhone;
	private TextView tvProductNum;
	private ListView lv_commodity;
	private Button btn_add;
	private LinearLayout add_commod_line;
	LinearLayout layoutUser;
	List<Commodity> list;
	CommodityAdapter commodityAdapter;
	/**
	 * Header values: seeded from preferences in onCreate and overwritten by each successful query
	 * reply.
	 */
	private String shop_name="",shop_id="";
	/**
	 * Row index confirmed for deletion, kept until the delete reply arrives so that exact row can
	 * be removed.
	 */
	private int del_whoich=0;//删除的哪
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshop);
		initTitle(R.string.my_shop);
		
		initNetwork();
		layoutUser = (LinearLayout) findViewById(R.id.layoutUser); 
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvProductNum = (TextView) findViewById(R.id.tvProductNum);
		add_commod_line=(LinearLayout) findViewById(R.id.add_commod_line);
		layoutUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShopActivity.this,ShopEditActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		// Replaces the anonymous listener set just above, so taps on the user area go to onClick,
		// which also opens ShopEditActivity with request code 0.
		layoutUser.setOnClickListener(this);
		list = new ArrayList<Commodity>();
		// Falls back from the stored shop name to the real name and then to an empty string, so
		// the header has text before the first reply.
		shop_name=mSettings.getString("fudian_name",mSettings.getString("realName", "")); //姓名
		shop_id=mSettings.getString("fudian_id","");
		tvUserName.setText(shop_name);
		tvPhone.setText(mSettings.getString("BINDPHONENUM", "")); //手机号码
		
		
		lv_commodity=(ListView)findViewById(R.id.lv_commodity);
		btn_add=(Button) findViewById(R.id.btn_add);
		btn_add.setVisibility(View.GONE);
		add_commod_line.setOnClickListener(this);
		initNetwork();
		lv_commodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(MyShopActivity.this,ShopDetailActivity.class);
				// putExtra accepts the item only because Commodity is Serializable or Parcelable.
				intent.putExtra("commodity", list.get(position));
				startActivity(intent);
			}
		});
		//删除商品
		lv_commodity.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int postion, long id) {
				new AlertDialog.Builder(MyShopActivity.this)
				.setTitle(R.string.hint_info)
				.setMessage(R.string.hint_delete)
				.setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					 @Override
	                    public void onClick(DialogInterface dialog, int which) {
						 	// handleResult removes the row at this saved index rather than one
						 	// found from the reply, so a second confirmed delete before the first
						 	// reply overwrites it.
						 	del_whoich=postion;
							requestShopingData(list.get(postion).getId());
	                    }
				}).setPositiveButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					 @Override
	                    public void onClick(DialogInterface dialog, int which) {

	                    }
				}).show();
				// Returning true marks the long press as consumed.
				return true;
			}
		});
		// The adapter gets the same list object the handlers read, so in-place changes followed by
		// notifyDataSetChanged refresh the rows.
		commodityAdapter = new CommodityAdapter(MyShopActivity.this,
				lv_commodity);
		commodityAdapter.setList(list);
		lv_commodity.setAdapter(commodityAdapter);
		
	}
	/**
	 * 删除商品
	 * @param shop_id
	 */
	private void requestShopingData(String shop_id) {
		// The action must be set before sending because handleResult branches on it when the reply
		// arrives.
		payInfo.setDoAction("YJCommodityDel");
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		AddHashMap("commodityid",shop_id);
		startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);
	}
	private void requestShopingData() {
		try {
			payInfo.setDoAction("YJCommodityQuery");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			// UTF-8 is supported on every Java platform, so this catch is not reached in practice.
			AddHashMap("userName", URLEncoder.encode(mSettings.getString("realName", ""),"UTF-8")); //姓名
			AddHashMap("flag", "1");
			startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layoutUser:
			intent = new Intent(this, ShopEditActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.add_commod_line:
			intent=new Intent(MyShopActivity.this,AddCommodityActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// Querying on each resume refreshes the list after returning from the add, edit or detail
		// screens.
		requestShopingData();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		String result_Data = xmlData.getResultValue();
		// Any result value other than "0000", or a null or empty JSON body, leaves the list and
		// header unchanged.
		if (result_Data.equals("0000")) {
			if(payInfo.getDoAction().equals("YJCommodityQuery")){
				String jsonObject;
				try {
					jsonObject = xmlData.getJSONData(); 
					if(jsonObject!=null&&!jsonObject.equals("")){
						JSONObject jsonObject2=new JSONObject(jsonObject);
						shop_id=jsonObject2.getString("shopid"); //shopid
						shop_name=jsonObject2.getString("shopname");  //shopname
						String mobile=jsonObject2.getString("mobile");  //主账号手机号码
						// Saved under the same keys onCreate reads, so the next launch shows these
						// values before the query completes.
						mSettings.edit().putString("fudian_name", shop_name).commit();
						mSettings.edit().putString("fudian_id", shop_id).commit();
						tvPhone.setText(mobile);
						tvUserName.setText(shop_name);
						JSONArray listJson = jsonObject2.getJSONArray("list");
						if(listJson.length()>0){
							// Items are parsed into a separate list first, so a missing key throws
							// JSONException and leaves the shown rows intact, though the header
							// and preferences above are already updated.
							List<Commodity> parsed = new ArrayList<Commodity>();
							for (int i = 0; i < listJson.length(); i++) {
								JSONObject jsonObject3=listJson.getJSONObject(i);
								Commodity commodity=new Commodity();
								commodity.setId(jsonObject3.getString("id"));  
								commodity.setShopid(jsonObject3.getString("shopid"));  
								commodity.setCommoditytype(jsonObject3.getString("commoditytype"));  
								commodity.setCommoditytime(jsonObject3.getString("commoditytime"));  
								commodity.setCommoditystatus(jsonObject3.getString("commoditystatus"));  
								commodity.setCommodityprice(jsonObject3.getString("commodityprice"));  
								commodity.setCommodityname(jsonObject3.getString("commodityname"));  
								commodity.setCommoditydescri(jsonObject3.getString("commoditydescri"));  
								commodity.setCommoditydate(jsonObject3.getString("commoditydate"));  
								parsed.add(commodity);
							}
							list.clear();
							list.addAll(parsed);
							commodityAdapter.notifyDataSetChanged();
							tvProductNum.setText("宝贝数量("+list.size()+")");
						}else{
							list.clear();
							commodityAdapter.notifyDataSetChanged();
							showToastInfo(MyShopActivity.this, "没有商品信息", Toast.LENGTH_SHORT);
							tvProductNum.setText("宝贝数量(0)");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// Example: confirming row 2 of five removes index 2 here, and the label becomes
				// 宝贝数量(4).
				list.remove(del_whoich);
				tvProductNum.setText("宝贝数量("+list.size()+")");//更新个数
				commodityAdapter.notifyDataSetChanged();
			   }
			}
		}
}
