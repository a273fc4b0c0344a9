/*
 * Shows the details of one flight order. The order id, amount and state arrive in the Intent from
 * the list screen, and the id is sent as a "YJAriOrderDetailQuery" request. When the reply reports
 * RESULT "0", handleResult fills the text views from the first flight segment and the Intent
 * values.
 */
package com.vallanor.impay.flight;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 机票详情信息界面
 */
public class FlightOrderMessageActivity extends BaseActivity{
    /**
     * Filled only in handleResult after a successful reply.
     */
    private TextView flight_city,flight_order,flight_date_tv,flight_name_tv,flight_state,flight_money;
    /**
     * Taken from the Intent and shown as they came, not from the detail reply.
     */
    private String orderAmount, orderSeat;
    /**
     * Set from the reply; the city, flight and date fields come from the first segment only.
     */
    private String orderid,startCity,endCity,flight_name,flight_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_order_message);

        initTitle("机票订单详情");
        // Network setup comes before the request is sent, in the same order as on the list screen.
        initNetwork();
        String orderId = getIntent().getStringExtra("orderId");
        orderAmount = getIntent().getStringExtra("orderAmount");
        orderSeat = getIntent().getStringExtra("orderSeat");
        flight_city= (TextView) findViewById(R.id.flight_city);
        flight_order= (TextView) findViewById(R.id.flight_order);
        flight_date_tv= (TextView) findViewById(R.id.flight_date);
        flight_name_tv= (TextView) findViewById(R.id.flight_name);
        flight_state= (TextView) findViewById(R.id.flight_state);
        flight_money= (TextView) findViewById(R.id.flight_money);

        // Without an order id no request is sent and the views stay empty.
        if(orderId !=null){
            orderlistrequest1(orderId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData){
        if (null != xmlData.getJSONData()) {

            if(payInfo.getDoAction().equals("YJAriOrderDetailQuery")){
                try{
                    JSONParser parser = new JSONParser();
                    // A parse failure is only logged, so the screen stays blank and no toast is
                    // shown.
                    JSONObject obj = (JSONObject) parser.parse(xmlData.getJSONData());
                    if(obj != null && obj.containsKey("resultBean")){
                        JSONObject resultBean = (JSONObject) obj.get("resultBean");
                        if(resultBean != null && resultBean.containsKey("RESULT")){
                            // Any RESULT other than "0" shows a failure toast and leaves the views
                            // unchanged.
                            if(resultBean.get("RESULT").equals("0")){
                                orderid = (String) resultBean.get("ORDERID");
                                JSONArray jsonArray = (JSONArray) resultBean.get("ORDER_BUSINESS");
                                // 只取第一段航程
                                if (jsonArray.size() > 0){
                                    JSONObject startJson = (JSONObject) jsonArray.get(0);
                                    startCity = (String) startJson.get("DEP");
                                    endCity  = (String) startJson.get("ARR") ;
                                    flight_name = (String) startJson.get("FLIGHT");
                                    flight_date = (String) startJson.get("GO_DATE");
                                }

                                flight_city.setText(startCity+"-"+endCity);
                                flight_order.setText(orderid);
                                flight_date_tv.setText(flight_date);
                                // Shows the result of FlightQryInfo.getFlihtName for the flight
                                // code, a hyphen, then the code itself.
                                flight_name_tv.setText(FlightQryInfo.getFlihtName(flight_name)+"-"+flight_name);
                                // orderSeat holds the order STATE passed in by the list screen.
                                flight_state.setText(orderSeat);
                                flight_money.setText(orderAmount);
                            }else {
                                showToastInfo(this, "获取详情失败", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }catch (ParseException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 订单详情查询
     */
    private void orderlistrequest1(String orderId){
        // handleResult accepts only replies tagged with this action name.
        payInfo.setDoAction("YJAriOrderDetailQuery");
        AddHashMap("c_mobile", payInfo.getPhoneNum());//手机号
        AddHashMap("orderId", orderId);//订单的唯一标识
        startAction(getResources().getString(R.string.msg_wait_to_load),false);
    }


}
