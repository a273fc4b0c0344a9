/*
 * Fetches one POI record by area id from the remote API and maps the JSON object reply straight to
 * a PoiInfo.
 */
package com.melrefen.service.impl;

import com.google.gson.Gson;
import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.PoiInfo;
import com.melrefen.service.PoiInfoService;
import com.melrefen.util.HttpConnection;

import java.io.IOException;

/***
 *获取 POI 详情实现
 */

public class PoiInfoImpl implements PoiInfoService {

	
	/**
	 * 获取 POI 详情
	 * @param id 区域编码(带上此参数返回此区域的详情)
	 * @return PoiInfo
	 */
	@Override
	public PoiInfo getPoiInfo(String id){
		Gson gson = new Gson();
        HttpConnection httpConnection = new HttpConnection();
        String jsonResult = "";
        try {
        	jsonResult = httpConnection.getHttpConnection(DingdingUrl.apiUrl+DingdingUrl.getPoiInfobyIdAction+"?id="+id,"UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // No emptiness check precedes parsing and no apikey is sent; an empty body from a caught
        // IOException makes Gson return null.
        return gson.fromJson(jsonResult, PoiInfo.class);
	}
}
