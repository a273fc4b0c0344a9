/*
 * Fetches the popular coupons for a city from the remote API, passing id, apiKey and keyName as
 * query parameters, and maps the JSON array reply to HotCoupon objects, or returns null when no
 * body arrives.
 */
package com.melrefen.service.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.HotCoupon;
import com.melrefen.service.HotCouponService;
import com.melrefen.util.HttpConnection;

import java.io.IOException;
import java.util.List;

/**
 * 获取热门卡券列表方法实现
 */
public class HotCouponImpl implements HotCouponService {
	
    /**
     * 获取热门卡券列表
     * @param id             城市三字码
     * @param apiKey		接口验证key
     * @param keyName		属性
     * @return List<HotCoupon>
     */
	@Override
	public List<HotCoupon> getHotCouponList(String id, String apiKey,String keyName){
		Gson gson = new Gson();
        HttpConnection httpConnection = new HttpConnection();
        String jsonResult = "";
        try {
            // Values are appended unencoded, keyname last; an IOException is printed and leaves
            // jsonResult empty so the method returns null.
            jsonResult = httpConnection.getHttpConnection(DingdingUrl.apiUrl+DingdingUrl.getHotCouponAction+"?id="+id+"&apikey="+apiKey+"&keyname="+keyName,"UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<HotCoupon> list = null;
        if(jsonResult != null && !"".equals(jsonResult)){
            list = gson.fromJson(jsonResult, new TypeToken<List<HotCoupon>>(){}.getType());
        }
        return list;
	}
}
