/*
 * Requests the details of one coupon by id from the remote API and maps the reply, read as a JSON
 * array, to a list of CouponDetails; no body means a null return.
 */
package com.melrefen.service.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.CouponDetails;
import com.melrefen.service.CouponDetailsService;
import com.melrefen.util.HttpConnection;

import java.io.IOException;
import java.util.List;

/**
 * 获取卡券详情方法实现
 */
public class CouponDetailsImpl implements CouponDetailsService {
	
    /**
     * 获取卡券详情
     * @param id             卡券编号
     * @param apiKey		接口验证key
     * @return List<CouponDetails>
     */
	@Override
	public List<CouponDetails> getCouponDetailsList(String id, String apiKey){
		Gson gson = new Gson();
        HttpConnection httpConnection = new HttpConnection();
        String jsonResult = "";
        try {
            jsonResult = httpConnection.getHttpConnection(DingdingUrl.apiUrl+DingdingUrl.getCouponDetailsAction+"?id="+id+"&apikey="+apiKey,"UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<CouponDetails> list = null;
        // An IOException caught above leaves jsonResult empty, so that case falls through to the
        // null result instead of reaching Gson.
        if(jsonResult != null && !"".equals(jsonResult)){
            list = gson.fromJson(jsonResult, new TypeToken<List<CouponDetails>>(){}.getType());
        }
        return list;
	}
}
