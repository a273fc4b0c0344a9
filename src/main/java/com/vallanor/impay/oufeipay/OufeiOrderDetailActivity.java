/*
 * Shows the cardno, cardpws and expiretime records of one order as a list. init takes the order
 * key either from a serialized OufeiOrderListInfo extra or from a '#'-joined string extra, adds it
 * as request parameters under the OFKMOrderDetailInfo action, and starts the request with a wait
 * message. handleResult parses the JSON reply with OufeiOrderDetailResponse and binds the records
 * to OrderDetailAdapter. When there is no data or parsing fails, it shows a dialog that closes the
 * screen.
 */
package com.vallanor.impay.oufeipay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

/**
 *定义游戏订单明细记录信息列表
 */
public class OufeiOrderDetailActivity extends BaseActivity{
	private ListView lv_order_detail;
	OufeiOrderListInfo info;
	private ArrayList<OufeiOrderDetailInfo> detailInfos = null;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oufei_order_detail);
		initNetwork();
		init();
	}
	public void init(){
		lv_order_detail = (ListView) findViewById(R.id.order_detail_lv);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("卡密信息");
		Intent intent = getIntent();
		info = (OufeiOrderListInfo) intent.getSerializableExtra("listInfo");
		String printInfo = intent.getStringExtra("printInfo");
		payInfo.setDoAction("OFKMOrderDetailInfo");
		// The listInfo extra wins when both extras are given. With neither extra, the request is
		// sent without biztrackno, ysdate or ystime.
		if(info != null){
			AddHashMap("biztrackno",info.getBizTrackNo());
			AddHashMap("ysdate",info.getYsdate());
			AddHashMap("ystime",info.getYstime());
		}else if(printInfo != null && !printInfo.equals("")){
			// 格式: 流水号#日期#时间
			String[] mStr = printInfo.split("#");
			// The string needs at least three parts. For "A#B#C", biztrackno is A, ysdate is B and
			// ystime is C, while fewer parts throw ArrayIndexOutOfBoundsException.
			AddHashMap("biztrackno",mStr[0]);
			AddHashMap("ysdate",mStr[1]);
			AddHashMap("ystime",mStr[2]);
		}
		startAction(getResources().getString(R.string.msg_wait_to_load), false);
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData){
		// Replies are handled only while the action is still OFKMOrderDetailInfo; under any other
		// action the method does nothing.
		if(payInfo.getDoAction().equals("OFKMOrderDetailInfo")){
			if(xmlData.getJSONData() != null){
				OufeiOrderDetailResponse detailResponse = new OufeiOrderDetailResponse();
				try {
					detailResponse.parseResponse(xmlData.getJSONData());
					detailInfos = detailResponse.getOrderDetailInfos();
					// An empty records array sets no adapter and shows no dialog, so the list
					// stays blank.
					if(null != detailInfos && detailInfos.size() > 0){
						lv_order_detail.setAdapter(new OrderDetailAdapter());
					}
					
					
				} catch (ParseException e) {
					e.printStackTrace();
					showIsNullDialog("数据解析失败");
				}
				
			}else{
				showIsNullDialog("没有您要查询的数据") ;
				return;
			}
		}
		
	}
	/**
	 * 显示无数据提示框
	 */
	private void showIsNullDialog(String msg){
		// setCancelable(false) is applied after show(), so back presses and outside taps do not
		// close the dialog. Only the OK button closes it, and the button also finishes the activity.
		new AlertDialog.Builder(this).setTitle(R.string.hint_info)
		.setIcon(R.drawable.icon_failed)
		.setMessage(msg)
		.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() 
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) 
	        {
	        	OufeiOrderDetailActivity.this.finish();
	        }
	    }).show().setCancelable(false);
	}
	
	class OrderDetailAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The adapter is attached only after detailInfos was found non-null and non-empty.
			// getCount and getView read the field directly, so they reflect any later
			// reassignment.
			return detailInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return detailInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and only its three text views are refilled, so a layout is
			// inflated only when no row is available for reuse.
			if (null == convertView) {
				convertView = OufeiOrderDetailActivity.this.getLayoutInflater().inflate(R.layout.oufei_order_detail_list, null);
			}
			TextView cardno = (TextView)convertView.findViewById(R.id.cardno);
			TextView cardpws = (TextView)convertView.findViewById(R.id.cardpws);
			TextView expiretime = (TextView)convertView.findViewById(R.id.expiretime);
			
			cardno.setText(detailInfos.get(position).getCardno());
			cardpws.setText(detailInfos.get(position).getCardpws());
			expiretime.setText(detailInfos.get(position).getExpiretime());
			return convertView;
		}
		
	}

}
