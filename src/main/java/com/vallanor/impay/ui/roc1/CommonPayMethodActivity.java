/*
 * Shows the payment-method screen for an order passed in as a PayInfo extra, and sends an order
 * request for the chosen method. onCreate fills in the product, amount and account rows and hides
 * method rows according to the merchant id. It also sets `index`, the selected method. The pay
 * button turns `index` into a payTool code, queues request parameters with AddHashMap and calls
 * startAction. The handleResult override then reads the reply according to payInfo's doAction and
 * opens a swiper or confirm screen. Results from those child screens come back through
 * onActivityResult and are passed on to the caller as result codes 128 or 130.
 */
package com.vallanor.impay.ui.roc1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.bbpos.blue.BbposM188Activity;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.itron.blue.ItronBlueAcivity;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class CommonPayMethodActivity extends BaseActivity {
	private ImageView imgView1;
	private ImageView imgView2;
	private ImageView imgView3;
	private ImageView ivAlipay;
	/**
	 * Selected pay method, matching the view tags 1 to 4. It is reset to 1 in onCreate and decides
	 * both the payTool code sent and the screen opened after a RequestOrder reply.
	 */
	private int index = 0;
	private TextViewOnClickListener listener_tv = null;
	/**
	 * Card returned by the card list screen; onDestroy clears it.
	 */
	private CardInfo cardInfo = null; 
	private RelativeLayout tv_method1;
	private RelativeLayout tv_method2;
	private RelativeLayout tv_method3;
	private TextView text_method2;
	private RelativeLayout rlLayout1,rlLayout2;
	private TextView tv_account;
	private Button btn_pay;
	private TextView tv_account_title;
	private TextView tv_product;
	private TextView tv_amount;
	private TextView tv_balance;

	/**
	 * The back key ends the screen with result code 130 before the superclass sees the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back go to the superclass untouched.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		LogUtil.printInfo("Constants.RESULT_BACK_LOTTERY");
		// Result code 130 tells the caller the user backed out of this screen.
		setResult(130);
		finish();
		// The superclass still receives the back event after finish has been requested.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * RESULT_OK carries a chosen card and triggers a new order request. Code 128 is passed
	 * straight up, and 129 is turned into 128 with result=success added.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode ==Activity.RESULT_OK) {
			if(data!=null){
				cardInfo =(CardInfo)data.getSerializableExtra("cardInfo");
				if(cardInfo!=null){
					// A card whose alias equals the union-account string pays with tool 03 and
					// card type 01. Any other card pays with tool 04 using its own index and id.
					if (cardInfo.getCardAliasName().equals(getResources().getString(R.string.text_union_account))) {
						payInfo.setDoAction("RequestOrder");
						payInfo.setCardType("01");
						payInfo.setPayTool("03");
						payInfo.setCardId("合并账户");
						sumbitOrder("03");
					}else{
						payInfo.setDoAction("RequestOrder");
						payInfo.setCardIdx(cardInfo.getCardIdx());
						payInfo.setCardId(cardInfo.getCardId());	
						payInfo.setPayTool("04");
						sumbitOrder("04");
					}
					// Sent only after sumbitOrder has queued every parameter.
					startAction(getResources().getString(R.string.msg_wait_to_load), false);
				}
			}
		}else if(resultCode == 128){
			setResult(128);
			finish();
		}
		else if(resultCode == 129){
			LogUtil.printInfo("RESULT_SUCCESS");
			// Reuses the launching intent, so the caller gets its own extras back plus
			// result=success.
			Intent it =getIntent();
			it.putExtra("result", "success");
			setResult(128,it);
			finish();

		}
		super.onActivityResult(requestCode, resultCode, data);

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay_method);
		initTitle(R.string.title_order);

		// If the extra is missing, payInfo is null and all merchant-specific setup below is
		// skipped.
		payInfo=(PayInfo)getIntent().getSerializableExtra("payInfo");
		initNetwork();
		listener_tv = new TextViewOnClickListener();


		tv_method1 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		// These integer tags are what TextViewOnClickListener switches on; tag 5 marks the pay
		// button.
		tv_method1.setTag(1);
		tv_method1.setOnClickListener(listener_tv);

		tv_method2 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
		tv_method2.setTag(2);
		tv_method2.setOnClickListener(listener_tv);

		tv_method3 = (RelativeLayout) findViewById(R.id.RelativeLayout03);
		tv_method3.setTag(3);
		tv_method3.setOnClickListener(listener_tv);
		text_method2 = (TextView)findViewById(R.id.tv_device_type);

		tv_account_title=(TextView)findViewById(R.id.tv_account_title);
		tv_account_title.setText(MessageFormat.format(getResources().getString(R.string.text_jfpal_account), getResources().getString(R.string.app_name)));

		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setTag(5);
		btn_pay.setOnClickListener(listener_tv);

		tv_product=(TextView) findViewById(R.id.tv_product);
		tv_account=(TextView) findViewById(R.id.tv_account);
		// Defaults to the BINDPHONENUM setting, or empty if unset; merchant 0004000001 overwrites
		// it later.
		tv_account.setText(mSettings.getString("BINDPHONENUM", ""));

		tv_amount = (TextView)findViewById(R.id.tv_amount);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		imgView1 = (ImageView) findViewById(R.id.img_bankcard);
		// Row 1 is drawn selected, to match index 1 below.
		imgView1.setImageResource(R.drawable.card_radio_a);
		imgView2 = (ImageView) findViewById(R.id.img_jfpal);
		imgView2.setImageResource(R.drawable.card_radio);
		imgView3 = (ImageView) findViewById(R.id.img_prepay_card);
		imgView3.setImageResource(R.drawable.card_radio);
		index = 1;
		if(payInfo!=null){
			if(payInfo.getMerchantId().equals("0001000001")){
				tv_product.setText(payInfo.getOrderDesc()+payInfo.getProductType());
			}else{
				tv_product.setText(payInfo.getProductType());
			}
			// Avoids a doubled currency sign: "12.00" is shown as "￥12.00", while "￥12.00" is
			// shown as is.
			if(payInfo.getTransactAmount().contains("￥")){
				tv_amount.setText((payInfo.getTransactAmount()));
			}else{
				tv_amount.setText("￥"+payInfo.getTransactAmount());
			}
			// Show only the pay methods allowed for this merchant/product
			if (payInfo.getMerchantId().equals("0002000001")){
				// For this merchant, rows 2 and 3 are hidden only when the card type is "online".
				// Merchants with empty branches keep all three rows.
				if((payInfo.getCardType().equals ("online"))){
				rlLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
				rlLayout2 = (RelativeLayout) findViewById(R.id.RelativeLayout03);
				if((payInfo.getCardType().equals ("online"))){
					rlLayout1.setVisibility(View.GONE);
					rlLayout2.setVisibility(View.GONE);
					imgView1.setVisibility(View.VISIBLE);
					index=1;
					}
				}
			}
			else if(payInfo.getMerchantId().equals("0003000002")){

			}
			else if (payInfo.getMerchantId().equals("0006000001")){
				// Rows 2 and 3 are hidden, leaving row 1 as the only method.
				rlLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
				rlLayout2 = (RelativeLayout) findViewById(R.id.RelativeLayout03);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
			}
			else if(payInfo.getMerchantId().equals("0007000002")){
				rlLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
				rlLayout2 = (RelativeLayout) findViewById(R.id.RelativeLayout03);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
			} 
			else if(payInfo.getMerchantId().equals("0003000008")){
				rlLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
				rlLayout2 = (RelativeLayout) findViewById(R.id.RelativeLayout03);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
			} 
			else if(payInfo.getMerchantId().equals("0002000003")){
				LogUtil.printInfo("======MERCHANT_TYPE_TRANSFER====");
				rlLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
				rlLayout2 = (RelativeLayout) findViewById(R.id.RelativeLayout03);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
			}
			else if(payInfo.getMerchantId().equals("0002000005")){
				LogUtil.printInfo("======MERCHANT_TYPE_TRANSFER====");
				rlLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
				rlLayout2 = (RelativeLayout) findViewById(R.id.RelativeLayout03);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
			}
			else if(payInfo.getMerchantId().equals("0002000004")
					||payInfo.getProductId().equals("0000040007")
					||payInfo.getProductId().equals("0000040008")
					||payInfo.getProductId().equals("0000040009")
					||payInfo.getProductId().equals("0000040010")
					||payInfo.getProductId().equals("0000040011")
					||payInfo.getProductId().equals("0000040012")
					||payInfo.getProductId().equals("0000040013")
					||payInfo.getProductId().equals("0000040014")
					||payInfo.getProductId().equals("0000040015")){

			}
			else if(payInfo.getMerchantId().equals("0002000002")){
				// Here rlLayout1 and rlLayout2 refer to rows 1 and 2, not rows 2 and 3 as in the
				// other branches.
				rlLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
				rlLayout2 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
				if(payInfo.getProductType().equals("当面付款")){
					rlLayout2.setVisibility(View.GONE);
					index=1;
				} 
				else if(payInfo.getProductType().equals("账户收款")){
					rlLayout2.setVisibility(View.GONE);
					index=1;
					// The phone number becomes the order description, which sumbitOrder later
					// sends as orderDesc.
					payInfo.setOrderDesc(payInfo.getPhoneNum());
				}
				else{
					// Other product types hide row 1 and preselect row 2, so pay uses tool 02.
					rlLayout1.setVisibility(View.GONE);
					imgView2.setImageResource(R.drawable.card_radio_a);
					index=2;
				}
			}
			else if(payInfo.getMerchantId().equals("0004000001")){
				rlLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
				rlLayout2 = (RelativeLayout) findViewById(R.id.RelativeLayout03);
				rlLayout1.setVisibility(View.GONE);
				rlLayout2.setVisibility(View.GONE);
				imgView1.setVisibility(View.VISIBLE);
				index=1;
				if(payInfo.getMerchantId().equals("0004000001")){
					// The account row shows the order description under the hint_jisheng_account
					// title.
					tv_account_title.setText(R.string.hint_jisheng_account);
					tv_account.setText(payInfo.getOrderDesc());
				}else if(payInfo.getMerchantId().equals("0002000002")){
					tv_account_title.setText(MessageFormat.format(getResources().getString(R.string.hint_jfpal_account), getResources().getString(R.string.app_name)));
					tv_account.setText(payInfo.getOrderDesc());

				}
			}
			else if(payInfo.getMerchantId().equals("0015000001")){
				rlLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
				rlLayout2 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
				rlLayout2.setVisibility(View.GONE);
				index=1;
				// Fixed order description that sumbitOrder will send for this merchant.
				payInfo.setOrderDesc("00");
			}
			else if(payInfo.getMerchantId().equals("0012000001")){

			} else if(payInfo.getMerchantId().equals("0002000006")){
				rlLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
				rlLayout2 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
				rlLayout2.setVisibility(View.GONE);
				index=1;
			} 
		}


	}

	@Override
	protected void onDestroy() {
		// Releases the inherited state, then drops this screen's listener and card before the
		// superclass teardown.
		clear();
		listener_tv = null;
		if(cardInfo!=null)cardInfo.clear();
		cardInfo =null;
		super.onDestroy();
	}


	/**
	 * Queues the parameters for a RequestOrder call. A blank orderDesc is sent as "oufei" and a
	 * blank remark as an empty string. The amount goes through MoneyEncoder.encodeToPost, and the
	 * payTool argument overrides any tool already set on payInfo.
	 */
	private void sumbitOrder(String payTool){
		payInfo.setPayTool(payTool);
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("merchantId", payInfo.getMerchantId());
		AddHashMap("productId", payInfo.getProductId());
		AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
		if(StringUtil.isBlank(payInfo.getOrderDesc())){
		AddHashMap("orderDesc", "oufei");
		}
		else{
			AddHashMap("orderDesc", payInfo.getOrderDesc());
		}
		AddHashMap("payTool", payTool);
		// an order looked up (QueryOrderActivity) is paid, not placed again
		if (getIntent().getStringExtra("queryOrderId") != null) {
			AddHashMap("orderId", getIntent().getStringExtra("queryOrderId"));
		}
		if(StringUtil.isBlank(payInfo.getOrderRemark())){
			AddHashMap("orderRemark", "");
		}else{
			AddHashMap("orderRemark", payInfo.getOrderRemark());
		}
	}
	/**
	 * Variant used for merchant 0003000002. It sends orderDesc and orderRemark without blank
	 * checks and adds cardid and cardNum.
	 */
	private void sumbitGameOrder(String payTool){
		payInfo.setPayTool(payTool);
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("merchantId", payInfo.getMerchantId());
		AddHashMap("productId", payInfo.getProductId());
		AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
		AddHashMap("orderDesc", payInfo.getOrderDesc());
		AddHashMap("payTool", payTool);
		AddHashMap("orderRemark", payInfo.getOrderRemark());
		AddHashMap("cardid", payInfo.getCardId());
		AddHashMap("cardNum", payInfo.getCardNum());

	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// A RequestOrder reply stores the order id, real amount and name on payInfo before payInfo
		// is handed to the next screen.
		if("RequestOrder".equals(payInfo.getDoAction())){
			payInfo.setOrderId(xmlData.getOrderId());
			payInfo.setRealAmt(xmlData.getRealAmt());
			payInfo.setMerchantName(xmlData.getRealName());
			if("即付宝刷卡器".equals(payInfo.getProductType())){
				// For this product type the order description is replaced by the returned order
				// id.
				payInfo.setOrderDesc(xmlData.getOrderId());
			}
			isRunning = false;
			LogUtil.printError(payInfo.getOrderDesc());
			Intent it = new Intent();
			if(index == 1){
				// Pick the swiper screen matching the configured device type
				int deviceType=mSettings.getInt("swiper_mode", 0);
				if(deviceType==0){
					it.setClass(CommonPayMethodActivity.this, SelfCheckSwiperActivity.class);
				}else if(deviceType==3008){
					it.setClass(CommonPayMethodActivity.this, ItronBlueAcivity.class);
				}else if(deviceType==3007){
					it.setClass(CommonPayMethodActivity.this, MyBlueAcivity.class);
				}else if(deviceType==3006||deviceType==3011){
						it.setClass(CommonPayMethodActivity.this, BlueSearchCheckAcivity.class);
				}
				else if(deviceType==3009){
					it.setClass(CommonPayMethodActivity.this, BbposM188Activity.class);
				}
				else if(deviceType==3010){
					it.setClass(CommonPayMethodActivity.this, V50BlueActivity.class);
				}					
				else{
					it.setClass(CommonPayMethodActivity.this, CommonPayConfirmActivity.class);
				}
			}else{
				// Every method other than 1 goes straight to the confirm screen.
				it.setClass(CommonPayMethodActivity.this, CommonPayConfirmActivity.class);


			}

				it.putExtra("payInfo", payInfo);
				// Request code 0; the child's result comes back to onActivityResult.
				startActivityForResult(it, 0);

			}
			else if ("JFPalAcctEnquiry".equals(payInfo.getDoAction())) {
				// The balance is shown decoded, but the comparison uses the raw balance string
				// against the encoded amount text, including any "￥" prefix.
				tv_balance.setText(MoneyEncoder.decodeFormat(xmlData.getBalanceValue()));
				String balance = xmlData.getBalanceValue();
				String amount = MoneyEncoder.encodeToPost(tv_amount.getText().toString());
				if(balance.compareTo(amount)<0){
					// This only acts when method 2 is selected: row 2 is greyed out and disabled,
					// selection falls back to method 1, and a not-enough-balance toast is shown.
					if(index==2){
						rlLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
						tv_method2.setEnabled(false);
						text_method2.setEnabled(false);
						text_method2.setTextColor(Color.GRAY);
						imgView1.setImageResource(R.drawable.card_radio_a);
						imgView2.setImageResource(R.drawable.card_radio);
						index = 1;
						showToastInfo(CommonPayMethodActivity.this,getResources().getString(R.string.msg_error_not_enough_balance), Toast.LENGTH_SHORT);
					}
				}
			}

		}

		/**
		 * Handles clicks on the method rows and the pay button, using the integer view tags set in
		 * onCreate. Tags 1 to 3 select a row and redraw the radio images so only that row looks
		 * selected. Tag 5 sends the order for the current index.
		 */
		class TextViewOnClickListener implements View.OnClickListener{
			@Override
			public void onClick(View view) {
				// Assumes every view using this listener carries an Integer tag.
				int tag = (Integer)view.getTag();
				LogUtil.printInfo(Integer.toString(tag));
				if(tag == 1){
					index = tag;
					imgView1.setImageResource(R.drawable.card_radio_a);
					imgView2.setImageResource(R.drawable.card_radio);
					imgView3.setImageResource(R.drawable.card_radio);
				}else if(tag == 2){
					index = tag;
					imgView1.setImageResource(R.drawable.card_radio);
					imgView2.setImageResource(R.drawable.card_radio_a);
					imgView3.setImageResource(R.drawable.card_radio);
				}else if(tag == 3){
					index = tag;
					imgView1.setImageResource(R.drawable.card_radio);
					imgView2.setImageResource(R.drawable.card_radio);
					imgView3.setImageResource(R.drawable.card_radio_a);
				}else if(tag == 4){
					// Tag 4 records method 4 but draws every radio unselected.
					index = tag;
					imgView1.setImageResource(R.drawable.card_radio);
					imgView2.setImageResource(R.drawable.card_radio);
					imgView3.setImageResource(R.drawable.card_radio);

				}else if(tag == 5){
					// Method 1 pays with tool 01. Merchant 0003000002 always uses sumbitGameOrder
					// instead of sumbitOrder.
					if(index == 1){
						payInfo.setDoAction("RequestOrder");
						if(payInfo.getMerchantId().equals("0003000002") ){
							sumbitGameOrder("01");
						}else{
							sumbitOrder("01");
						}
						startAction(getResources().getString(R.string.msg_wait_to_load), false);

					}
					else if(index == 2){
						payInfo.setDoAction("RequestOrder");
						// Card type 00 is set before the parameters are queued for tool 02.
						payInfo.setCardType("00");
						if(payInfo.getMerchantId().equals("0003000002")){
							sumbitGameOrder("02");
						}else{
							sumbitOrder("02");

						}
						startAction(getResources().getString(R.string.msg_wait_to_load), false);
					}
					else if(index == 4){
						payInfo.setDoAction("RequestOrder");
						if(payInfo.getMerchantId().equals("0003000002")){
							sumbitGameOrder("04");	
						}
						else{
							sumbitOrder("04");							
						}
						startAction(getResources().getString(R.string.msg_wait_to_load), false);
					}
					else{
						// Method 3 sends no request here; it opens the card list, and the order is
						// sent from onActivityResult once a card comes back.
						Intent it = new Intent(CommonPayMethodActivity.this, CommonPayCardListActivity.class);
						startActivityForResult(it, 0);
					}
				}
				else{
					// Any tag other than 1 to 5 opens the purchase swiper screen without waiting
					// for a result.
					Intent it = new Intent(CommonPayMethodActivity.this, PurchaseSwapperActivity.class);
					startActivity(it);
				}
			}

		}

	}
