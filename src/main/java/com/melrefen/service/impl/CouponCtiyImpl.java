/*
 * Loads the list of cities that have coupon stores from the remote API, keyed only by apiKey, and
 * maps the JSON array reply to CouponCtiy objects.
 */
package com.melrefen.service.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.CouponCtiy;
import com.melrefen.service.CouponCtiyService;
import com.melrefen.util.HttpConnection;

import java.io.IOException;
import java.util.List;

/**
 * 获取有卡券门店的城市列表实现类
 */
public class CouponCtiyImpl implements CouponCtiyService {

	/**
	 * 获取有卡券门店的城市列表
	 * @param apiKey       接口验证key
	 * @return List<CouponCtiy>
	 */
	@Override
	public List<CouponCtiy> getCouponCtiyService(String apiKey) {
		Gson gson = new Gson();
        HttpConnection httpConnection = new HttpConnection();
        String jsonResult = "";
        try {
            jsonResult = httpConnection.getHttpConnection(DingdingUrl.apiUrl+DingdingUrl.getCouponCityAction+"?apikey="+apiKey,"UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Parsing runs before the emptiness check; whatever fromJson produces is then replaced by
        // null when the body was null or empty, so that case still returns null.
        List<CouponCtiy> list = gson.fromJson(jsonResult, new TypeToken<List<CouponCtiy>>(){}.getType());
        if(jsonResult == null || "".equals(jsonResult)){
            list = null;
        }
        return list;
	}
	

}
