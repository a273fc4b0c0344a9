/*
 * Shows one flight's summary and a list of its cabin options, both read from the FlightInfo passed
 * in the "flightQryInfo" extra. Each FlightInfoDetail becomes one row showing seat type with
 * discount, remaining count and sale price, in the same order as getFlightInfoDetails(). Tapping a
 * row opens FlightFillTableOneActivity with the flight and the chosen detail. When that screen
 * returns result code 128, this one sets the same result and finishes, passing it back to its own
 * caller. The activity records itself in BaseActivity.acticityContext on both create and resume.
 */
package com.vallanor.impay.flight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FlightChooseAirCompanyActivity extends Activity {

	private String[] airlineCompanyArr;
	private TextView tv_flight_no;//航班号
	private TextView depart_city; //出发城市
	private TextView depart_date; //出发日期
	private TextView arr_city;    //到达城市
	private TextView depart_time; //起飞时间
	private TextView arr_time;    //到达时间
	private ListView mLvAirCompany;
	
	private FlightInfo flightInfo;
	Intent intent;
	Bundle bundle;
	private SimpleAdapter listItemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.flightaircompanychoose1);
        
        BaseActivity.acticityContext=this;
        
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// The gradient runs from white at the top to light gray at 20 pixels down, and CLAMP keeps
		// any text below that light gray.
		Shader mShader = new LinearGradient(0, 0, 0, 20, Color.WHITE, Color.LTGRAY,
		Shader.TileMode.CLAMP);
		tv_title.getPaint().setShader(mShader);
	 	tv_title.setText(R.string.title_flight);
	 	
	 	intent=getIntent();
        bundle=intent.getExtras();
        // getExtras() is used without a null check, so this screen must be started with extras; a
        // missing "flightQryInfo" only leaves the header empty and the list blank.
        flightInfo=(FlightInfo)bundle.getSerializable("flightQryInfo");
        
        tv_flight_no=(TextView)findViewById(R.id.tv_flight_no);
        depart_city=(TextView)findViewById(R.id.depart_city);
        depart_date=(TextView)findViewById(R.id.depart_date);
        arr_city=(TextView)findViewById(R.id.arr_city);
        depart_time=(TextView)findViewById(R.id.depart_time);
        arr_time=(TextView)findViewById(R.id.arr_time);
        mLvAirCompany = (ListView) super.findViewById(R.id.lvfac);
        
 
        if(flightInfo != null){
        	tv_flight_no.setText(FlightQryInfo.getFlihtName(flightInfo.getFlight())+"-"+flightInfo.getFlight());
        	depart_city.setText(flightInfo.getStartCity());
            depart_date.setText(flightInfo.getDate());
            arr_city.setText(flightInfo.getEndCity());
            depart_time.setText(flightInfo.getGo_time());
            arr_time.setText(flightInfo.getTo_time());
            
        }
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        if(flightInfo != null){
        	if(flightInfo.getFlightInfoDetails() != null){
                for(int i=0;i<flightInfo.getFlightInfoDetails().size();i++){
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    FlightInfoDetail detail = flightInfo.getFlightInfoDetails().get(i);
                    // zk is split into tens and units digits, so "85" prints as "8.5折"; an empty
                    // string or "0" prints "无优惠", and a non-numeric value throws
                    // NumberFormatException.
                    if(detail.getZk().equals("") || 
                    		detail.getZk().equals("0")){
                    	map.put("aircompany_items_ptype",FlightInfoDetail.getSeatTypeString(detail.getSeat())+"无优惠");
                    }else{
                    	map.put("aircompany_items_ptype",FlightInfoDetail.getSeatTypeString(detail.getSeat())+Integer.valueOf(detail.getZk()).intValue()/10+"."
                				+Integer.valueOf(detail.getZk()).intValue()%10+"折");
                    }
                    map.put("aircompany_items_num", FlightInfoDetail.getNumFlightDetail(detail.getCount()));
                    map.put("aircompany_items_money", "￥"+detail.getPrice_sale());
                    listItem.add(map);
                }
            }
        }
        
        // SimpleAdapter pairs each map key with the view id at the same array index.
        listItemAdapter = new SimpleAdapter(this, listItem, R.layout.list_items_aircompany,
            new String[] { "aircompany_items_ptype", "aircompany_items_num", "aircompany_items_money" },
            new int[] { R.id.aircompany_items_ptype, R.id.aircompany_items_num, R.id.aircompany_items_money });

     // add and refresh
        mLvAirCompany.setAdapter(listItemAdapter);
        
        mLvAirCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
            	Bundle bundle = new Bundle();
				Intent intent = new Intent(FlightChooseAirCompanyActivity.this, FlightFillTableOneActivity.class);
            	bundle.putSerializable("flightInfo", flightInfo);
            	// position indexes getFlightInfoDetails() directly because rows were added one per
            	// detail in that order; with a null flightInfo the list is empty, so no click
            	// reaches here.
            	bundle.putSerializable("flightCabinInfo", (Serializable) flightInfo.getFlightInfoDetails().get(position));
            	intent.putExtras(bundle);
    			startActivityForResult(intent,0);
            }  
        });
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//把当前内存中的Activity存放住以便其它类调用
        BaseActivity.acticityContext=this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, not requestCode, and any code other than 128 leaves this
		// screen open.
		switch (resultCode) {
		case 128:
			setResult(128);
			this.finish();
		default:
			break;
		}
	}
}
