/*
 * Fetches the store list for one coupon brand within a business district from the remote API and
 * maps the JSON array reply to ChildCoupon objects, returning null instead of a list when no body
 * arrives.
 */
package com.melrefen.service.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.ChildCoupon;
import com.melrefen.service.ChildCouponService;
import com.melrefen.util.HttpConnection;

import java.io.IOException;
import java.util.List;

/**
 * 获取卡券门店列表方法实现
 */
public class ChildCouponImpl implements ChildCouponService {
	
    /**
     * 获取卡券门店列表
     * @param brand             卡券品牌编号
     * @param g_mapid           当前门店所在商圈编号
     * @param apiKey			接口验证key
     * @return List<ChildCoupon>
     */
	@Override
	public List<ChildCoupon> getChildCouponList(String brand, String g_mapid, String apiKey) {
        Gson gson = new Gson();
        HttpConnection httpConnection = new HttpConnection();
        String jsonResult = "";
        try {
            // Parameters are joined into the query string as given, without URL encoding; an
            // IOException is only printed, leaving jsonResult as the empty string.
            jsonResult = httpConnection.getHttpConnection(DingdingUrl.apiUrl+DingdingUrl.getChildCouponAction+"?brand="+brand+"&g_mapid="+g_mapid+"&apikey="+apiKey, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<ChildCoupon> list = null;
        if(jsonResult != null && !"".equals(jsonResult)){
            list = gson.fromJson(jsonResult, new TypeToken<List<ChildCoupon>>(){}.getType());
        }
        return list;
	}
}
