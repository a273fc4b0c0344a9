/*
 * Runs the shop's checkout screen: it shows the shared cart as rows, a product detail page, a
 * saved-recipient list and a recipient edit form, each built by clearing shoppingListLayout and
 * inflating one layout into it. Quantity edits and deletions change the cart list, are announced
 * with "Change", "Delete" or "SwitchTab" broadcasts, and deletions are saved under the
 * "SETTINGINFOS" preferences. Recipients are stored in the same preferences as semicolon-joined
 * strings under "Contact0" upward, with their count in "CONTACTNUM". Checkout takes two requests:
 * listener_nextcl fills payInfo with the product string, total and recipient and starts
 * "MallproductTransExpenses". handleResult then sends "MalljfpaySubmitPayInfo", and on its success
 * hands payInfo to CommonPayMethodActivity and finishes.
 */
package com.vallanor.impay.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.AlwaysMarqueeTextView;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.ContactInfo;
import com.vallanor.impay.data.ProductInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * One activity that switches between four views by hand; which view is current is shown only by
 * the title, the visibility of the back, add and bottom bars, and the back button's label.
 */
public class ProductShoppingActivity extends BaseActivity {

	private LinearLayout bottomLayout;
	private LinearLayout shoppingListLayout;
	private Button mBtnPSGoToShopping;
	private Button mBtnPSGoToPay;
	private Button mBtnBack;
	private Button mBtnAdd;
	private LayoutInflater inflater;

	/**
	 * Quantity choices for the pickers; a dialog index `which` maps to quantity which + 1, so
	 * index 4 gives "5".
	 */
	private String[] numberArr = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19" };

	/**
	 * Shared handler for most buttons; it must exist before onCreate and the init methods attach
	 * it.
	 */
	private ButtonOnClickListener listener_btn = null;
	/**
	 * The cart list is fetched from the singleton in onCreate, and every row, deletion and the
	 * order string read it.
	 */
	private ProductShoppingCart instance_shoppingCart = null;
	private ArrayList<ProductInfo> productInfoList = null;
	/**
	 * One-element holder that the add-to-cart branch fills with productInfo before putting it in
	 * the broadcast.
	 */
	private ArrayList<ProductInfo> productDetailList = new ArrayList<ProductInfo>();

	/**
	 * Estimated address text lines of all listed recipients, summed by getData and used to size
	 * the recipient list.
	 */
	private int nLinesCount = 0;
	/**
	 * Quantity picked on the detail page; reset to 1 each time the picker opens, so an unpicked
	 * quantity adds 1.
	 */
	private int number = 1;
	/**
	 * Position of the selected recipient row; the modify branch also uses it as the "Contact" key
	 * index, and the delete branch starts its shift there.
	 */
	private int mLastChoosed = 0;
	private List<Map<String, Object>> contactInfoMapList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> productInfoMapList = new ArrayList<Map<String, Object>>();
	private EditText mEtCDName;
	private EditText mEtCDAddress;
	private EditText mEtCDPost;
	private EditText mEtCDPhoneNum;
	private TextView mTvCDCity;
	private TextView tv_number;
	private Button mBtnCDCancel;
	private Button mBtnCDSave;
	private Button mBtnCDCity;
	private Button mBtnCMModify;
	private Button mBtnCMDelete;
	private Button mBtnCMNext;
	/**
	 * 31 entries; initContactView02 loops a fixed 31 times over this array, so the two must stay
	 * the same length.
	 */
	private String[] cityArr = { "北京市", "天津市", "上海市", "深圳市", "重庆市", "安徽省",
			"福建省", "广东省", "广西省", "贵州省", "河北省", "河南省", "海南省", "黑龙江省", "湖北省",
			"湖南省", "吉林省", "江苏省", "江西省", "辽宁省", "内蒙古省", "宁夏省", "青海省",
			"山东省", "山西省", "陕西省", "四川省", "西藏省", "新疆省", "云南省", "浙江省" };

	View contactView01;
	View contactView02;
	private ListView mLvContact;
	private ImageView iv;
	private SimpleAdapter listItemAdapter;

	/**
	 * Filled by the modify branch and read by initContactView02 to prefill the form.
	 */
	private ContactInfo contactInfo = null;
	/**
	 * "add" or "modify"; initContactView02 and listener_cdsave call equals on it, so it must be
	 * set before the form is shown.
	 */
	private String mszContactAction = null;
	/**
	 * Set only by the pay button; initContactView01 shows the next button only once it is true.
	 */
	private boolean mIsGoToPay = false;
	/**
	 * Product shown on the detail page, set when a cart row is tapped.
	 */
	private ProductInfo productInfo = null;
	/**
	 * Cart total from listener_nextcl in the same units as the sell price; handleResult adds the
	 * first reply's money to it.
	 */
	private int totalAmount = 0;

	/**
	 * Detail-page bitmap kept so onDestroy can recycle it.
	 */
	Bitmap bitmap = null;

	/**
	 * Wires views and listeners, then draws the cart; the cart list must be loaded before
	 * initShoppingBasketView iterates it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.product_shopping);

		LogUtil.printInfo("onCreate ShoppingActivity");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		initNetwork();
		productInfo = new ProductInfo();
		contactInfo = new ContactInfo();
		listener_btn = new ButtonOnClickListener();
		instance_shoppingCart = ProductShoppingCart.getInstance();
		productInfoList = instance_shoppingCart.getProductList();

		bottomLayout = (LinearLayout) findViewById(R.id.llshopping_sub02);
		shoppingListLayout = (LinearLayout) findViewById(R.id.llshopping_sub03);
		mBtnPSGoToShopping = (Button) findViewById(R.id.btnshopping_continue);
		mBtnPSGoToShopping.setOnClickListener(listener_btn);
		mBtnPSGoToPay = (Button) findViewById(R.id.btnshopping_pay);
		mBtnPSGoToPay.setOnClickListener(listener_btn);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		// The back button stays hidden on the cart view; initProductDetail and initContactView01
		// show it with their own labels.
		mBtnBack.setVisibility(View.GONE);
		mBtnAdd = (Button) findViewById(R.id.btn_add);
		// The add button gets its label here but stays hidden until the recipient list shows it.
		mBtnAdd.setText(R.string.button_add);
		mBtnAdd.setOnClickListener(listener_btn);
		mBtnBack.setOnClickListener(listener_btn);

		inflater = getLayoutInflater();
		initShoppingBasketView();
	}

	/**
	 * Releases views, lists and images, and empties the shared cart so its contents do not outlive
	 * this screen.
	 */
	@Override
	protected void onDestroy() {
		LogUtil.printInfo("onDestroy ProductShoppingActivity");
		isRunning = false;
		shoppingListLayout.removeAllViews();
		listItemAdapter = null;

		if (contactInfoMapList != null) {
			contactInfoMapList.clear();
		}

		if (productInfoMapList != null) {
			productInfoMapList.clear();

		}
		productInfo.clear();
		// The singleton is cleared before the field is dropped, so products are gone for any later
		// reader of the cart as well.
		instance_shoppingCart.clear();
		instance_shoppingCart = null;
		AsyncImageLoader.clearImageMap();
		// The recycled check guards against recycling the same bitmap twice.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * Rebuilds the cart rows whenever the activity returns, so quantities changed elsewhere show
	 * up; any detail or form view is replaced by the cart.
	 */
	@Override
	protected void onResume() {
		initShoppingBasketView();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shows productInfo alone with a quantity picker and an add-to-cart button; the back button
	 * carries the cart title, and the btn_back branch uses that label to go back to the cart.
	 */
	private void initProductDetail() {
		shoppingListLayout.removeAllViews();
		initTitle(R.string.title_product_detail);
		mBtnAdd.setVisibility(View.GONE);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(R.string.title_product_shopping_cart);
		bottomLayout.setVisibility(View.GONE);
		View detailView = inflater.inflate(R.layout.product_detail, null);
		iv = (ImageView) detailView.findViewById(R.id.ivProductIcon);
		TextView description = (TextView) detailView
				.findViewById(R.id.tvDescription);
		TextView price = (TextView) detailView.findViewById(R.id.tv_price);
		Button btn_number = (Button) detailView.findViewById(R.id.btnAmount);
		Button btn_purchase = (Button) detailView
				.findViewById(R.id.btnAddtoCart);
		tv_number = (TextView) detailView
				.findViewById(R.id.tvLblAmount_content);

		tv_number.setOnClickListener(listener_btn);
		btn_number.setOnClickListener(listener_btn);
		btn_purchase.setOnClickListener(listener_btn);

		if (productInfo != null) {
			description.setText(productInfo.getProductInfo());
			// The price text is formatted from the product name, the decoded sell price and the
			// decoded cost price.
			price.setText(MessageFormat.format(getResources().getString(
					R.string.text_product_price), productInfo.getProductName(),
					MoneyEncoder.decodeFormat(productInfo.getProductSellPrice()),
					MoneyEncoder.decodeFormat(productInfo.getProductCostPrice())));
			tv_number.setText(Integer.toString(productInfo
					.getProductPurchaseNum()));
			// Image work runs only for a non-empty URL, with spaces stripped before loading.
			if (!"".equals(productInfo.getProductImage())
					&& productInfo.getProductImage() != null) {
				String url = productInfo.getProductImage().replace(" ", ""); // 异步加载图片
				iv.setTag(url);

				// loadDrawable returns a bitmap it already has, or null and later delivers it to
				// the callback; the default image fills the gap until then.
				bitmap = AsyncImageLoader.loadDrawable(url,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								if (imageDrawable != null) {
									((ImageView) detailView.findViewById(R.id.ivProductIcon)).setBackgroundDrawable(new BitmapDrawable(
											imageDrawable));
								}
							}
						});

				if (bitmap == null) {
					iv.setBackgroundResource(R.drawable.defaultuser);
				} else {
					iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		}

		shoppingListLayout.addView(detailView);
	}

	/**
	 * Rebuilds one row per cart product with image, name, price, quantity, quantity pickers and
	 * delete; it ends by enabling the pay button only for a non-empty cart.
	 */
	private void initShoppingBasketView() {
		shoppingListLayout.removeAllViews();
		initTitle(R.string.title_product_shopping_cart);
		mBtnAdd.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);

		for (final ProductInfo pdtInfo : productInfoList) {

			View shoppingBasketView = inflater.inflate(
					R.layout.productshoppingbasket, null);

			// Tapping a row makes its product current and swaps to the detail page.
			shoppingBasketView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					productInfo = pdtInfo;
					initProductDetail();
				}
			});

			ImageView imageView = (ImageView) shoppingBasketView
					.findViewById(R.id.product_items_image);

			// iv ends up pointing at the last row's image view after the loop.
			iv = imageView;
			if (!"".equals(pdtInfo.getProductImage())
					&& pdtInfo.getProductImage() != null) {
				String url = pdtInfo.getProductImage().replace(" ", ""); // 异步加载图片
				imageView.setTag(url);

				Bitmap bitmap = AsyncImageLoader.loadDrawable(url,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								if (imageDrawable != null) {
									imageView.setBackgroundDrawable(new BitmapDrawable(
											imageDrawable));
								}
							}
						});

				if (bitmap == null) {
					imageView.setBackgroundResource(R.drawable.defaultuser);
				} else {
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}

			AlwaysMarqueeTextView tvProductName = (AlwaysMarqueeTextView) shoppingBasketView
					.findViewById(R.id.product_items_name);
			tvProductName.setText(pdtInfo.getProductName());
			TextView tvProductPrice = (TextView) shoppingBasketView
					.findViewById(R.id.product_items_price);
			tvProductPrice.setText(MoneyEncoder.decodeFormat(pdtInfo.getProductSellPrice()));
			final TextView tvProductNumber = (TextView) shoppingBasketView
					.findViewById(R.id.product_items_tv_number);
			tvProductNumber.setText(Integer.toString(pdtInfo
					.getProductPurchaseNum()));
			
			// Picking here replaces the product's quantity outright (which 2 sets 3), unlike the
			// detail page, which adds to it, and broadcasts "Change" with the product.
			tvProductNumber.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ProductShoppingActivity.this)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(numberArr,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									pdtInfo.setProductPurchaseNum(Integer
											.parseInt(numberArr[which]));
									tvProductNumber.setText(Integer
											.toString(pdtInfo
													.getProductPurchaseNum()));
									Intent it = new Intent("Change");
									it.putExtra("productInfo",
											pdtInfo);
									sendBroadcast(it);
									dialog.dismiss();
								}
							}).show();
				}
			});
			
			Button btnProductNumDrop = (Button) shoppingBasketView
					.findViewById(R.id.product_items_btn_number);	
			// The drop button opens the same picker as tapping the number, with identical effect.
			btnProductNumDrop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ProductShoppingActivity.this)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(numberArr,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									pdtInfo.setProductPurchaseNum(Integer
											.parseInt(numberArr[which]));
									tvProductNumber.setText(Integer
											.toString(pdtInfo
													.getProductPurchaseNum()));
									Intent it = new Intent("Change");
									it.putExtra("productInfo",
											pdtInfo);
									sendBroadcast(it);
									dialog.dismiss();
								}
							}).show();
				}
			});

			ImageButton btnProductItemDelete = (ImageButton) shoppingBasketView
					.findViewById(R.id.product_items_imgbtn);
			// The tag holds the product object so the handler removes exactly that entry from the
			// list.
			btnProductItemDelete.setTag(pdtInfo);
			btnProductItemDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes first, then saves so the stored count matches, then redraws the rows
					// and broadcasts "Delete".
					productInfoList.remove(v.getTag());
					SaveProductShoppingList();
					initShoppingBasketView();

					Intent it = new Intent("Delete");
					sendBroadcast(it);
				}
			});
			shoppingListLayout.addView(shoppingBasketView,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// The pay button is both made unclickable and grayed when the cart is empty, so the
		// recipient step cannot start without products.
		if (productInfoList.size() > 0) {
			mBtnPSGoToPay.setClickable(true);
			mBtnPSGoToPay.setBackgroundResource(R.drawable.btnregisterbg);
		} else {
			mBtnPSGoToPay.setClickable(false);
			mBtnPSGoToPay.setBackgroundResource(R.drawable.graybutton);
		}
	}

	/**
	 * Shows the recipient form for mszContactAction; "add" starts empty, any other value prefills
	 * from contactInfo and saving overwrites the selected entry.
	 */
	private void initContactView02() {

		shoppingListLayout.removeAllViews();
		mBtnAdd.setVisibility(View.GONE);
		// The "previous" label tells the btn_back branch to return to the recipient list instead
		// of the cart.
		mBtnBack.setText(R.string.button_prev);
		contactView02 = inflater.inflate(R.layout.list_contactdetail, null);
		mBtnCDCancel = (Button) contactView02.findViewById(R.id.btncd_cancel);
		mBtnCDCancel.setOnClickListener(listener_cdcancel);
		mBtnCDSave = (Button) contactView02.findViewById(R.id.btncd_save);
		mBtnCDSave.setOnClickListener(listener_cdsave);
		mEtCDName = (EditText) contactView02.findViewById(R.id.etcd_name);
		mEtCDName.setHint("输入收货人姓名");
		mEtCDAddress = (EditText) contactView02.findViewById(R.id.etcd_address);
		mEtCDAddress.setHint("输入详细地址");
		mEtCDPost = (EditText) contactView02.findViewById(R.id.etcd_post);
		mEtCDPost.setHint("输入邮编");
		mEtCDPhoneNum = (EditText) contactView02
				.findViewById(R.id.etcd_phonenum);

		mEtCDPhoneNum.setHint("输入手机号码");
		mTvCDCity = (TextView) contactView02.findViewById(R.id.tvcd_city);
		mBtnCDCity = (Button) contactView02.findViewById(R.id.btncd_city);
		mTvCDCity.setOnClickListener(listener_btn);
		mBtnCDCity.setOnClickListener(listener_btn);

		ArrayAdapter<String> aspCity = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cityArr);
		aspCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		if (mszContactAction.equals("add")) {
			initTitle("新增收货人地址");
		} else {
			initTitle("修改收货人地址");
			if (contactInfo != null) {
				mEtCDName.setText(contactInfo.getContactName());
				mEtCDAddress.setText(contactInfo.getContactAddress());
				mEtCDPost.setText(contactInfo.getContactPost());
				mEtCDPhoneNum.setText(contactInfo.getContactPhoneNum());

				// Only an exact match against the 31 names sets the city text; no match leaves the
				// layout's default.
				for (int i = 0; i < 31; i++) {
					if (contactInfo.getContactCity().equals(cityArr[i])) {
						mTvCDCity.setText(cityArr[i]);
						break;
					}
				}

			}
		}

		shoppingListLayout.addView(contactView02);
		// Caps the name at 8 characters and drops a lone newline; for example, with 6 chars
		// present and 5 pasted with no selection, 6 + 5 = 11 > 8, so only the first 2 pasted chars
		// are kept.
		mEtCDName.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				String tempString = new String();
				tempString = source.toString();
				if (tempString.equals("\n")) {
					source = "";
				} else if (dest.length() >= 8) {
					source = "";
				} else if ((dest.length() - (dend - dstart) + end - start) > 8) {
					source = source.subSequence(start, start + 8 - (dest.length() - (dend - dstart)));
				}
				return source;
			}
		} });
		// Same rule as the name filter with a 28-character cap on the address.
		mEtCDAddress.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				String tempString = new String();
				tempString = source.toString();
				if (tempString.equals("\n")) {
					source = "";
				} else if (dest.length() >= 28) {
					source = "";
				} else if ((dest.length() - (dend - dstart) + end - start) > 28) {
					source = source.subSequence(start, start + 28 - (dest.length() - (dend - dstart)));
				}
				return source;
			}
		} });
	}

	/**
	 * Shows the saved recipients with the first selected; rebuilding resets the selection to 0 to
	 * match the highlight getData draws on the first row.
	 */
	private void initContactView01() {
		mLastChoosed = 0;
		initTitle("收货人地址");
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(R.string.title_product_shopping_cart);
		shoppingListLayout.removeAllViews();
		mBtnAdd.setVisibility(View.VISIBLE);
		contactView01 = inflater.inflate(R.layout.list_contact, null);
		mBtnCMModify = (Button) contactView01
				.findViewById(R.id.btncl_modify_contact);
		mBtnCMDelete = (Button) contactView01
				.findViewById(R.id.btncl_delete_contact);
		mBtnCMNext = (Button) contactView01.findViewById(R.id.btncl_next);
		mBtnCMModify.setOnClickListener(listener_btn);
		mBtnCMDelete.setOnClickListener(listener_btn);
		mBtnCMNext.setOnClickListener(listener_nextcl);
		mLvContact = (ListView) contactView01.findViewById(R.id.lvcl_contact);
		initContactListView();

		shoppingListLayout.addView(contactView01);
		// This runs after getData set the next button's visibility and overrides it: next shows
		// only with products in the cart, saved recipients, and arrival through the pay button.
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		int contactNum = mSettings.getInt("CONTACTNUM", 0);
		if (productInfoList.size() > 0 && contactNum > 0 && mIsGoToPay) {
			mBtnCMNext.setVisibility(View.VISIBLE);
		} else {
			mBtnCMNext.setVisibility(View.GONE);
		}
	}

	/**
	 * Drops the form and redraws the list without saving anything.
	 */
	private View.OnClickListener listener_cdcancel = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			shoppingListLayout.removeView(contactView02);
			initContactView01();
		}
	};

	/**
	 * Hides the keyboard, then checks name, address, post and phone in that order; the first empty
	 * one shows its message and nothing is saved. The city is not checked.
	 */
	private View.OnClickListener listener_cdsave = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			View view = ProductShoppingActivity.this.getWindow()
					.peekDecorView();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			if (mEtCDName.getText().toString().equals("")) {
				Toast.makeText(
						ProductShoppingActivity.this,
						getResources().getString(
								R.string.msg_error_contact_name_is_empty),
						Toast.LENGTH_SHORT).show();
			} else if (mEtCDAddress.getText().toString().equals("")) {
				Toast.makeText(
						ProductShoppingActivity.this,
						getResources().getString(
								R.string.msg_error_contact_address_is_empty),
						Toast.LENGTH_SHORT).show();
			} else if (mEtCDPost.getText().toString().equals("")) {
				Toast.makeText(
						ProductShoppingActivity.this,
						getResources().getString(
								R.string.msg_error_contact_post_is_empty),
						Toast.LENGTH_SHORT).show();
			} else if (mEtCDPhoneNum.getText().toString().equals("")) {
				Toast.makeText(
						ProductShoppingActivity.this,
						getResources().getString(
								R.string.msg_error_contact_phone_number_is_empty),
						Toast.LENGTH_SHORT).show();
			} else {

				// Field order name;city;address;phone;post is the order getData parses back into
				// tags 0 to 4.
				String contactInfoStr = mEtCDName.getText().toString() + ";";
				contactInfoStr += mTvCDCity.getText().toString();
				contactInfoStr += ";";
				contactInfoStr += mEtCDAddress.getText().toString();
				contactInfoStr += ";";
				contactInfoStr += mEtCDPhoneNum.getText().toString();
				contactInfoStr += ";";
				contactInfoStr += mEtCDPost.getText().toString();
				mSettings = getSharedPreferences("SETTINGINFOS",
						MODE_PRIVATE);
				// Adding writes at the current count and then increments it: with 2 saved, the new
				// entry goes to "Contact2" and the count becomes 3.
				if (mszContactAction.equals("add")) {
					int contactNum = mSettings.getInt("CONTACTNUM", 0);
					mSettings
							.edit()
							.putString(
									"Contact" + Integer.toString(contactNum),
									contactInfoStr).commit();
					contactNum++;
					mSettings.edit().putInt("CONTACTNUM", contactNum)
							.commit();
				} else {
					// Modifying overwrites the key at the selected position without changing the
					// count.
					int index = mLastChoosed;
					mSettings
							.edit()
							.putString(
									"Contact"
											+ Integer.toString(index),
									contactInfoStr).commit();
				}
				initContactView01();
			}
		}
	};

	/**
	 * Saves the cart as "PRODUCTSHOPPINGNUM" plus "Product0" to "ProductN-1", each a
	 * semicolon-joined string of 13 fields; keys above the new count are left as they were, so
	 * readers must stop at the count.
	 */
	void SaveProductShoppingList() {
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		int index = 0;
		mSettings
				.edit()
				.putInt("PRODUCTSHOPPINGNUM",
						productInfoList.size()).commit();
		for (ProductInfo pdtInfo : productInfoList) {

			String productInfoStr = pdtInfo.getProductid();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductBarcode();
			productInfoStr += ";";
			// Name and description pass through ProductMainTabActivity.field before joining, while
			// the other fields are appended as they are.
			productInfoStr += ProductMainTabActivity.field(pdtInfo.getProductName());
			productInfoStr += ";";
			productInfoStr += ProductMainTabActivity.field(pdtInfo.getProductInfo());
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductSpec();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductUnit();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductParPrice();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductSellPrice();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductType();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getIsInStock();
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductProvider();
			productInfoStr += ";";
			productInfoStr += Integer.toString(pdtInfo.getProductPurchaseNum());
			productInfoStr += ";";
			productInfoStr += pdtInfo.getProductImage();

			mSettings.edit()
					.putString("Product" + Integer.toString(index),
							productInfoStr).commit();
			LogUtil.printInfo("products:" + productInfoStr);
			index++;
		}
	}

	/**
	 * Binds the parsed recipients to the list, or hides the list when getData returns null because
	 * no count is stored.
	 */
	private void initContactListView() {
		List<Map<String, Object>> resultList = getData();
		if (resultList != null && resultList.size() != 0) {
			mLvContact.setVisibility(View.VISIBLE);
			listItemAdapter = new SimpleAdapter(
					this,
					resultList,
					R.layout.list_items_contact,
					new String[] { "contact_items_image", "contact_items_name",
							"contact_items_city", "contact_items_address",
							"contact_items_phonenum" },

					new int[] { R.id.contact_listitems_image,
							R.id.contact_listitems_name,
							R.id.contact_listitems_city,
							R.id.contact_listitems_address,
							R.id.contact_listitems_phonenumber });

			int length = resultList.size();

			mLvContact.setAdapter(listItemAdapter);

			// Contact Layout Size Adjust
			View list_layout = contactView01.findViewById(R.id.rlcl_sub01);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) list_layout
					.getLayoutParams();
			// Height is 120 per recipient plus 16 per address line; two recipients, one address
			// over 15 chars (2 lines) and one short (1 line), give 240 + 48 = 288.
			layoutParams.height = length * 120 + nLinesCount * 16;
			list_layout.setLayoutParams(layoutParams);

			// Unmarks the previous row, marks the tapped one, then records it as the selection.
			mLvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ChangeRadioImg(mLastChoosed, false);
					ChangeRadioImg(position, true);
					mLastChoosed = position;
				}
			});
		} else {
			mLvContact.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds contactInfoMapList from preferences and shows modify, delete and next only when a
	 * count is stored; it returns null for a zero count and the shared list otherwise.
	 */
	private List<Map<String, Object>> getData() {
		if (contactInfoMapList != null) {
			contactInfoMapList.clear();
		}
		List<Map<String, Object>> items = null;
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		int contactNum = mSettings.getInt("CONTACTNUM", 0);
		if (contactNum == 0) {
			mBtnCMModify.setVisibility(View.GONE);
			mBtnCMDelete.setVisibility(View.GONE);
			mBtnCMNext.setVisibility(View.GONE);
		} else {
			mBtnCMModify.setVisibility(View.VISIBLE);
			mBtnCMDelete.setVisibility(View.VISIBLE);
			mBtnCMNext.setVisibility(View.VISIBLE);
			nLinesCount = 0;
			for (int i = 0; i < contactNum; i++) {
				String contactInfo = mSettings.getString(
						"Contact" + Integer.toString(i), "");
				if (!contactInfo.equals("")) {
					Map<String, Object> map = new HashMap<String, Object>();
					// Entry 0 starts with the selected image, in line with mLastChoosed being
					// reset to 0 before each rebuild.
					if (i == 0) {
						map.put("contact_items_image",
								R.drawable.select_btn_touch);
					} else {
						map.put("contact_items_image",
								R.drawable.select_btn_normal);
					}

					// A ";" is appended so the last field also ends at a separator; for
					// "A;X;Road;138;100" the loop yields name A, city X, address Road, phone 138,
					// post 100.
					String remaining = contactInfo;
					remaining += ";";
					int nStart = 0;
					int nEnd = remaining.indexOf(";");
					int nTag = 0;
					while (nEnd != -1) {
						if (nTag == 0) {
							map.put("contact_items_name",
									remaining.substring(nStart, nEnd));
						} else if (nTag == 1) {
							map.put("contact_items_city",
									remaining.substring(nStart, nEnd));
						} else if (nTag == 2) {
							map.put("contact_items_address",
									remaining.substring(nStart, nEnd));
							// Addresses longer than 15 chars count as two lines in the list
							// height, shorter ones as one.
							if (remaining.substring(nStart, nEnd).length() > 15) {
								nLinesCount += 2;
							} else {
								nLinesCount += 1;
							}
						} else if (nTag == 3) {
							map.put("contact_items_phonenum",
									remaining.substring(nStart, nEnd));
						} else {
							map.put("contact_items_post",
									remaining.substring(nStart, nEnd));
						}
						// Each pass cuts the consumed field and its ";" off the front, so nStart
						// goes back to 0 and indexOf searches the rest.
						nStart = nEnd + 1;
						remaining = remaining.substring(nStart);
						nEnd = remaining.indexOf(";");
						nTag++;
						nStart = 0;
					}
					contactInfoMapList.add(map);
				}
			}
			items = contactInfoMapList;
		}
		return items;
	}

	/**
	 * Swaps the selection image in the adapter's row map and refreshes; a negative position does
	 * nothing. The cast holds because getData stores HashMaps.
	 */
	private void ChangeRadioImg(int selectedItem, boolean b) {
		if (selectedItem >= 0) {
			SimpleAdapter sa = listItemAdapter;
			HashMap<String, Object> map = (HashMap<String, Object>) sa
					.getItem(selectedItem);
			if (b) {
				map.put("contact_items_image", R.drawable.select_btn_touch);
			} else {
				map.put("contact_items_image", R.drawable.select_btn_normal);
			}
			sa.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the order from the cart and the selected recipient and starts the first request;
	 * handleResult branches on the doAction set here.
	 */
	private View.OnClickListener listener_nextcl = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			int amount = 0;
			String products = "[";
			for (ProductInfo pdtInfo : productInfoList) {
				// Sell prices are integer strings in encoded units (shown via decodeFormat);
				// prices "1500"×2 and "300"×1 give 3300.
				amount += Integer.parseInt(pdtInfo.getProductSellPrice())
						* pdtInfo.getProductPurchaseNum();
				// Each item becomes {"barCode":"…","amount":"n","spec":"…","provider":"…"}, with a
				// blank spec or provider written as an empty string.
				products += "{\"barCode\":\"";
				products += pdtInfo.getProductBarcode();
				products += "\",";
				products += "\"amount\":\"";
				products += Integer.toString(pdtInfo.getProductPurchaseNum());
				products += "\",";
				products += "\"spec\":\"";
				if (!StringUtils.isBlank(pdtInfo.getProductSpec())) {
					products += pdtInfo.getProductSpec();
				}
				products += "\",";
				products += "\"provider\":\"";
				if (!StringUtils.isBlank(pdtInfo.getProductProvider())) {
					products += pdtInfo.getProductProvider();
				}
				products += "\"},";
			}
			// Drops the comma after the last item before closing the array.
			products = products.substring(0, products.length() - 1);
			products += "]";

			payInfo.setDoAction("MallproductTransExpenses");
			payInfo.getNetShoppingEx().setProducts(products);

			Map<String, Object> map = contactInfoMapList
					.get(mLastChoosed);
			ContactInfo contactInfo = new ContactInfo();
			// The address id sent is the list position plus one, so the first listed recipient is
			// 1.
			contactInfo.setContactId(mLastChoosed + 1);
			contactInfo.setContactName((map.get("contact_items_name")).toString());
			contactInfo.setContactCity(
					(map.get("contact_items_city").toString()));
			contactInfo.setContactAddress(
					(map.get("contact_items_address").toString()));
			contactInfo.setContactPost(
					(map.get("contact_items_post").toString()));
			contactInfo.setContactPhoneNum(
					(map.get("contact_items_phonenum").toString()));

			totalAmount = amount;
			LogUtil.printInfo("products:" + products);
			payInfo.getNetShoppingEx().setProducts(products);
			payInfo.getNetShoppingEx().setTransAmount(Integer.toString(amount));
			payInfo.getNetShoppingEx().setAddressId(Integer.toString(contactInfo.getContactId()));
			payInfo.getNetShoppingEx().setContact(contactInfo.getContactName());
			payInfo.getNetShoppingEx().setProvince(contactInfo.getContactCity());
			payInfo.getNetShoppingEx().setDetailAddress(contactInfo.getContactAddress());
			payInfo.getNetShoppingEx().setPhone(contactInfo.getContactPhoneNum());
			payInfo.getNetShoppingEx().setPostalCode(contactInfo.getContactPost());
			payInfo.getNetShoppingEx().setRemark("");

			startActionForQZ(getResources().getString(
					R.string.msg_wait_to_load));

		}
	};

	/**
	 * Routes clicks by view id after hiding the soft keyboard; each branch swaps views, opens a
	 * picker dialog or sends a broadcast.
	 */
	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			View view = ProductShoppingActivity.this.getWindow()
					.peekDecorView();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			if (v.getId() == R.id.btnshopping_continue) {
				// Asks the tab host to go to tab 0 instead of changing this screen.
				Intent it = new Intent("SwitchTab");
				it.putExtra("tab", 0);
				sendBroadcast(it);
			} else if (v.getId() == R.id.btnshopping_pay) {
				mIsGoToPay = true;
				bottomLayout.setVisibility(View.GONE);
				initContactView01();
			} else if (v.getId() == R.id.btn_add) {
				LogUtil.printInfo("add contact info");
				// Reads mSettings loaded by initContactView01, which is the only view that shows
				// the add button; at most 3 recipients are allowed.
				int contactNum = mSettings.getInt("CONTACTNUM", 0);
				if (contactNum < 3) {
					mszContactAction = "add";
					initContactView02();
				} else {
					Toast.makeText(
							ProductShoppingActivity.this,
							getResources()
									.getString(
											R.string.msg_error_contact_box_is_full),
							Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.btn_back) {
				// The back button's label stands for the current view: "previous" means the form,
				// anything else means a page whose back goes to the cart.
				if (((Button) v)
						.getText()
						.toString()
						.equals(getResources().getString(R.string.button_prev))) {
					shoppingListLayout.removeView(contactView02);
					initContactView01();
				} else {
					mBtnBack.setVisibility(View.GONE);
					initShoppingBasketView();
				}
			} else if (v.getId() == R.id.btncl_modify_contact) {
				// Copies the selected row into contactInfo so the form can prefill it, then opens
				// the form in modify mode.
				Map<String, Object> map = contactInfoMapList
						.get(mLastChoosed);
				contactInfo
						.setContactName((map.get("contact_items_name")).toString());
				contactInfo.setContactCity(
						(map.get("contact_items_city").toString()));
				contactInfo.setContactAddress(
						(map.get("contact_items_address").toString()));
				contactInfo.setContactPost(
						(map.get("contact_items_post").toString()));
				contactInfo.setContactPhoneNum(
						(map.get("contact_items_phonenum").toString()));
				mszContactAction = "modify";
				initContactView02();
			} else if (v.getId() == R.id.btncl_delete_contact) {
				new AlertDialog.Builder(ProductShoppingActivity.this)
						.setTitle("提示信息")
						.setMessage("是否要删除联系人信息?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										mSettings = getSharedPreferences(
												"SETTINGINFOS",
												MODE_PRIVATE);
										// Lowers the count and then shifts each later entry down
										// one key; with 3 saved and row 0 deleted,
										// Contact0←Contact1, Contact1←Contact2, and Contact2 takes
										// the empty value of the missing Contact3.
										int contactNum = mSettings.getInt(
												"CONTACTNUM", 0);
										contactNum--;
										mSettings.edit()
												.putInt("CONTACTNUM",
														contactNum).commit();
										if (contactNum != 0) {
											for (int i = mLastChoosed; i <= contactNum; i++) {
												String contactInfoStr = mSettings
														.getString(
																"Contact"
																		+ Integer
																				.toString(i + 1),
																"");
												mSettings
														.edit()
														.putString(
																"Contact"
																		+ Integer
																				.toString(i),
																contactInfoStr)
														.commit();
											}
										} else {
											// With the last recipient gone there is nothing to
											// shift, so only key 0 is emptied.
											mSettings
													.edit()
													.putString(
															"Contact"
																	+ Integer
																			.toString(contactNum),
															"").commit();
										}
										// The selection goes back to the first row before the list
										// is rebuilt from the new data.
										mLastChoosed = 0;
										initContactListView();
									}
								}).setNegativeButton("取消", null).show();
			} else if (v.getId() == R.id.btnAmount
					|| v.getId() == R.id.tvLblAmount_content) {
				number = 1;

				new AlertDialog.Builder(ProductShoppingActivity.this)
						.setTitle(R.string.msg_please_choose)
						.setItems(numberArr,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();
										tv_number.setText(numberArr[which]);
										// Stored as which + 1 to match the displayed numberArr
										// entry.
										number = which + 1;
									}
								}).show();

			} else if (v.getId() == R.id.btnAddtoCart) {
				Intent it = new Intent("Change");

				if (productDetailList != null) {
					productDetailList.clear();
				}
				// The holder keeps productInfo itself, so the new quantity is set on the product
				// shown; existing 2 plus picked 3 gives 5.
				productDetailList.add(productInfo);
				productDetailList.get(0).setProductPurchaseNum(
						number + productInfo.getProductPurchaseNum());
				it.putExtra("productInfo", productDetailList.get(0));
				sendBroadcast(it);
			} else if (v.getId() == R.id.tvcd_city
					|| v.getId() == R.id.btncd_city) {

				// Fills the form's city text from cityArr; the value is saved only when the form
				// is saved.
				new AlertDialog.Builder(ProductShoppingActivity.this)
						.setTitle("请选择")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(cityArr,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mTvCDCity.setText(cityArr[which]);

										dialog.dismiss();
									}
								}).show();
			}

		}

	}

	/**
	 * Back always closes the screen with result code 128 instead of walking back through the inner
	 * views.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinished = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(128);
			finish();
			isFinished = true;
		} else {
			isFinished = super.onKeyDown(keyCode, event);
		}
		return isFinished;
	}

	/**
	 * Handles both checkout replies: an empty strException and a non-null reply are required, a
	 * null result value or a code other than "0000" shows an error and brings back the list, and
	 * "0000" moves to the next step.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (null != xmlData && strException.equals("")) {
			if (null == xmlData.getResultValue()) {
				isRunning = false;
				Toast.makeText(
						this,
						getResources().getString(
								R.string.msg_error_net_no_response),
						Toast.LENGTH_SHORT).show();
				shoppingListLayout.setVisibility(View.VISIBLE);
				isRunning = false;

			} else if (xmlData.getResultValue().equals("0000")) {
				// After the first step, the second request is sent with the cart total plus the
				// reply's money; 3300 plus "500" gives 3800.
				if ("MallproductTransExpenses".equals(payInfo
						.getDoAction())) {
					payInfo.setDoAction("MalljfpaySubmitPayInfo");
					int amount = totalAmount
							+ Integer.parseInt(xmlData.getMoney());
					payInfo.getNetShoppingEx().setTransAmount(
							Integer.toString(amount));
					isRunning = false;
					startActionForQZ(getResources().getString(
							R.string.msg_wait_to_load));
				} else {
					// After the second step, payInfo carries the order id and decoded cash amount
					// into the payment screen, and this screen closes with 128.
					payInfo.setProductType("商品购买");
					payInfo.setTransactAmount(MoneyEncoder.decodeFormat(xmlData.getCashAmt()));
					payInfo.setMerchantId("0008000001");
					payInfo.setProductId("0000000000");
					payInfo.setOrderDesc(xmlData.getOrderId());

					Intent intent = new Intent();
					intent.setClass(ProductShoppingActivity.this,
							CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					startActivityForResult(intent, 0);

					setResult(128);

					finish();

					isRunning = false;

				}

			} else {
				isRunning = false;
				Toast.makeText(
						this,
						getResources().getString(R.string.msg_error)
								+ xmlData.getResultMessage(),
						Toast.LENGTH_SHORT).show();
				shoppingListLayout.setVisibility(View.VISIBLE);

			}

			// Reply values are cleared only after a reply was processed, not in the exception
			// branch.
			xmlData.cleanValue();
		} else {
			isRunning = false;
			Toast.makeText(this, strException, Toast.LENGTH_SHORT).show();
			shoppingListLayout.setVisibility(View.VISIBLE);
			isRunning = false;
		}
	}
}
