package com.melrefen.service;

import com.melrefen.entity.PoiInfo;

/**
 * 获取 POI 详情
 */
public interface PoiInfoService {
	PoiInfo getPoiInfo(String id);
}
