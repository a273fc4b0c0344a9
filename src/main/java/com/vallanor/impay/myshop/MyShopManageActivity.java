/*
 * Lists the user's commodities, opens a detail screen on tap, opens AddCommodityActivity from the
 * add row, and deletes an item after a long press and confirmation. Each onResume sends a
 * YJCommodityQuery request and a confirmed delete sends YJCommodityDel; handleResult chooses how
 * to read a reply from the action currently set on payInfo. The list handed to the adapter is the
 * same object the handlers and reply code change in place, with notifyDataSetChanged after each
 * change.
 */
package com.vallanor.impay.myshop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class MyShopManageActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout layoutAddCommodity;
	ListView lv_commodity;
	List<Commodity> list;
	CommodityAdapter commodityAdapter;
	/**
	 * Row index confirmed for deletion; the delete reply removes the row at this index.
	 */
	private int del_whoich=0;//删除的那个

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshop_manage);
		initTitle(R.string.add_commodity);

		initNetwork();

		layoutAddCommodity = (LinearLayout) findViewById(R.id.layoutAddCommodity);
		layoutAddCommodity.setOnClickListener(this);

		lv_commodity=(ListView) findViewById(R.id.lv_commodity);
		
		list = new ArrayList<Commodity>();
		commodityAdapter = new CommodityAdapter(MyShopManageActivity.this, lv_commodity);
		commodityAdapter.setList(list);
		lv_commodity.setAdapter(commodityAdapter);
		
		lv_commodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(MyShopManageActivity.this,ShopDetailActivity.class);
				intent.putExtra("commodity", list.get(position));
				startActivity(intent);
			}
		});
		lv_commodity.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int postion, long id) {
				new AlertDialog.Builder(MyShopManageActivity.this)
				.setTitle(R.string.hint_info)
				.setMessage(R.string.hint_delete)
				.setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					 @Override
	                    public void onClick(DialogInterface dialog, int which) {
						 	del_whoich=postion;
							requestShopingData(list.get(postion).getId());
	                    }
				}).setPositiveButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					 @Override
	                    public void onClick(DialogInterface dialog, int which) {

	                    }
				}).show();
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		// Reloads on every resume so items added in AddCommodityActivity appear on return.
		requestShopingData() ;
		super.onResume();
	}
	/**
	 * 删除商品
	 * @param shop_id
	 */
	private void requestShopingData(String shop_id) {
		// The action must be set before sending, because handleResult branches on it.
		payInfo.setDoAction("YJCommodityDel");
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		AddHashMap("commodityid",shop_id);
		startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);
	}
	private void requestShopingData() {
		try {
			payInfo.setDoAction("YJCommodityQuery");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			// UTF-8 is supported on every Java platform, so the catch is not reached in practice.
			AddHashMap("userName", URLEncoder.encode(mSettings.getString("realName", ""),"UTF-8")); //姓名
			AddHashMap("flag", "1");
			startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		String result_Data = xmlData.getResultValue();
		// Replies with any result other than "0000" change nothing on screen.
		if (result_Data.equals("0000")) {
			if(payInfo.getDoAction().equals("YJCommodityQuery")){
				String jsonObject;
				try {
					jsonObject = xmlData.getJSONData(); 
					if(jsonObject!=null&&!jsonObject.equals("")){
						JSONObject jsonObject2=new JSONObject(jsonObject);
						String shop_id=jsonObject2.getString("shopid"); //shopid
						String shop_name=jsonObject2.getString("shopname");  //shopname
						jsonObject2.getString("mobile");  //主账号手机号码
						// Stored under the keys MyShopActivity reads for its initial header
						// values.
						mSettings.edit().putString("fudian_name", shop_name).commit();
						mSettings.edit().putString("fudian_id", shop_id).commit();
						JSONArray listJson = jsonObject2.getJSONArray("list");
						if(listJson.length()>0){
							// Items collect in a separate list, so a JSONException partway leaves
							// the shown rows as they were; the preferences above are already
							// written by then.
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
						}else{
							// An empty list clears the rows and shows a short toast saying there
							// is no commodity information.
							list.clear();
							commodityAdapter.notifyDataSetChanged();
							showToastInfo(MyShopManageActivity.this, "没有商品信息", Toast.LENGTH_SHORT);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// Any successful reply whose action is not the query is taken to be the delete, so
				// the saved index is removed without comparing it with the reply.
				list.remove(del_whoich);
				commodityAdapter.notifyDataSetChanged();
			   }
		    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutAddCommodity:
			Intent addIntent = new Intent(this, AddCommodityActivity.class);
			startActivity(addIntent);
			break;

		default:
			break;
		}
	}
}
