/*
 * Retrieves the reviews of one coupon by its id from the remote API and turns the JSON array reply
 * into CouponComments objects, with null returned when the request fails or the body is empty.
 */
package com.melrefen.service.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.CouponComments;
import com.melrefen.service.CouponCommentsService;
import com.melrefen.util.HttpConnection;

import java.io.IOException;
import java.util.List;

/**
 * 卡券评价方法实现
 */
public class CouponCommentsImpl implements CouponCommentsService {
	
    /**
     * 卡券评价
     * @param id             卡券编号
     * @param apiKey		接口验证key
     * @return List<CouponComments>
     */
	@Override
	public List<CouponComments> getCouponCommentsList(String id, String apiKey){
		Gson gson = new Gson();
        HttpConnection httpConnection = new HttpConnection();
        String jsonResult = "";
        try {
            // The id and apiKey go into the query string unencoded; on IOException the trace is
            // printed and jsonResult stays empty, which leads to a null return below.
            jsonResult = httpConnection.getHttpConnection(DingdingUrl.apiUrl+DingdingUrl.getCouponCommentsAction+"?id="+id+"&apikey="+apiKey,"UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<CouponComments> list = null;
        if(jsonResult != null && !"".equals(jsonResult)){
            list = gson.fromJson(jsonResult, new TypeToken<List<CouponComments>>(){}.getType());
        }
        return list;
	}
}
