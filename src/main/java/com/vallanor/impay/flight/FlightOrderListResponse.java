/*
 * Turns the "resultBean" object of a flight order list reply into a FlightOrderList with paging
 * fields and one bean per order row, which the list screen reads through getFlightOrderList.
 */
package com.vallanor.impay.flight;

import com.vallanor.impay.protocol.QZResponseMessage;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 机票订单列表查询响应
 */
public class FlightOrderListResponse extends QZResponseMessage {


    /**机票订单列表查询结果 */
    private FlightOrderList FlightOrderList;

    @Override
    protected void parseBody(JSONObject obj) throws ParseException {
        // A missing resultBean stops parsing with a ParseException before the field is set, so the
        // getter then returns null.
        JSONObject resultBean = (JSONObject) obj.get("resultBean");
        if(resultBean==null){
            throw new ParseException(2);
        }

        FlightOrderList = new FlightOrderList();
        // Only RESULT "0" fills the object; for any other code an empty FlightOrderList is kept,
        // with RESULT left unset.
        if ("0".equals(resultBean.get("RESULT"))) {
            FlightOrderList.setRESULT((String) resultBean.get("RESULT"));//获取查询结果

            FlightOrderList.setTOTAL((String) resultBean.get("TOTAL")); //获取总计条数
            // TOTALPAGE stays a string; the list screen parses it to decide when the last page is
            // reached.
            FlightOrderList.setTOTALPAGE((String) resultBean.get("TOTALPAGE"));
            FlightOrderList.setPAGESIZE((String) resultBean.get("PAGESIZE"));
            FlightOrderList.setPAGE((String) resultBean.get("PAGE"));
            // Each DATA element becomes one bean in array order, and every field is cast to
            // String, so the server must send them as JSON strings.
            JSONArray trains = (JSONArray) resultBean.get("DATA");
            ArrayList<FlightOrderList.FlightOrderListBean> orderbean=new ArrayList<FlightOrderList.FlightOrderListBean>();
            for (int i = 0; i < trains.size(); i++) {
                JSONObject tra = (JSONObject) trains.get(i);
                FlightOrderList.FlightOrderListBean orderInfo = new FlightOrderList.FlightOrderListBean();
                orderInfo.setPTYPE((String) tra.get("PTYPE"));
                orderInfo.setZL_BILL_NO((String) tra.get("ZL_BILL_NO"));
                orderInfo.setFLIGHT((String) tra.get("FLIGHT"));
                orderInfo.setORDERID((String) tra.get("ORDERID"));
                orderInfo.setORDER_TIME((String) tra.get("ORDER_TIME"));
                orderInfo.setSTATE((String) tra.get("STATE"));
                orderInfo.setAMOUNT((String) tra.get("AMOUNT"));
                orderInfo.setTRAIN_NO((String) tra.get("TRAIN_NO"));
                orderInfo.setGO_DATE((String) tra.get("GO_DATE"));
                orderInfo.setDEP((String) tra.get("DEP"));
                orderInfo.setARR((String) tra.get("ARR"));
                orderInfo.setGO_TIME((String) tra.get("GO_TIME"));
                orderInfo.setTO_TIME((String) tra.get("TO_TIME"));
                orderbean.add(orderInfo);
            }
            FlightOrderList.setDATA(orderbean);

        }
    }

    /**
     * Null until parseBody has passed the resultBean check.
     */
    public FlightOrderList getFlightOrderList() {
        return FlightOrderList;
    }

}
