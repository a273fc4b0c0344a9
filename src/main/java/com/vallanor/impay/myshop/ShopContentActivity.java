/*
 * Shows another shop's commodities, passed in by the caller, and builds a cart from taps on the
 * list. orderList keeps one Commodity per tap; getShoppingCartList groups it by id into
 * OrderCommodity rows with counts, and showData fills in the total and item count. The cart can be
 * opened for editing, and its result is expanded back into orderList, or it can be passed with the
 * total, full list and shop to the checkout screen. No network reply is handled here.
 */
package com.vallanor.impay.myshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 个人福店（购买商品）
 */
public class ShopContentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra keys used to pass the cart, total, item list and shop to ShoppingCartEditActivity and
	 * ShoppingCartSumActivity.
	 */
	public static final String key_order_list = "ORDER_LIST";
	public static final String key_sum_list = "SUM_LIST";
	public static final String key_sum_price = "SUM_PRICE";
	public static final String key_commodity_list = "KEY_COMMODITY_LIST";
	public static final String key_shop = "KEY_SHOP";

	TextView tvUserName, tvPhone, tvAmount1, tvNum;
	FrameLayout layoutCart;
	Button btnTotal;
	ImageView ivShop;
	ListView lv_commodity;
	ArrayList<Commodity> list;
	CommodityAdapter commodityAdapter;
	/**
	 * One entry per tap, so an item tapped twice appears twice.
	 */
	ArrayList<Commodity> orderList;// 订单商品列表
	/**
	 * Grouped form of orderList, rebuilt after each tap or cart edit.
	 */
	ArrayList<OrderCommodity> shoppingCartList;
	Shop shop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_content);
		initTitle("个人福店");

		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		ivShop = (ImageView) findViewById(R.id.ivShop);
		tvAmount1 = (TextView) findViewById(R.id.tvAmount1);
		tvNum = (TextView) findViewById(R.id.tvNum);

		layoutCart = (FrameLayout) findViewById(R.id.layoutCart);
		layoutCart.setOnClickListener(this);

		btnTotal = (Button) findViewById(R.id.btnTotal);
		btnTotal.setOnClickListener(this);

		lv_commodity = (ListView) findViewById(R.id.lv_commodity);

		shop = (Shop) getIntent().getSerializableExtra("key_search_shop");
		list = (ArrayList<Commodity>) getIntent().getSerializableExtra("key_search_shop_commdity_list");
		// If either extra is missing, both are replaced with empty values and the header and
		// picture stay unset.
		if (shop == null || list == null) {
			shop = new Shop();
			list = new ArrayList<Commodity>();
		}else{
			if(list.size()==0){
				showToastInfo(ShopContentActivity.this, "没有商品信息", Toast.LENGTH_SHORT);
			}
			tvUserName.setText(shop.getShopname());
			tvPhone.setText(shop.getMobile());
			// The picture is requested only for a non-empty id; the URL carries that id and flag
			// 0.
			if (!"".equals(shop.getId()) && shop.getId() != null) {
				String url = Constants.BASE_PIC_RELEASE_URL + "id=" + shop.getId() + "&flag=" + "0";
				Bitmap bitmap = AsyncImageLoader.loadHotelDrawable(url, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						if (imageDrawable != null) {
							ivShop.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
						}
					}
				});
				// A non-null return is shown at once; the callback sets the background when it
				// receives a non-null image.
				if (bitmap != null) {
					ivShop.setImageBitmap(bitmap);
				}
			}
		}

		orderList = new ArrayList<Commodity>();
		shoppingCartList = new ArrayList<OrderCommodity>();

		commodityAdapter = new CommodityAdapter(ShopContentActivity.this, lv_commodity);
		commodityAdapter.setList(list);
		lv_commodity.setAdapter(commodityAdapter);

		lv_commodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Example: tapping A, B, then A gives orderList [A, B, A], a cart of A×2 and B×1,
				// and a count of 3.
				Commodity c = list.get(position);
				orderList.add(c);
				shoppingCartList = getShoppingCartList(orderList);
				showData(shoppingCartList);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutCart:
			Intent intent = new Intent(ShopContentActivity.this, ShoppingCartEditActivity.class);
			intent.putExtra(key_order_list, orderList);
			startActivityForResult(intent, 100);
			break;

		case R.id.btnTotal:
			// Checkout needs at least one item; otherwise a toast asks the user to choose one.
			if (orderList.size() == 0 || shoppingCartList.size() == 0) {
				showToast("请选择至少一件商品");
				break;
			}
			Intent intentSum = new Intent(ShopContentActivity.this, ShoppingCartSumActivity.class);
			intentSum.putExtra(key_sum_list, shoppingCartList);
			// If the total throws, the list and shop extras are skipped as well, and the checkout
			// screen is still started.
			try {
				intentSum.putExtra(key_sum_price, MoneyEncoder.getTotalString1(shoppingCartList));
				intentSum.putExtra(key_commodity_list, list);
				intentSum.putExtra(key_shop, shop);
			} catch (Exception e) {
				e.printStackTrace();
			}
			startActivityForResult(intentSum, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

	private void showAmount(String price) {
		tvAmount1.setText("￥" + price);
	}

	private void clearAmount() {
		tvAmount1.setText("￥" + 0);
		tvNum.setText(0 + "");
	}

	private void showData(ArrayList<OrderCommodity> list) {
		try {
			// The amount is shown before counting, so a non-numeric count throws, is caught, and
			// leaves the previous count on screen.
			showAmount(MoneyEncoder.getTotalString1(list));
			int num = 0;
			for (OrderCommodity s : list) {
				num = num + Integer.parseInt(s.getCommoditycount());
			}
			tvNum.setText(num + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String getAmount() throws Exception {
		String[] strAry = new String[orderList.size()];
		for (int i = 0; i < orderList.size(); i++) {
			strAry[i] = orderList.get(i).getCommodityprice();
		}
		return MoneyEncoder.getTotalString(strAry);
	}

	/**
	 * Expands cart rows back into one Commodity per unit by matching ids against the shop's full
	 * list; a row with id A and count 2 adds A twice, and an id not found adds a blank Commodity
	 * count times.
	 */
	private ArrayList<Commodity> getCommdityListFromShoppingCart(ArrayList<OrderCommodity> cartList) {
		ArrayList<Commodity> commodityList = new ArrayList<Commodity>();
		for (OrderCommodity order : cartList) {
			Commodity temp = new Commodity();
			String commodityId = order.getCommodityid();
			int count = Integer.parseInt(order.getCommoditycount());
			for (Commodity c : list) {
				if (c.getId().equals(commodityId)) {
					temp = c;
					break;
				}
			}
			for (int i = 0; i < count; i++) {
				commodityList.add(temp);
			}
		}
		return commodityList;
	}

	private ArrayList<OrderCommodity> getShoppingCartList(ArrayList<Commodity> commodityList) {
		ArrayList<OrderCommodity> shoppingCartList = new ArrayList<OrderCommodity>();

		// Counts taps per commodity id; HashMap order means cart rows need not follow tap order.
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (Commodity c : commodityList) {
			String s = c.getId();// 商品id是关键字key，不能重复，所以可以用HashMap
			Integer i = map.get(s);
			if (i == null) {
				map.put(s, 1);
			} else {
				map.put(s, i + 1);
			}
		}

		Iterator<Map.Entry<String, Integer>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			String key = entry.getKey();
			Integer val = entry.getValue();

			OrderCommodity order = new OrderCommodity();
			order.setCommodityid(key);
			order.setCommoditycount(val.toString());
			Commodity temp = null;
			// The first item with this id supplies the name, type, description and price; the key
			// was taken from this same list.
			for (Commodity c : commodityList) {
				if (c.getId().equals(key)) {
					temp = c;
					break;
				}
			}
			order.setCommodityname(temp.getCommodityname());
			order.setCommoditytype(temp.getCommoditytype());
			order.setCommoditydescri(temp.getCommoditydescri());
			order.setCommodityprice(temp.getCommodityprice());
			shoppingCartList.add(order);
		}

		return shoppingCartList;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code. A null or empty edited cart
		// resets the amount and count to zero; otherwise orderList is rebuilt from it so later
		// taps add to the edited cart.
		if (resultCode == ShoppingCartEditActivity.result_shopping_cart_list) {// 编辑购物车
			shoppingCartList = (ArrayList<OrderCommodity>) data.getSerializableExtra("shopping_cart_list");
			orderList.clear();
			if (shoppingCartList == null) {
				shoppingCartList = new ArrayList<OrderCommodity>();
				clearAmount();
			}
			if (shoppingCartList.size() == 0) {
				clearAmount();
			} else {
				orderList = getCommdityListFromShoppingCart(shoppingCartList);
				showData(shoppingCartList);
			}
		} else if (128 == resultCode) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
