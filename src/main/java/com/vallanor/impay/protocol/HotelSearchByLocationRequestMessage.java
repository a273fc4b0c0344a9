/*
 * Builds the query URL for a hotel list search. The setters store search criteria in
 * package-private fields, and getRequsetString appends them to a fixed path under
 * Constants.HOTEL_BASE_URL. A criterion becomes a parameter only when it is non-null, or for
 * pageSize only when it is positive; pageNum is the one parameter that is always sent. Values are
 * appended exactly as given, with no encoding, so callers must pass strings that are already
 * URL-safe. The inherited excute methods call getRequsetString to send the request.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.base.Constants;

/**
 * 酒店列表查找请求类
 * 
 */
public class HotelSearchByLocationRequestMessage extends RequestMessage {
	String cityCode = null;
	String checkinDate = null;	//入住日期
	String checkoutDate = null;	//退房日期
	int pageSize = 0;
	int pageNum =0;
	String sortField = null;
	String sortType = null;
	String gpsX = null;
	String gpsY = null;

	String filterAreaType = null;
	String filterAreaCode = null;
	String filterPrice = null;
	String filterStar = null;

	String distance = null;
	String qword = null;
	
	public String getRequsetString()
	{
		// The path ends with "?" and every parameter begins with "&", so with no criteria set the
		// result is "...searchAllHotels.jsp?&pageNum=0". RequestMessage.excute(HashMap) splits
		// this at the first "?" and posts everything after it as the form body.
		String queryStr = Constants.HOTEL_BASE_URL + "prod/hotel/searchAllHotels.jsp?";

		if (pageSize > 0) {
			queryStr = queryStr + "&pageSize=" + Integer.toString(pageSize);
		}
		// pageNum is sent even at its default of 0.
		queryStr = queryStr + "&pageNum=" + Integer.toString(pageNum);
		if (sortField != null) {
			queryStr = queryStr + "&sortField=" + sortField;
		}
		if (sortType != null) {
			queryStr = queryStr + "&sortType=" + sortType;
		}
		if (gpsX != null) {
			queryStr = queryStr + "&x=" + gpsX;
		}
		if (gpsY != null) {
			queryStr = queryStr + "&y=" + gpsY;
		}

		if (filterAreaType != null) {
			queryStr = queryStr + "&filterAreaType=" + filterAreaType;
		}
		if (filterAreaCode != null){
			queryStr = queryStr + "&filterAreaCode=" + filterAreaCode;
		}
		
		if (filterPrice != null){
			queryStr = queryStr + "&filterPrice=" + filterPrice;
		}
		if (filterStar != null) {
			queryStr = queryStr + "&filterStar=" + filterStar;
		}
		if (qword != null) {
			queryStr = queryStr + "&qword=" + qword;
		}
		if (cityCode != null) {
			queryStr = queryStr + "&city=" + cityCode;
		}
		// idate and odate are written as a pair, and only when checkinDate is set, so set both
		// dates together.
		if (checkinDate != null) {
			queryStr = queryStr + "&idate=" + checkinDate + "&odate=" + checkoutDate;
		}
		
		return queryStr;
	}

	/**
	 * 设置城市代码
	 * @param cityCode
	 */
	public void setCityCode(String cityCode)
	{
		this.cityCode = cityCode;
	}
	
	/**
	 * 设置入住时间
	 * @param idate
	 */
	public void setCheckInDate(String idate)
	{
		this.checkinDate = idate;
	}

	/**
	 * 设置退房日期
	 * @param odate
	 */
	public void setCheckOutDate(String odate)
	{
		this.checkoutDate = odate;
	}


	public void setPageSize(int pageSize)
	{
		// A negative value is ignored and the previous value is kept. A pageSize of 0 leaves the
		// pageSize parameter out of the URL.
		if (pageSize >= 0) {
			this.pageSize = pageSize;
		}
	}
	public void setPageNum(int pageNum)
	{
		if (pageNum >= 0) {
			this.pageNum = pageNum;
		}
	}


	public void setSortField(String sortField) {
		this.sortField = sortField;
	}


	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public void setGPSX(String x) {
		this.gpsX = x;
	}


	public void setGPSY(String y) {
		this.gpsY = y;
	}


	public void setFilterAreaType(String filterAreaType) {
		this.filterAreaType = filterAreaType;
	}


	public void setFilterAreaCode(String filterAreaCode) {
		this.filterAreaCode = filterAreaCode;
	}



	public void setFilterPrice(String filterPrice) {
		this.filterPrice = filterPrice;
	}


	public void setFilterStar(String filterStar) {
		this.filterStar = filterStar;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}


	public void setQword(String qword) {
		this.qword = qword;
	}

}
