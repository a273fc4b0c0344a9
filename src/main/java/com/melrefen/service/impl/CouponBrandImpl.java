/*
 * Asks the remote API for the coupon brands available in a city and maps the JSON array reply to
 * CouponBrand objects; a failed or empty reply yields null rather than an empty list.
 */
package com.melrefen.service.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.CouponBrand;
import com.melrefen.service.CouponBrandService;
import com.melrefen.util.HttpConnection;

import java.io.IOException;
import java.util.List;

/**
 * 获取可用的卡券品牌列表接口实现
 */
public class CouponBrandImpl implements CouponBrandService {

    /**
     * 获取可用的卡券品牌列表
     * @param cityNo   城市编码(带上此参数返回支持此城市的品牌)
     * @param apiKey	  接口验证key
     * @return  List<CouponBrand>    卡券品牌列表
     */
    @Override
    public List<CouponBrand> getCouponBrandService(String cityNo,String apiKey){
        Gson gson = new Gson();
        HttpConnection httpConnection = new HttpConnection();
        String jsonResult = "";
        try {
           jsonResult= httpConnection.getHttpConnection(DingdingUrl.apiUrl+DingdingUrl.getCouponBrandAction+"?cityno="+cityNo+"&apikey="+apiKey,"UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<CouponBrand> list = null;
        // Both null and the empty string left by a caught IOException skip parsing, so callers
        // must handle a null result.
        if(jsonResult != null && !"".equals(jsonResult)){
            list = gson.fromJson(jsonResult, new TypeToken<List<CouponBrand>>(){}.getType());
        }
        return list;
    }

}
