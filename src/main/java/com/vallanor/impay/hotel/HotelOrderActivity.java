/*
 * Shows one past hotel order, read from the "hotel" extra, as a block of labelled lines. It sends
 * no request, so handleResult has nothing to do.
 */
package com.vallanor.impay.hotel;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 一条酒店历史订单的详情（extra "hotel" = HotelHistory）。
 */
public class HotelOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_order_detail);
		initTitle(R.string.title_hotel_order_info);
		HotelHistory order = (HotelHistory) getIntent().getSerializableExtra("hotel");
		// Without the extra, the view keeps the layout's own text. An order whose fields are null
		// shows the text null on those lines.
		if (order != null) {
			((TextView) findViewById(R.id.tv_content)).setText("订单号：" + order.getOrderid()
					+ "\n酒店：" + order.getHotelname()
					+ "\n房型：" + order.getRoomtypename()
					+ "\n房间数：" + order.getRoomcount()
					+ "\n入住：" + order.getArrivedate()
					+ "\n离店：" + order.getLeavedate()
					+ "\n总价：￥" + order.getTotalprice()
					+ "\n下单时间：" + order.getOrderdate() + " " + order.getOrdertime());
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
