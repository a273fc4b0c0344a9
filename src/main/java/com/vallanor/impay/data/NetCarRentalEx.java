/*
 * Collects the parameters of a car rental order through setters and turns them into two strings
 * for each server action named by doAction. One is a query-string fragment of key=value pairs, and
 * the other is a signing string of the same values in the same order without keys. Both builders
 * cache their result in a field, log it through LogUtil and return it, and an unrecognized action
 * yields an empty string. The fields used by the chosen action must be set before building, and
 * clear resets everything so the object can be reused.
 */
package com.vallanor.impay.data;

import com.vallanor.impay.utils.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetCarRentalEx implements Serializable {

	private String businessType;	//业务类型
	private String city;			//城市名称
	private String hours;			//总小时/天 数
	private String useCarMode;		//用车方式
	private String useCarTime;		//用车时间
	private String startAddress;	//开始位置
	private String carName;			//车型名称
	private String passengerName;	//用车人姓名
	private String passengerPhone;	//用车人电话
	private String feedBack;		//服务描述
	private String price;			//租车价格
	private String company;			//所属公司
	/**
	 * Last results of getRequestStrToSign and getRequestStr; each build overwrites them, and only
	 * clear empties them otherwise.
	 */
	private String reqStrToSign;
	private String reqStr;
	
	// 清空
	public void clear() {
		// Nulls every field, including both cached strings, ready for a new order.
		businessType = null;
		city = null;
		hours =  null;
		useCarMode =  null;
		useCarTime =  null;
		startAddress =  null;
		carName =  null;
		passengerName =  null;
		passengerPhone =  null;
		feedBack =  null;
		price =  null;
		company =  null;
		reqStr = null;
		reqStrToSign = null;
	}
	
	/**
	 * 封装请求参数
	 */
	public String getRequestStr(String doAction) {
		// Reset first so an unrecognized doAction returns an empty string instead of the previous
		// result.
		reqStr = "";
		try {
			if ("RentqueryCarCity".equals(doAction)) {
				// 根据车类型 获取服务城市
				reqStr = "&amp;businessType=" + businessType;
			} else if ("RentgetDistanceByHours".equals(doAction)) {
				// 根据时长 获取距离长度
				reqStr = "&amp;hours=" + hours;
			} else if ("RentgetCarInfo".equals(doAction)) {
				// City and useCarTime must be non-null here; a null value throws
				// NullPointerException, which the UnsupportedEncodingException handler does not
				// catch.
				reqStr = "&amp;city=" + URLEncoder.encode(city, "UTF-8");							// 城市名称
				// Separators are stripped from the time, so a value such as 08:30 becomes 0830;
				// the signing string applies the identical stripping.
				reqStr = reqStr + "&amp;useCarTime=" + useCarTime.replace("-", "").replace(" ", "").replace(":", "");	// 用车时间
			} else if ("RentjfpayCarReservation".equals(doAction)) { 
				reqStr = "&amp;city=" + URLEncoder.encode(city, "UTF-8");			// 城市名称
				reqStr = reqStr + "&amp;useCarMode=" + URLEncoder.encode(useCarMode, "UTF-8"); 		//用车方式
				reqStr = reqStr + "&amp;useCarTime=" + useCarTime.replace("-", "").replace(" ", "").replace(":", "");	//用车时间
				// A useCarMode of "时租" appends 小时 to hours, and any other mode appends 天. The
				// suffix is encoded together with the number.
				if (useCarMode.equals("时租")) {
					reqStr = reqStr + "&amp;UseCarLength=" + URLEncoder.encode(hours + "小时", "UTF-8");
				} else {
					reqStr = reqStr + "&amp;UseCarLength=" + URLEncoder.encode(hours + "天", "UTF-8");
				}
				reqStr = reqStr + "&amp;startAddress=" + URLEncoder.encode(startAddress, "UTF-8");		//开始位置
				reqStr = reqStr + "&amp;carName=" + URLEncoder.encode(carName, "UTF-8");				//车型名称
				reqStr = reqStr + "&amp;passengerName=" + URLEncoder.encode(passengerName, "UTF-8");	//用车人姓名
				// Phone and price are appended as given, without URL encoding, unlike the text
				// fields around them.
				reqStr = reqStr + "&amp;passengerPhone=" + passengerPhone;								//用车人电话
				reqStr = reqStr + "&amp;feedBack=" + URLEncoder.encode(feedBack, "UTF-8");				//服务描述
				reqStr = reqStr + "&amp;price=" + price;												//租车价格
				reqStr = reqStr + "&amp;company=" + URLEncoder.encode(company, "UTF-8");				//所属公司
			} 
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this path is not expected; if
			// it is taken, the result is emptied rather than left partly built.
			e.printStackTrace();
			reqStr = "";
		}
		// The built fragment is written to the log on every call, including the passenger name and
		// phone for a reservation.
		LogUtil.printInfo(reqStr);
		return reqStr;
	}
	
	/**
	 * 封装参与签名的请求参数
	 */
	public String getRequestStrToSign(String doAction) {
		// Reset so that an unknown action returns an empty signing string.
		reqStrToSign = "";
		try {
			if ("RentqueryCarCity".equals(doAction)) {
				// 根据车类型 获取服务城市
				reqStrToSign = businessType;
			} else if ("RentgetDistanceByHours".equals(doAction)) {
				// 根据时长 获取距离长度
				reqStrToSign = hours;
			} else if ("RentgetCarInfo".equals(doAction)) {
				// Mirrors getRequestStr value for value. For RentgetDistanceByHours with hours 4,
				// the request fragment ends in hours=4 and the signing string is just 4. A change
				// to the fields, order or encoding in one builder must therefore be made in the
				// other too.
				reqStrToSign = URLEncoder.encode(city, "UTF-8");							// 城市名称
				reqStrToSign = reqStrToSign + useCarTime.replace("-", "").replace(" ", "").replace(":", "");	// 用车时间
			} else if ("RentjfpayCarReservation".equals(doAction)) { 
				reqStrToSign = URLEncoder.encode(city, "UTF-8");			// 城市名称
				reqStrToSign = reqStrToSign + URLEncoder.encode(useCarMode, "UTF-8"); 		// 用车方式
				reqStrToSign = reqStrToSign + useCarTime.replace("-", "").replace(" ", "").replace(":", "");	// 用车时间
				// Chooses the hour or day suffix by the same rule as the request builder, so both
				// strings carry the same encoded length.
				if (useCarMode.equals("时租")) {
					reqStrToSign = reqStrToSign + URLEncoder.encode(hours + "小时", "UTF-8");
				} else {
					reqStrToSign = reqStrToSign + URLEncoder.encode(hours + "天", "UTF-8");
				}
				reqStrToSign = reqStrToSign + URLEncoder.encode(startAddress, "UTF-8");		// 开始位置
				reqStrToSign = reqStrToSign + URLEncoder.encode(carName, "UTF-8");			// 车型名称
				reqStrToSign = reqStrToSign + URLEncoder.encode(passengerName, "UTF-8");	// 用车人姓名
				reqStrToSign = reqStrToSign + passengerPhone;								// 用车人电话
				reqStrToSign = reqStrToSign + URLEncoder.encode(feedBack, "UTF-8");			// 服务描述
				reqStrToSign = reqStrToSign + price;								// 租车价格
				reqStrToSign = reqStrToSign + URLEncoder.encode(company, "UTF-8");			// 所属公司
			} 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			reqStrToSign = "";
		}
		LogUtil.printInfo(reqStrToSign);
		return reqStrToSign;
	}
	
	/**
	 * 设置 businessType 业务类型
	 */
	public void setBusinessType(String type) {
		this.businessType = type;
	}
	
	/**
	 * 设置 city 城市名称
	 */
	public void setCity(String name) {
		this.city = name;
	}
	
	/**
	 * 设置 hours 总小时/天 数
	 */
	public void setHours(String hours) {
		this.hours = hours;
	}
	
	public String getHours() {
		return hours;
	}
	
	/**
	 * 设置 useCarMode 用车方式
	 */
	public void setUseCarMode(String useCarMode) {
		this.useCarMode = useCarMode;
	}
	
	public String getUseCarMode() {
		return useCarMode;
	}
	
	/**
	 * 设置 useCarTime 用车时间
	 */
	public void setUseCarTime(String useCarTime) {
		this.useCarTime = useCarTime;
	}
	
	public String getUseCarTime() {
		return useCarTime;
	}
	
	/**
	 * 设置 startAddress 开始位置
	 */
	public void setStartAddress(String addressPlace) {
		this.startAddress = addressPlace;
	}
	
	public String getStartAddress() {
		return startAddress;
	}
	
	/**
	 * 设置 carName 车型名称
	 */
	public void setCarName(String carName) {
		this.carName = carName;
	}
	
	/**
	 * 设置 passengerName 用车人姓名
	 */
	public void setPassengerName(String name) {
		this.passengerName = name;
	}
	
	/**
	 * 设置 passengerPhone 用车人电话
	 */
	public void setPassengerPhone(String phoneNum) {
		this.passengerPhone = phoneNum;
	}
	
	/**
	 * 设置 feedBack 服务描述
	 */
	public void setFeedBack(String remark) {
		this.feedBack = remark;
	}
	
	/**
	 * 设置 price 租车价格
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	
	/**
	 * 设置  company 所属公司
	 */
	public void setCompany(String company) {
		this.company = company;
	}
}
