/*
 * Collects the parameters of golf and other high-end service bookings. For each server action
 * named by doAction, it builds a query-string fragment and a matching signing string of the same
 * values without keys. Lookup actions send business type, city, area or id. The reservation action
 * splits on whether businessType equals Constants.TYPE_GLOF: golf sends booking details, and other
 * types send the guarantor's credit card details from CreditCardInfo. Results are cached in fields
 * and logged, except for the non-golf reservation strings, which hold card and ID numbers.
 */
package com.vallanor.impay.data;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.utils.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 高档型业务接口类 高尔夫
 */
public class NetCommonServiceEx implements Serializable{

	/**
	 * Explicit serial version; instances serialized with a different value fail to deserialize.
	 */
	private static final long serialVersionUID = 7769648186164844448L;

	private String businessType;	//父类型名称
	private String city;			//城市名称
	private String area;			//地区
	private String id;				//ID
	private String gfDate;			//预订日期
	private String gfTime;			//预订时间
	private String gfNumber;		//预订人数
	private String contactName;			//联系人姓名
	private String contactNumber;		//联系人电话
	private String reservationRequest;	//订座要求
	private String placeName;			//球场名称
	private String nowPrice;
	/**
	 * Read only by the non-golf reservation branches, so it must be set through setCreditCardInfo
	 * before those run; clear leaves it in place.
	 */
	private CreditCardInfo creditcard;
	private String reqStr;
	private String reqStrToSign;
	
	// 清空
	public void clear() {
		// Resets the parameters and both cached strings but does not touch the credit card
		// reference, so a card set for an earlier booking remains.
		businessType = null;
		city = null;
		area = null;
		id = null;
		reqStr = null;
		reqStrToSign = null;
		gfDate = null;
		nowPrice = null;
		gfTime = null;
		gfNumber = null;
		contactName = null;
		contactNumber = null;
		reservationRequest = null;
		placeName = null;
		
	}
	
	/**
	 * 封装请求参数
	 */
	public String getRequestStr(String doAction) {
		// Starts empty, so an unrecognized doAction returns an empty string.
		reqStr = "";
		try {
			// 获取城市
			if ( "GolfqueryCityByType".equals(doAction) || "TourqueryHighByType".equals(doAction) ) {
				// GolfqueryCityByType and TourqueryHighByType share this branch and send only
				// businessType, unencoded.
				reqStr = "&amp;businessType=" + businessType;		// 父类型
			}
			// 获取地区
			else if ("GolfqueryAreaByCityType".equals(doAction)) {
				reqStr = "&amp;city=" + URLEncoder.encode(city, "UTF-8");	// 城市
				reqStr = reqStr + "&amp;businessType=" + businessType;		// 父类型
			}
			// 获取所有相关数据
			else if ("GolfqueryAllByCityTypeArea".equals(doAction)) {
				reqStr = "&amp;city=" + URLEncoder.encode(city, "UTF-8");	// 城市
				reqStr = reqStr + "&amp;businessType=" + businessType ;	// 父类型
				reqStr = reqStr + "&amp;area=" + URLEncoder.encode(area, "UTF-8");		// 地区  
			}
			// 获取相关业务信息
			else if ("GolfqueryById".equals(doAction)) {
				reqStr =  "&amp;id=" + id;
				// businessType must be non-null for this action. For golf, gfDate needs at least
				// ten characters: a value like yyyy-MM-dd HH:mm is cut to yyyy-MM-dd and loses its
				// hyphens, giving yyyyMMdd. A shorter value throws
				// StringIndexOutOfBoundsException, which is not caught.
				if (businessType.equals(Constants.TYPE_GLOF)) {
					// 判断是否是高尔夫
					reqStr = reqStr + "&amp;gfDate=" + gfDate.substring(0, 10).replaceAll("-", "");
				} else {
					// Other types still send the gfDate key with an empty value, while the signing
					// string leaves the date out entirely.
					reqStr = reqStr + "&amp;gfDate=";
				}
			}
			// 执行预订
			else if ("GolfjfpayReservation".equals(doAction)) {
				if (businessType.equals(Constants.TYPE_GLOF)) {
					// 判断是否是高尔夫
					reqStr = "&amp;nowPrice=" + nowPrice;			// 高尔夫金额
					reqStr = reqStr + "&amp;gfDate=" + gfDate.substring(0, 10).replaceAll("-", "");	// 预订日期
					reqStr = reqStr + "&amp;gfTime=" + gfTime;		// 预订时间
					reqStr = reqStr + "&amp;gfNumber=" + gfNumber;	// 预订人数
					reqStr = reqStr + "&amp;contactName=" + URLEncoder.encode(contactName, "UTF-8");	// 联系人姓名
					reqStr = reqStr + "&amp;contactNumber=" + contactNumber; 	// 联系人电话
					reqStr = reqStr + "&amp;reservationRequest=" + URLEncoder.encode(reservationRequest, "UTF-8"); 	// 订座要求
					reqStr = reqStr + "&amp;placeName=" + URLEncoder.encode(placeName, "UTF-8");		// 球场名称
					reqStr = reqStr + "&amp;businessType=" + businessType; 				// 父类型
				} else {
					// Only the card holder's name is URL-encoded. Card number, validity, ID type
					// and ID number go in as returned by CreditCardInfo, and contactNumber is sent
					// as the guarantor's phone.
					reqStr = "&amp;cardownerName=" + URLEncoder.encode(creditcard.getPersonName(), "UTF-8");	// 信用卡持卡人姓名
					reqStr = reqStr + "&amp;cardNumber=" + creditcard.getCardNum(); 		// 信用卡卡号
					reqStr = reqStr + "&amp;cardValidity=" + creditcard.getExpireDate();	// 有效期
					reqStr = reqStr + "&amp;pidType=" + creditcard.getIdType();				// 证件类型
					reqStr = reqStr + "&amp;pidNumber=" + creditcard.getIdNum();			// 证件号码
					reqStr = reqStr + "&amp;guarantorPhone=" + contactNumber;				// 担保人手机号码
					reqStr = reqStr + "&amp;businessType=" + businessType;					// 父类型
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// UTF-8 is always available on Java, so this path is not expected; the result is
			// emptied rather than left half built.
			reqStr = "";
		}
		// Because of the short-circuit, businessType is compared only for the reservation action;
		// the non-golf reservation fragment, with its card and ID numbers, is not logged.
		if (!"GolfjfpayReservation".equals(doAction) || businessType.equals(Constants.TYPE_GLOF)) {
			LogUtil.printInfo(reqStr);
		}
		return reqStr;
	}
	
	/**
	 * 封装参与签名的请求参数
	 */
	public String getRequestStrToSign(String doAction) {
		reqStrToSign = "";
		try {
			// 获取城市
			if ( "GolfqueryCityByType".equals(doAction) || "TourqueryHighByType".equals(doAction) ) {
				// The signing string holds the same values in the same order as getRequestStr,
				// with no keys or separators, so the two builders must change together.
				reqStrToSign = businessType;		// 父类型
			} else if ("GolfqueryAreaByCityType".equals(doAction)) {
				// 获取地区
				reqStrToSign = URLEncoder.encode(city, "UTF-8");	// 城市
				reqStrToSign = reqStrToSign + businessType;		// 父类型
			} else if ("GolfqueryAllByCityTypeArea".equals(doAction)) {
				// 获取所有相关数据
				reqStrToSign = URLEncoder.encode(city, "UTF-8");				// 城市
				reqStrToSign = reqStrToSign + businessType;						// 父类型
				reqStrToSign = reqStrToSign + URLEncoder.encode(area, "UTF-8");	// 地区 
			} else if ("GolfqueryById".equals(doAction)) {
				// 获取相关业务信息
				reqStrToSign =  id;
				// For golf the trimmed date follows the id, so id 12 with a date of yyyy-MM-dd
				// form gives 12yyyyMMdd; other types sign the id alone.
				if (businessType.equals(Constants.TYPE_GLOF)) {
					// 判断是否是高尔夫
					reqStrToSign = reqStrToSign + gfDate.substring(0, 10).replaceAll("-", "");
				}
			} else if ("GolfjfpayReservation".equals(doAction)) {
				// 执行预订
				if (businessType.equals(Constants.TYPE_GLOF)) {
					// 判断是否是高尔夫
					reqStrToSign = nowPrice;								// 高尔夫金额
					reqStrToSign = reqStrToSign + gfDate.substring(0, 10).replaceAll("-", "");	// 预订日期
					reqStrToSign = reqStrToSign + gfTime;			// 预订时间
					reqStrToSign = reqStrToSign + gfNumber;			// 预订人数
					reqStrToSign = reqStrToSign + URLEncoder.encode(contactName, "UTF-8");	// 联系人姓名
					reqStrToSign = reqStrToSign + contactNumber; 										// 联系人电话
					reqStrToSign = reqStrToSign + URLEncoder.encode(reservationRequest, "UTF-8");			// 订座要求
					reqStrToSign = reqStrToSign + URLEncoder.encode(placeName, "UTF-8"); 					// 球场名称
					reqStrToSign = reqStrToSign + businessType; 										// 父类型
				} else {
					// Matches the request branch: only the holder name is encoded, followed by the
					// raw card fields, contactNumber and businessType.
					reqStrToSign = URLEncoder.encode(creditcard.getPersonName(), "UTF-8");	// 信用卡持卡人姓名
					reqStrToSign = reqStrToSign + creditcard.getCardNum(); 									// 信用卡卡号
					reqStrToSign = reqStrToSign + creditcard.getExpireDate();								// 有效期
					reqStrToSign = reqStrToSign + creditcard.getIdType();									// 证件类型
					reqStrToSign = reqStrToSign + creditcard.getIdNum();								// 证件号码
					reqStrToSign = reqStrToSign + contactNumber;									// 担保人手机号码
					reqStrToSign = reqStrToSign + businessType;											// 父类型
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			reqStrToSign = "";
		}
		// Same logging rule as getRequestStr.
		if (!"GolfjfpayReservation".equals(doAction) || businessType.equals(Constants.TYPE_GLOF)) {
			LogUtil.printInfo(reqStrToSign);
		}
		return reqStrToSign;
	}
	
	//================================ get set ====================================
	
	/**
	 * 设置 businessType 父类型名称
	 */
	public void setBusinessType(String type) {
		this.businessType = type;
	}
	
	/**
	 * 设置 city 城市名
	 */
	public void setCity(String cityName) {
		this.city = cityName;
	}
	
	/**
	 * setArea 设置地区
	 */
	public void setArea(String areaName) {
		this.area = areaName;
	}
	
	/**
	 * 设置 id
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * 设置 nowPrice 高尔夫金额
	 */
	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}
	
	/**
	 * 设置 gfDate 预订日期
	 */
	public void setDate(String date) {
		// Stored whole; the builders use only its first ten characters, with the hyphens removed.
		this.gfDate = date;
	}
	
	public String getDate() {
		return gfDate;
	}
	
	/**
	 * 设置 gfTime 预订时间
	 */
	public void setTime(String time) {
		this.gfTime = time;
	}
	
	/**
	 * 设置 gfNumber 预订人数
	 */
	public void setPersonNumber(String number) {
		this.gfNumber = number;
	}
	
	/**
	 * 设置 contactName 联系人姓名
	 */
	public void setContactName(String personName) {
		this.contactName = personName;
	}
	
	public String getContactName() {
		return contactName;
	}
	
	/**
	 * 设置 contactNumber 联系人电话
	 */
	public void setContactNumber(String phoneNum) {
		// Used as the contact phone for golf and as the guarantor phone for other reservations.
		this.contactNumber = phoneNum;
	}
	
	public String getContactNumber() {
		return contactNumber;
	}
	
	/**
	 * 设置 reservationRequest 订座要求
	 */
	public void setReservationRequest(String request) {
		this.reservationRequest = request;
	}

	/**
	 * 设置 creditcard
	 */
	public void setCreditCardInfo(CreditCardInfo creditInfo) {
		this.creditcard = creditInfo;
	}
	
	/**
	 * 设置 placeName 球场名称
	 */
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
}
