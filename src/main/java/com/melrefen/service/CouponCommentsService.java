/*
 * Lookup of CouponComments records for one id, with the API key passed per call.
 */
package com.melrefen.service;

import com.melrefen.entity.CouponComments;

import java.util.List;

/**
 * 卡券评价
 */
public interface CouponCommentsService {
	List<CouponComments> getCouponCommentsList(String id, String apiKey);
}
