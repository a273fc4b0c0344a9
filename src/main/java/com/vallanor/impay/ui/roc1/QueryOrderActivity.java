/*
 * The query button sends EnquiryOrder with the phone and order number. handleResult keeps the
 * reply's resultBean in order, fills the product, amount and status views, and shows the pay
 * button only when the order is unpaid. The pay button copies the order into payInfo as a
 * SubmitOrder and opens CommonPayMethodActivity with the order number; result 128 closes this
 * screen.
 */
package com.vallanor.impay.ui.roc1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * Order payment: looks an order up by its number (EnquiryOrder) and shows what it is for, its
 * amount and whether it is paid; an unpaid order is paid through CommonPayMethodActivity, which
 * names it in RequestOrder so that this order is paid and no other placed.
 */
public class QueryOrderActivity extends BaseActivity {
	private EditText et_code;
	private Button btn_pay;
	/**
	 * Holds the resultBean of the latest parsed EnquiryOrder reply. The pay button's listener
	 * reads it, and only handleResult makes the button visible, after a successful parse.
	 */
	private JSONObject order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_order);
		initTitle("订单支付");
		initNetwork();
		et_code = (EditText) findViewById(R.id.et_code);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_code.getText().toString().trim().length() == 0) {
					showToast(MessageFormat.format(getString(R.string.hint_sth_is_null), "订单号"));
					return;
				}
				// The pay button is hidden while a new query runs, so an order from an earlier
				// lookup cannot be paid under the new number.
				btn_pay.setVisibility(View.GONE);
				payInfo.setDoAction("EnquiryOrder");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("orderId", et_code.getText().toString().trim());
				startActionForJson(getString(R.string.msg_wait_to_query), false);
			}
		});
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payInfo.setDoAction("SubmitOrder");
				payInfo.setProductType(order.optString("productName"));
				// orderAmt goes through the same MoneyEncoder.decodeFormat conversion used for the
				// displayed amount, so the paid sum matches what was shown.
				payInfo.setTransactAmount(MoneyEncoder.decodeFormat(order.optString("orderAmt")));
				payInfo.setMerchantId(order.optString("merchantId"));
				payInfo.setProductId(order.optString("productId"));
				payInfo.setOrderDesc(order.optString("orderDesc"));
				Intent intent = new Intent(QueryOrderActivity.this, CommonPayMethodActivity.class);
				intent.putExtra("payInfo", payInfo);
				intent.putExtra("queryOrderId", order.optString("orderId"));
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		try {
			// A reply without a parsable resultBean is only logged, and the views and the previous
			// order stay unchanged.
			order = new JSONObject(xmlData.getJSONData()).getJSONObject("resultBean");
		} catch (Exception e) {
			LogUtil.printError("EnquiryOrder: " + e);
			return;
		}
		// Status "1" means paid. Any other value, including a missing one, counts as unpaid and
		// shows the pay button.
		boolean paid = "1".equals(order.optString("status"));
		((TextView) findViewById(R.id.tv_product)).setText("商品：" + order.optString("productName"));
		((TextView) findViewById(R.id.tv_amount)).setText("金额：" + MoneyEncoder.decodeFormat(order.optString("orderAmt")));
		((TextView) findViewById(R.id.tv_content)).setText(paid ? "订单已支付" : "订单未支付");
		btn_pay.setVisibility(paid ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 128 from the payment chain closes this screen too. Any other code leaves it open
		// so another order can be queried.
		if (resultCode == 128) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
