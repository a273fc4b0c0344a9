/*
 * Runs product lookup for the shop and keeps a cart that belongs to this activity. The category
 * list, the search button and the barcode button each set a doAction and a query field on payInfo,
 * then start a request. handleResult turns the JSON reply into products and list rows, and tapping
 * a row adds that product to the cart. The cart is written to SETTINGINFOS after every change and
 * read back in onCreate. Checking the cart tab copies the cart into the ProductShoppingCart
 * singleton and starts the cart page. That page's broadcasts then update the cart kept here.
 */
package com.vallanor.impay.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.ProductInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品购物：分类、搜索、条码三个页签查询商品（点一件加入购物车），第四个页签打开购物车
 * ProductShoppingActivity。购物车发来的 "Change"、"Delete"、"SwitchTab" 广播在这里处理；
 * 购物车内容存于 SETTINGINFOS 的 PRODUCTSHOPPINGNUM / Product&lt;i&gt;。本页的购物车是自己的列表，
 * 打开购物车时交给共用的 ProductShoppingCart（购物车页关闭时会清空那一份）。
 */
public class ProductMainTabActivity extends BaseActivity {
	/**
	 * Request code of the cart page. onActivityResult matches it, and the SwitchTab broadcast uses
	 * it to close that page.
	 */
	private static final int REQUEST_CART = 1;
	/** 商品大类，编号为下标加一 */
	private static final String[] CATEGORIES = { "食品饮料", "日用百货", "数码家电", "服装鞋帽" };

	/**
	 * Works in step with tabs: tab i shows panel i. Both arrays must keep the same order and
	 * length, because onCheckedChanged indexes panels with the tabs loop counter.
	 */
	private View[] panels;
	private RadioButton[] tabs;
	private RadioButton rdbtnCart;
	private ListView lvProduct;
	private EditText searchView, etBarcode;
	/**
	 * Last query result in reply order, so a list row's position indexes it directly.
	 */
	private ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
	/**
	 * Cart in insertion order, one entry per product id; the quantity is held in each entry's
	 * purchase number, not in repeated entries.
	 */
	private ArrayList<ProductInfo> cart = new ArrayList<ProductInfo>();

	/**
	 * Registered in onCreate for the three cart-page actions. Every action ends by refreshing the
	 * cart tab's count.
	 */
	private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("Change".equals(intent.getAction())) {
				// The extra is a deserialized copy, so an existing entry is found by product id
				// and only its quantity is copied over. An id not yet in the cart adds the copy
				// itself.
				ProductInfo changed = (ProductInfo) intent.getSerializableExtra("productInfo");
				ProductInfo inCart = findInCart(changed.getProductid());
				if (inCart == null) {
					cart.add(changed);
				} else {
					inCart.setProductPurchaseNum(changed.getProductPurchaseNum());
				}
				saveCart();
			} else if ("Delete".equals(intent.getAction())) {
				// Delete keeps only entries still found, by equals, in the shared list. That list
				// was filled with this cart's own objects when the cart page opened, so removed
				// items drop out here too.
				cart.retainAll(ProductShoppingCart.getInstance().getProductList());
				saveCart();
			} else if ("SwitchTab".equals(intent.getAction())) {
				// Closes the cart page first and then checks the requested tab, which fires the
				// tab listener. The "tab" extra must be 0, 1 or 2, since tabs has three entries.
				finishActivity(REQUEST_CART);
				tabs[intent.getIntExtra("tab", 0)].setChecked(true);
			}
			showCartCount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_tabhost);
		initTitle(R.string.title_product_shopping);
		initNetwork();
		loadCart();

		panels = new View[] { findViewById(R.id.productCategoryLayout), findViewById(R.id.layout_search),
				findViewById(R.id.rlbi) };
		tabs = new RadioButton[] { (RadioButton) findViewById(R.id.rdbtnTabCategory),
				(RadioButton) findViewById(R.id.rdbtnTabSearch), (RadioButton) findViewById(R.id.rdbtnTabBarcode) };
		rdbtnCart = (RadioButton) findViewById(R.id.rdbtnTabShoppingCart);
		searchView = (EditText) findViewById(R.id.searchView);
		etBarcode = (EditText) findViewById(R.id.etbi_barcode);
		lvProduct = (ListView) findViewById(R.id.lvProduct);

		RadioGroup.OnCheckedChangeListener tabListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The cart tab's id matches no entry in tabs, so checking it hides all three
				// panels.
				for (int i = 0; i < tabs.length; i++) {
					panels[i].setVisibility(tabs[i].getId() == checkedId ? View.VISIBLE : View.GONE);
				}
				if (checkedId == R.id.rdbtnTabShoppingCart) {
					// Clearing before addAll makes the shared list mirror this cart each time the
					// cart page is opened, whatever it held before.
					ProductShoppingCart.getInstance().getProductList().clear();
					ProductShoppingCart.getInstance().getProductList().addAll(cart);
					startActivityForResult(new Intent(ProductMainTabActivity.this,
							ProductShoppingActivity.class), REQUEST_CART);
				}
			}
		};
		((RadioGroup) tabs[0].getParent()).setOnCheckedChangeListener(tabListener);

		ListView lvCategory = (ListView) findViewById(R.id.lvProductCategory);
		lvCategory.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CATEGORIES));
		lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				payInfo.setDoAction("MallqueryProductByType");
				// Category ids start at 1: the row at position 1, "日用百货", sends product type "2".
				payInfo.getNetShoppingEx().setProductType(Integer.toString(position + 1));
				startAction(getString(R.string.msg_wait_to_query), false);
			}
		});
		findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payInfo.setDoAction("MallselectProduct");
				// The trimmed text is sent even when empty; only the barcode search refuses empty
				// input.
				payInfo.getNetShoppingEx().setProductName(searchView.getText().toString().trim());
				startAction(getString(R.string.msg_wait_to_query), false);
			}
		});
		findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (etBarcode.getText().toString().trim().length() == 0) {
					showToast("请输入商品条码");
					return;
				}
				payInfo.setDoAction("MallqueryProductByBarCode");
				payInfo.getNetShoppingEx().setBarCode(etBarcode.getText().toString().trim());
				startAction(getString(R.string.msg_wait_to_query), false);
			}
		});
		lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The product object from the result list goes into the cart itself with quantity
				// 1. Tapping the same product again only raises that entry's quantity, for example
				// from 1 to 2.
				ProductInfo product = products.get(position);
				ProductInfo inCart = findInCart(product.getProductid());
				if (inCart == null) {
					product.setProductPurchaseNum(1);
					cart.add(product);
				} else {
					inCart.setProductPurchaseNum(inCart.getProductPurchaseNum() + 1);
				}
				saveCart();
				showCartCount();
				showToast("已加入购物车");
			}
		});

		// One receiver covers all three actions; onReceive tells them apart by intent action.
		IntentFilter filter = new IntentFilter("Change");
		filter.addAction("Delete");
		filter.addAction("SwitchTab");
		if (Build.VERSION.SDK_INT >= 33) {
			// 只收本应用的广播
			registerReceiver(cartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(cartReceiver, filter);
		}
		// The tab listener is already attached, so this check fires it: the category panel shows
		// and the other panels hide.
		tabs[0].setChecked(true);
		showCartCount();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the receiver lives exactly as long as this
		// activity.
		unregisterReceiver(cartReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 128 from the cart page is passed up unchanged, so the page that opened the
		// shop also learns the shop was left.
		if (resultCode == 128) {
			// 下单或返回键：离开商城
			setResult(128);
			finish();
		} else if (requestCode == REQUEST_CART && rdbtnCart.isChecked()) {
			// A RadioGroup reports only changes of selection. Leaving the cart tab checked would
			// make a second tap on it start nothing, so the first tab is selected again.
			tabs[0].setChecked(true);
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// 条码查询不论结果码都会到这里
		if (!"0000".equals(xmlData.getResultValue())) {
			// A code other than "0000" shows the server message and leaves the earlier list and
			// products untouched.
			showToast(getString(R.string.msg_error) + xmlData.getResultMessage());
			return;
		}
		// Cleared before parsing, so the list rows and products always come from the same reply.
		products.clear();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			JSONArray array = new JSONArray(xmlData.getJSONData());
			// Each item needs every key read below. A missing key throws JSONException, which ends
			// the loop, and the items read before it stay listed. Products and rows are appended
			// together, so a row's position still matches its product.
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				ProductInfo product = new ProductInfo();
				product.setProductid(item.getString("productId"));
				product.setProductBarcode(item.getString("barCode"));
				product.setProductName(item.getString("productName"));
				product.setProductInfo(item.getString("productInfo"));
				product.setProductSpec(item.getString("spec"));
				product.setProductUnit(item.getString("unit"));
				product.setProductParPrice(item.getString("parPrice"));
				product.setProductSellPrice(item.getString("sellPrice"));
				product.setProductCostPrice(item.getString("costPrice"));
				product.setProductType(item.getString("productType"));
				product.setIsInStock(item.getString("isInStock"));
				product.setProductProvider(item.getString("provider"));
				product.setProductImage(item.getString("image"));
				products.add(product);
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", product.getProductName() + " " + product.getProductSpec());
				row.put("price", MoneyEncoder.decodeFormat(product.getProductSellPrice()));
				rows.add(row);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is still replaced, so an empty reply also clears the rows shown from the
		// previous query.
		if (products.isEmpty()) {
			showToast("没有找到商品");
		}
		lvProduct.setAdapter(new SimpleAdapter(this, rows, R.layout.productinfolist, new String[] { "name",
				"price" }, new int[] { R.id.product_items_name, R.id.product_items_price }));
	}

	/**
	 * Linear search by product id; returns the first match, or null when the cart has none.
	 */
	private ProductInfo findInCart(String productId) {
		for (ProductInfo product : cart) {
			if (product.getProductid().equals(productId)) {
				return product;
			}
		}
		return null;
	}

	private void showCartCount() {
		// Counts cart entries, not quantities: three of one product plus one of another shows
		// "(2)".
		rdbtnCart.setText(getString(R.string.title_product_shopping_cart) + "(" + cart.size() + ")");
	}

	/** 以 ProductShoppingActivity.SaveProductShoppingList 的格式读回购物车，另有成本价时一并读回 */
	private void loadCart() {
		SharedPreferences settings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		cart.clear();
		int num = settings.getInt("PRODUCTSHOPPINGNUM", 0);
		for (int i = 0; i < num; i++) {
			// The -1 limit keeps trailing empty fields, so a record ending in an empty cost price
			// still splits into 14 fields. A missing key reads as "", which splits into one field
			// and is skipped.
			String[] f = settings.getString("Product" + i, "").split(";", -1);
			// Fewer than 13 fields cannot fill the fixed positions below, so that record is
			// skipped rather than loaded in part.
			if (f.length < 13) {
				continue;
			}
			ProductInfo product = new ProductInfo();
			product.setProductid(f[0]);
			product.setProductBarcode(f[1]);
			product.setProductName(f[2]);
			product.setProductInfo(f[3]);
			product.setProductSpec(f[4]);
			product.setProductUnit(f[5]);
			product.setProductParPrice(f[6]);
			product.setProductSellPrice(f[7]);
			product.setProductType(f[8]);
			product.setIsInStock(f[9]);
			product.setProductProvider(f[10]);
			product.setProductPurchaseNum(Integer.parseInt(f[11]));
			product.setProductImage(f[12]);
			// Records with exactly 13 fields carry no cost price and get an empty one.
			product.setProductCostPrice(f.length > 13 ? f[13] : "");
			cart.add(product);
		}
	}

	/** 与 ProductShoppingActivity.SaveProductShoppingList 同一格式，末尾加成本价 */
	private void saveCart() {
		SharedPreferences.Editor editor = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE).edit();
		// The count is written first; loadCart reads exactly that many Product<i> keys, starting
		// at Product0.
		editor.putInt("PRODUCTSHOPPINGNUM", cart.size());
		for (int i = 0; i < cart.size(); i++) {
			ProductInfo p = cart.get(i);
			// Field order must match loadCart's indexes 0 to 13. Only the name and the description
			// pass through field(), so the other values are written as they are.
			editor.putString("Product" + i, p.getProductid() + ";" + p.getProductBarcode() + ";"
					+ field(p.getProductName()) + ";" + field(p.getProductInfo()) + ";" + p.getProductSpec() + ";"
					+ p.getProductUnit() + ";" + p.getProductParPrice() + ";" + p.getProductSellPrice() + ";"
					+ p.getProductType() + ";" + p.getIsInStock() + ";" + p.getProductProvider() + ";"
					+ p.getProductPurchaseNum() + ";" + p.getProductImage() + ";" + p.getProductCostPrice());
		}
		// commit writes synchronously, so the saved cart is on disk before the broadcast or tap
		// handler returns.
		editor.commit();
	}

	/** 文本字段中的分隔符换成全角分号，避免读回时字段错位 */
	static String field(String s) {
		// String.valueOf turns a null into the text "null". Each ASCII semicolon becomes a
		// full-width one, so the text cannot split into extra fields.
		return String.valueOf(s).replace(";", "；");
	}
}
