/*
 * Shows one order passed in the Intent: its header fields, the commodity lines fetched from the
 * server, and, for an order awaiting payment on the buy side, buttons to pay or cancel. onCreate
 * fills the header from the Order and the ordertype extra, then requestDetail asks for the
 * commodity lines. The detail and cancel requests share handleResult, which tells their replies
 * apart by the action name last set on payInfo. Paying hands payInfo to CommonPayMethodActivity,
 * and this page closes when that activity returns code 128.
 */
package com.vallanor.impay.myshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetailsActivity extends BaseActivity implements View.OnClickListener{
	Order order;
	ListView lvDetails;
	List<OrderCommodity> detailList;
	DetailsAdapter adapter;
	TextView tvOrdNo,tvStatus,tvAmount,tvSeller, tvOrderTime, tvPayTime,tvTitle;
	LinearLayout layoutPay,layoutPayTime;
	Button btnPay,btn_add;
	/**
	 * onCreate overwrites this with the Intent extra, which can be null; the check before showing
	 * the buyer handles that.
	 */
	String ordertype="1"; //1 买单；2 卖单
	@Override
    protected void onCreate(Bundle savedInstanceState)    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_details);		
		initTitle("订单详情");
        initNetwork();
        detailList = new ArrayList<OrderCommodity>();
        layoutPayTime = (LinearLayout)findViewById(R.id.layoutPayTime);
        tvOrdNo = (TextView)findViewById(R.id.tvOrdNo);
        tvStatus = (TextView)findViewById(R.id.tvStatus);
        tvAmount = (TextView)findViewById(R.id.tvAmount);
        tvSeller = (TextView)findViewById(R.id.tvSeller);
        tvOrderTime = (TextView)findViewById(R.id.tvOrderTime);
        tvPayTime = (TextView)findViewById(R.id.tvPayTime);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        layoutPay = (LinearLayout)findViewById(R.id.layoutPay);
        btnPay = (Button)findViewById(R.id.btnPay);
        btnPay.setOnClickListener(this);
        
        lvDetails = (ListView)findViewById(R.id.lvDetails);
        adapter = new DetailsAdapter(this,lvDetails);
        adapter.setList(detailList);
        lvDetails.setAdapter(adapter);
        btn_add = (Button)findViewById(R.id.btn_add);
        btn_add.setText("取消订单");
        btn_add.setOnClickListener(this);
        // The Order is read back from the Serializable extra that MyOrderActivity put under
        // key_order; if it is absent, the header stays empty and no query is sent.
        order = (Order) getIntent().getSerializableExtra(MyOrderActivity.key_order);
        ordertype=getIntent().getStringExtra(MyOrderActivity.KEY_ORDERTYPE);
        
        if(order!=null){           
        	tvOrdNo.setText(order.getOrderno());
        	// Status "2" shows the pay area and the cancel button; "3" shows the pay time; "4"
        	// sets the cancelled label; any other status leaves tvStatus unset.
        	if(order.getOrderstatus().equals("2")){
        		//待支付
        		 layoutPay.setVisibility(View.VISIBLE);
        		 btn_add.setVisibility(View.VISIBLE);
        		 tvStatus.setText("待支付");
        	}else{
        		layoutPay.setVisibility(View.GONE);
        		btn_add.setVisibility(View.INVISIBLE);
        	}
        	 if(order.getOrderstatus().equals("3")){
        		 layoutPayTime.setVisibility(View.VISIBLE);
        		 tvStatus.setText("已支付");
        		 // Both date and time must have the exact lengths getDateTime checks, otherwise it
        		 // returns null and the text is set to null.
        		 tvPayTime.setText(getDateTime(order.getPaydate(),order.getPaytime()));
        	 }else{
        		 layoutPayTime.setVisibility(View.GONE);
        	 }
        	 if(order.getOrderstatus().equals("4")){
        		 tvStatus.setText("已取消");
        	 }
        	 // For a sell-side order the pay area and cancel button are hidden whatever the
        	 // status, and the party shown is the buyer.
        	 if(ordertype!=null && ordertype.equals("2")){
        		 btn_add.setVisibility(View.INVISIBLE);
        		 layoutPay.setVisibility(View.GONE);
        		 tvTitle.setText("买家");
        		 tvSeller.setText(order.getBuyersno());
        	 }else{
        		 tvSeller.setText(order.getSellerno());
        	 }
        	 tvAmount.setText("￥"+MoneyEncoder.getPrice(order.getCommoditypriceamount()));
        	 tvOrderTime.setText(getDateTime(order.getOrderdate(),order.getOrdertime()));
        	// The detail query runs only here, after the null check, because requestDetail reads
        	// the order number.
        	requestDetail();
        }
     
	}
	private void requestDetail(){
	 	payInfo.setDoAction("YJOrderQueryDetail");
		// The order number, not the id field, is sent as orderId.
		AddHashMap("orderId", order.getOrderno());
		startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);		
	}
	private void requestCancel(){
	 	// handleResult recognises this reply by the action name YJUpdateOrder that is set here.
	 	payInfo.setDoAction("YJUpdateOrder");
		AddHashMap("orderId", order.getOrderno());
		startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);		
	}
	@Override
	public void onClick(View v) {
		 switch(v.getId()){
	        case R.id.btn_add:
	        	 dialogCancel(); 
	        	 break;
	        case R.id.btnPay:
	        	 dialogPay();
	        	 break;
	        default:
	        	break;
		 }
	}
	
	/**
	 * Only the positive button sends the cancel request; the negative one just closes the dialog.
	 */
	private void dialogCancel(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);   
  	  	builder.setMessage("确认取消订单吗？");   
	    builder.setTitle("提示");   
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
	        public void onClick(DialogInterface dialog, int which) {   
	            dialog.dismiss();   
	            requestCancel();
	        }   
	    });   
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
	        public void onClick(DialogInterface dialog, int which) {   
	            dialog.dismiss();   
	        }   
	    });   
	    builder.create().show();   
	}
	
	private void dialogPay(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);   
  	  	builder.setMessage("确认支付订单吗？");   
	    builder.setTitle("提示");   
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
	        public void onClick(DialogInterface dialog, int which) {   
	        	// These payInfo fields are set only after the user confirms. Changing the action
	        	// to SubmitOrder also means a later reply is no longer treated as a cancel reply.
	        	payInfo.setDoAction("SubmitOrder");
		  		payInfo.setProductType("商城支付");
		  		// Uses the same yuan-prefixed format as the amount in the header.
		  		payInfo.setTransactAmount("￥"+ MoneyEncoder.getPrice(order.getCommoditypriceamount()));
		  		payInfo.setMerchantId("0002000002");
		  		payInfo.setProductId("0000000002");
		  		// The seller number goes into the order description and the order number into the
		  		// comment, so the payment carries both.
		  		payInfo.setOrderDesc(order.getSellerno());
		  		payInfo.setComment(order.getOrderno());
		  		Intent intent = new Intent();
                intent.setClass(MyOrderDetailsActivity.this, CommonPayMethodActivity.class);
                intent.putExtra("payInfo", payInfo);
                // Request code 0 is sent, but onActivityResult does not check the request code.
                startActivityForResult(intent,0);
	        }   
	    });   
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
	        public void onClick(DialogInterface dialog, int which) {   
	            dialog.dismiss();   
	        }   
	    });   
	    builder.create().show();   
	}
	
	// result code 128 from the payment page closes this page as well
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is -1, so every result code other than 128 keeps this page open.
		if ( Activity.RESULT_OK != resultCode && 128 == resultCode ) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (xmlData.getResultValue().equals("0000" ))
        {
			try {
				String jsonText = xmlData.getJSONData();
				if(jsonText!=null && !jsonText.equals("")){
					JSONObject jsonObject = new JSONObject(jsonText);				
					JSONArray listJson = jsonObject.getJSONArray("data");
					// A reply counts as a cancel result only when the last action was
					// YJUpdateOrder and data holds exactly one element; every other reply is read
					// as commodity lines.
					if (payInfo!=null && payInfo.getDoAction().equals("YJUpdateOrder") && listJson.length()==1) {
							
							// A flag of "1" means success. The page finishes in both cases, so
							// MyOrderActivity reloads its list in onResume.
							if(listJson.getJSONObject(0).get("flag").equals("1")){
								showToast("取消订单成功!");
							}else{
								showToast("取消订单失败!");
							}
							finish();
					}else{
						// Parsed lines are appended to detailList, which the adapter already
						// holds, so setList passes it the same list again before the refresh.
						if(listJson.length()>0){
							for(int i=0;i< listJson.length();i++){
								JSONObject json =listJson.getJSONObject(i);
								OrderCommodity order = new OrderCommodity();
								order.setId(json.getString("id"));
								order.setCommoditydescri(json.getString("commoditydescri"));
								order.setCommodityprice(json.getString("commodityprice"));
								order.setCommodityid(json.getString("commodityid"));
								order.setCommoditycount(json.getString("commoditycount"));
								order.setOrderid(json.getString("orderid"));
								order.setCommoditytype(json.getString("commoditytype"));
								order.setCommodityname(json.getString("commodityname"));
								detailList.add(order);
							}
	
							adapter.setList(detailList);
							adapter.notifyDataSetChanged();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }else{
        	showToast("网络异常查询失败");
        }
	}
	/**
	 * Turns an eight-digit date and a six-digit time into one display string, for example
	 * "12345678" and "123456" give "1234-56-78 12:34:56". It returns null if either input is null
	 * or has the wrong length, and it does not check that the characters are digits.
	 */
	public static String getDateTime(String date, String time){
		 String result=null;
		 if(date==null ||time==null || date.length()!=8 || time.length()!=6){
			 return null;
		 }
		 String[] dateAry ={date.substring(0, 4),date.substring(4, 6),date.substring(6, 8)};
		 String d = dateAry[0]+"-"+dateAry[1]+"-"+dateAry[2];
		 String[] timeAry ={time.substring(0, 2),time.substring(2, 4),time.substring(4, 6)};
		 String t = timeAry[0]+":"+timeAry[1]+":"+timeAry[2];
		 result= d+" "+t;
		 return result;
	}
    /**
     * Keeps the ListView so the image callback can find the row's ImageView by its URL tag after
     * an asynchronous load.
     */
    class DetailsAdapter extends BaseAdapter{
    	LayoutInflater inflater;
		List<OrderCommodity> list = new ArrayList<OrderCommodity>();
		ListView listView;
    	public DetailsAdapter(Context context,ListView listView) {
    		inflater = LayoutInflater.from(context);
    		this.listView=listView;
		}
    	
    	public void setList(List<OrderCommodity> list){
    		this.list=list;
    	}
		@Override
		public int getCount() {
			return list!=null?list.size():0;
		}
		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView= inflater.inflate(R.layout.order_details_list_item, null);
				holder = new ViewHolder();			
				holder.ivIcon = (ImageView)convertView.findViewById(R.id.ivIcon);
				holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
				holder.tvNum = (TextView)convertView.findViewById(R.id.tvNum);
				holder.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The empty-string test comes first and is safe on null; rows with a null or empty
			// commodity id skip image loading.
			if(! "".equals(list.get(position).getCommodityid()) && list.get(position).getCommodityid() !=null){
				// The picture URL is the base URL plus the commodity id and flag=1.
				String url = Constants.BASE_PIC_RELEASE_URL+"id="+list.get(position).getCommodityid()+"&flag=1";
				// Tagging the view with its URL lets the callback find it only while it still
				// shows that URL, so a recycled row tagged with another URL is left alone.
				holder.ivIcon.setTag(url);	
				Bitmap bitmap = AsyncImageLoader.loadHotelDrawable(url, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView)listView.findViewWithTag(imageUrl) ;
						if (imageDrawable != null && imageViewByTag != null) {
							imageViewByTag.setBackgroundDrawable(new BitmapDrawable(imageDrawable));			
						}				
					}					
				});
				// When the loader returns no bitmap, the default icon is shown until the callback,
				// if it is called, sets the loaded image.
				if(bitmap==null){
					holder.ivIcon.setBackgroundResource(R.drawable.defaultuser);					
				}else{
					holder.ivIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
			holder.tvName.setText(list.get(position).getCommodityname());
			holder.tvNum.setText(list.get(position).getCommoditycount());
			// Each line's price is formatted with MoneyEncoder.getPrice and prefixed with the yuan
			// sign, like the order total.
			holder.tvPrice.setText("￥"+MoneyEncoder.getPrice(list.get(position).getCommodityprice()));
			return convertView;
		}
		class ViewHolder{
			ImageView ivIcon;
			TextView tvName,tvNum,tvPrice;
		}
    }
}
