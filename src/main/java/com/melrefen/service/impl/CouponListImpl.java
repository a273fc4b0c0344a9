/*
 * Queries the remote API for one page of coupons filtered by city, keyword, order and location,
 * strips the trailing couponCount record and parses the rest into CouponList objects. Each call
 * also stores in pageEnd whether no more items came, which getPageEnd then reports. coupons only
 * parses a caller-supplied JSON array into Coupon objects.
 */
package com.melrefen.service.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.Coupon;
import com.melrefen.entity.CouponList;
import com.melrefen.service.CouponListService;
import com.melrefen.util.HttpConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/***
 *获取卡券列表实现
 */

public class CouponListImpl implements CouponListService{

	/**
	 * Holds 1 or 0 from the latest getCouponList; replies that are empty, failed or shorter than
	 * three characters leave it unchanged.
	 */
	private int pageEnd;
	@Override
	public int getPageEnd() {
		return pageEnd;
	}
	/**
	 * 获取卡券列表
	 * @param cityNo        城市编码（必填）
	 * @param keyWord       品牌关键词
	 * @param order         评论排(=1 销售量由低到高排，=2 销售量由高到低排,=3 评论分数由低到高，=4 评论分数由高到低)
	 * @param page          页码
	 * @param pagesize      页面返回记录数
	 * @param center        中心点
	 * @param x             中心点坐标经度
	 * @param y             中心点坐标纬度
	 * @param apiKey		接口验证key
	 * @return List<CouponList>
	 */
	@Override
	public List<CouponList> getCouponList(String cityNo, String keyWord,String order, String page, String pagesize, String center,
			String x, String y, String apiKey){
        Gson gson = new Gson();
        HttpConnection httpConnection = new HttpConnection();
        String jsonResult = "";
        List<CouponList> list = null;
        
        // Only keyWord and center are URL-encoded, as GBK; on encoding failure the raw value is
        // sent.
        if(keyWord != null && !"".equals(keyWord)){
			try {
				keyWord = URLEncoder.encode(keyWord, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }
        if(center != null && !"".equals(center)){
			try {
				center = URLEncoder.encode(center, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }
        try {
            jsonResult = httpConnection.getHttpConnection(DingdingUrl.apiUrl+DingdingUrl.couponListAction+"?cityNo="+cityNo+"&keyword="+keyWord+"&order="+order+"&page="
            												+page+"&pagesize="+pagesize+"&center="+center+"&x="+x+"&y="+y+"&apikey="+apiKey,"UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(jsonResult != null && !"".equals(jsonResult)){
        	// 结果开头即为 couponCount 时表示没有更多数据
        	if(jsonResult.length() >=15 && jsonResult.substring(3, 14).equals("couponCount")){
        		// In a reply like [{"couponCount":0}] the name sits at indices 3 to 13, which
        		// substring(3, 14) checks.
        		this.pageEnd = 1;
        	}else if(jsonResult.length() >=3){
        		this.pageEnd = 0;
        		// 去掉末尾的 couponCount 部分，补全为 JSON 数组
        		jsonResult = jsonResult.split("\"couponCount\"")[0];
        		// For [{a},{b},{"couponCount":5}] the split leaves [{a},{b},{ and dropping the
        		// final ,{ before appending ] yields [{a},{b}].
        		jsonResult = jsonResult.substring(0, jsonResult.length()-2);
        		jsonResult = jsonResult+"]";
                list = gson.fromJson(jsonResult, new TypeToken<List<CouponList>>(){}.getType());
        	}
        }
        
        return list;
	}

	@Override
	public List<Coupon> coupons(String vCoupons) {
		Gson gson = new Gson();
		return gson.fromJson(vCoupons, new TypeToken<List<Coupon>>(){}.getType());
	}
}
