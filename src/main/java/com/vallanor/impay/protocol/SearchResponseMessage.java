/*
 * Parses a flight search reply into a list of FlightInfo, one per outbound flight, each carrying
 * its seat options as FlightInfoDetail objects. parseStringBody parses the raw text with
 * json-simple and resets outBoundsList. Only when resultBean.RESULT equals "0" does it call
 * extractFlightInfos with the caller's city names and date. extractFlightInfos reads the insurance
 * values and route fields from resultBean and copies them onto every flight. It then reads each
 * flight's own fields and its nested seat array. parseBody only resets the list to empty, and
 * getOutBoundsList returns the list as built.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.flight.FlightInfo;
import com.vallanor.impay.flight.FlightInfoDetail;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 搜索返回机票信息实体类
 *
 */
public class SearchResponseMessage extends ResponseMessage {

    private ArrayList<FlightInfo> outBoundsList;

    @Override
    protected void parseBody(JSONObject obj) throws ParseException {
        // This path leaves the list empty; flight data is filled only through parseStringBody.
        outBoundsList = new ArrayList<FlightInfo>();
    }

    public void parseStringBody(String obj, String startCity, String endCity, String date) {
        JSONParser parser = new JSONParser();
        try {
            JSONObject jsonStr = (JSONObject) parser.parse(obj);
            // The list is replaced after a successful parse but before the RESULT check. A missing
            // resultBean or a RESULT other than "0" therefore leaves an empty list, not the
            // previous one. A ParseException leaves the old list in place.
            outBoundsList = new ArrayList<FlightInfo>();
            JSONObject outBounds = (JSONObject) jsonStr.get("resultBean");
            if (outBounds != null) {
                // equals on the stored object matches only when RESULT holds the string "0".
                if (outBounds.get("RESULT").equals("0")) {
                    extractFlightInfos(outBounds, startCity, endCity, date);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void extractFlightInfos(JSONObject outBounds, String startCity, String endCity, String date) {

        JSONArray info = (JSONArray) outBounds.get("DATA");

        JSONObject other = (JSONObject) outBounds.get("OTHER");
        // These defaults are applied when resultBean has no OTHER object.
        String text = "意外险";
        String insure_cost = "6";
        String insure = "20";
        if (other != null) {
            JSONArray insureData = (JSONArray) other.get("INSURE");
            // Each INSURE entry overwrites the previous values, so only the last entry's TEXT,
            // INSURE_COST and INSURE reach the flights. An empty array keeps the defaults.
            for (int i = 0; i < insureData.size(); i++) {
                JSONObject dataInsure = (JSONObject) insureData.get(i);
                text = (String) dataInsure.get("TEXT");
                insure_cost = (String) dataInsure.get("INSURE_COST");
                insure = (String) dataInsure.get("INSURE");
            }
        }

        // ARR, DATE, TOTAL, TOTALPAGE and DEP are read from resultBean, not from the flight entry,
        // so every flight in the list gets the same values.
        for (int i = 0; i < info.size(); i++) {
            FlightInfo flightInfo = new FlightInfo();
            JSONObject data1 = (JSONObject) info.get(i);
            flightInfo.setText(text);
            flightInfo.setInsure(insure);
            flightInfo.setInsure_cost(insure_cost);
            flightInfo.setArr((String) outBounds.get("ARR"));
            flightInfo.setDate((String) outBounds.get("DATE"));
            flightInfo.setTotal((String) outBounds.get("TOTAL"));
            flightInfo.setTotalpage((String) outBounds.get("TOTALPAGE"));
            flightInfo.setDep((String) outBounds.get("DEP"));

            // An empty DEP leaves startCity unset. Otherwise, four codes map to fixed names and
            // any other code falls back to the caller's startCity. For example, "PVG" gives
            // "上海浦东", while "XYZ" gives startCity.
            if (!((String) outBounds.get("DEP")).equals("")) {
                if (((String) outBounds.get("DEP")).equals("SHA")) {
                    flightInfo.setStartCity("上海虹桥");
                } else if (((String) outBounds.get("DEP")).equals("PVG")) {
                    flightInfo.setStartCity("上海浦东");
                } else if (((String) outBounds.get("DEP")).equals("PEK")) {
                    flightInfo.setStartCity("北京首都");
                } else if (((String) outBounds.get("DEP")).equals("NAY")) {
                    flightInfo.setStartCity("北京南苑");
                } else {
                    flightInfo.setStartCity(startCity);
                }


            }
            // Unlike DEP, ARR has no empty check. The same four codes map to names, and anything
            // else, including "", uses the caller's endCity.
            if (((String) outBounds.get("ARR")).equals("SHA")) {
                flightInfo.setEndCity("上海虹桥");
            } else if (((String) outBounds.get("ARR")).equals("PVG")) {
                flightInfo.setEndCity("上海浦东");
            } else if (((String) outBounds.get("ARR")).equals("PEK")) {
                flightInfo.setEndCity("北京首都");
            } else if (((String) outBounds.get("ARR")).equals("NAY")) {
                flightInfo.setEndCity("北京南苑");
            } else {
                flightInfo.setEndCity(endCity);
            }


            flightInfo.setTo_time((String) data1.get("TO_TIME"));
            flightInfo.setGo_time((String) data1.get("GO_TIME"));
            flightInfo.setPtype((String) data1.get("PTYPE"));
            flightInfo.setFlight((String) data1.get("FLIGHT"));
            flightInfo.setIs_jt((String) data1.get("IS_JT"));
            flightInfo.setJj((String) data1.get("JJ"));
            flightInfo.setRy((String) data1.get("RY"));
            flightInfo.setBoarding((String) data1.get("BOARDING"));

            // Each flight's own DATA array holds its seat options. Every element becomes a
            // FlightInfoDetail with its fields copied as strings, and the list is attached to the
            // flight.
            JSONArray info1 = (JSONArray) data1.get("DATA");
            ArrayList<FlightInfoDetail> flightInfoDetails = new ArrayList<FlightInfoDetail>();
            for (int j = 0; j < info1.size(); j++) {
                FlightInfoDetail flightInfoDetail = new FlightInfoDetail();
                JSONObject data2 = (JSONObject) info1.get(j);
                flightInfoDetail.setCount((String) data2.get("COUNT"));
                flightInfoDetail.setZk((String) data2.get("ZK"));
                flightInfoDetail.setSeat((String) data2.get("SEAT"));
                flightInfoDetail.setPrice_cost((String) data2.get("PRICE_COST"));
                flightInfoDetail.setPrice_sale((String) data2.get("PRICE_SALE"));
                flightInfoDetail.setPrice_stand((String) data2.get("PRICE_STAND"));

                flightInfoDetails.add(flightInfoDetail);
            }
            flightInfo.setFlightInfoDetails(flightInfoDetails);

            outBoundsList.add(flightInfo);
        }
    }
    
	public ArrayList<FlightInfo> getOutBoundsList()
	{		return outBoundsList;
	}

}
