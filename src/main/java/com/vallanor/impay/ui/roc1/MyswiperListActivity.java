/*
 * Lists the user's bound card readers and cards fetched from the server. onCreate attaches an
 * adapter over an empty list and sends a QueryBindTerminalAndCard request with the stored
 * BINDPHONENUM. handleResult parses the JSON reply with MySwiperResponse and hands the new list to
 * the adapter, which redraws. Each row's layout depends on its type: "0" gives a reader row with
 * the terminal id, and any other value gives a card row with the card number and a bank icon.
 */
package com.vallanor.impay.ui.roc1;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.protocol.MySwiperList;
import com.vallanor.impay.protocol.MySwiperResponse;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

/**
 * 我的刷卡器列表
 */
public class MyswiperListActivity extends BaseActivity{
    
    private SwiperListAdapter swiperAdapter;
    private ArrayList<MySwiperList.SwiperInfo> swiperInfos = new  ArrayList<MySwiperList.SwiperInfo>();

    private ListView mswiperInfo = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myswiper);
		initTitle(getResources().getString(R.string.title_my_swiper));
		
		mswiperInfo = (ListView) findViewById(R.id.lvfi);
		// The adapter starts with the empty field list. Rows appear only after handleResult passes
		// the server list in through setSwiperInfos.
		swiperAdapter  = new SwiperListAdapter(getApplicationContext(),swiperInfos);
		mswiperInfo.setAdapter(swiperAdapter);
		initNetwork();
        // handleResult checks for this action name to recognise the reply; with no stored number,
        // an empty string is sent.
        payInfo.setDoAction("QueryBindTerminalAndCard");
        AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
        startAction(getResources().getString(R.string.msg_wait_to_query_balance),true);
	}

	
	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {
		if(payInfo.getDoAction().equals("QueryBindTerminalAndCard")){
            String jsonStr = mEXMLData.getJSONData();
            LogUtil.printInfo(jsonStr);
            MySwiperResponse swiperResponse = new MySwiperResponse();
             // A reply that fails to parse shows the server-error toast and leaves the list as it
             // was.
             try {
                    swiperResponse.parseResponse(jsonStr);
             } catch (ParseException e) {
                    e.printStackTrace();
                    showToastInfo(this, "服务器响应异常", Toast.LENGTH_SHORT);
                    return;
              }
              // The field is replaced rather than filled, so the list given to the adapter at
              // creation stops being the one shown.
              swiperInfos = swiperResponse.getMySwiperList().getSwiperinfo();
              
              swiperAdapter.setSwiperInfos(swiperInfos);
        }
	}
	
	private class SwiperListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        ArrayList<MySwiperList.SwiperInfo> listInfos = new ArrayList<MySwiperList.SwiperInfo>();
        private Context context;

        /**
         * Keeps a reference to the caller's list, so rows follow that list object until
         * setSwiperInfos swaps it.
         */
        public SwiperListAdapter(Context context,ArrayList<MySwiperList.SwiperInfo> swiperInfos){
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.listInfos=swiperInfos;
        }
        
        /**
         * notifyDataSetChanged makes the ListView ask again for the count and every visible row.
         */
        public void setSwiperInfos(ArrayList<MySwiperList.SwiperInfo> swiperInfos){
               this.listInfos=swiperInfos;
               this.notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
                // A null list counts as zero rows, so a reply with no list shows an empty view
                // here.
                return listInfos!=null?listInfos.size():0;
        }
        
        @Override
        public Object getItem(int arg0) {
                return listInfos.get(arg0);
        }
        
        @Override
        public long getItemId(int arg0) {
                // Ids come from each item's hashCode, not its position.
                return listInfos.get(arg0).hashCode();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View   view ;
        	// convertView is ignored and a row is inflated on every call, so a recycled view built
        	// from the other layout is never filled with the wrong children.
        	if("0".equals(listInfos.get(position).getType()))
        	{	
        		view = inflater.inflate(R.layout.list_items_myswiper, parent, false);
        		TextView tv_swiper = (TextView) view.findViewById(R.id.tv_swiper);
        		tv_swiper.setText("刷卡器  "+listInfos.get(position).getTerminalId());
        	}
        	else
        	{
        		view = inflater.inflate(R.layout.list_items_myswiper1, parent, false);
        		TextView tv_card = (TextView) view.findViewById(R.id.tv_card);
        		ImageView iv_bank = (ImageView) view.findViewById(R.id.iv_bank);
        		tv_card.setText(listInfos.get(position).getCardNo());
        		// Icons are drawables named bank_ plus the bank id, and getIdentifier returns 0
        		// when none exists. For example, bankId 999 with no bank_999 drawable falls back
        		// to bank_000.
        		int id = getResources().getIdentifier("bank_" + listInfos.get(position).getBankId(), "drawable", getPackageName());
        		if(id == 0){
        			id = getResources().getIdentifier("bank_000", "drawable", getPackageName());
        		}
        		iv_bank.setImageResource(id);
        	}
        	
        	
      	  return view;
        }

        
       
}
}
