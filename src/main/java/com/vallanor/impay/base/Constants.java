package com.vallanor.impay.base;

/**
 * 全局常量与运行时参数
 * Server addresses are plain static fields: tests and the start example point them at the local replacement.
 */
public class Constants {

	// 统一接口地址 (HttpsUtils rotates it over its fallback hosts on failure)
	public static String BASE_RELEASE_URL = "https://app.example:5556/unifiedAction.do";
	// 图片地址前缀, followed by "id=..&flag=.."
	public static String BASE_PIC_RELEASE_URL = "https://app.example:5556/showPic.do?";
	// 酒店接口根地址 (ends with "/")
	public static String HOTEL_BASE_URL = "http://hotel.example/";
	// 机票接口根地址, RequestMessage appends "/web/phone"
	public static String URL = "http://flight.example";
	// OEM 信息地址 (base/OemConfigure)
	public static String OEM_URL = "http://oem.example:7005/newsManagePlatform/ShowAgentInfo2App";

	// 客户端参数, set by JfpalApplication
	public static String APPUSER = "";
	public static String API_SIGN_KEY = "YOUR_API_SIGN_KEY";
	public static String CLIENTVERSION = "";
	public static String CLIENTTYPE = "02";

	// 位置 (preference keys and current values)
	public static String SET_LAT = "lat";
	public static String SET_LON = "lon";
	public static String SET_CITY_NAME = "city_name";
	public static String SET_CITY_CODE = "city_code";
	public static String CITY_NAME = "";
	public static String CITY_CODE = "|||";

	// 客服电话, from the OEM info
	public static String SERVICE_TEL = "";
	public static String CONTACT_TEL = "";

	public static boolean IS_APP_OUT = false;
	// 启动次数 preference key
	public static String IS_FIRST_LAUNCH = "is_first_launch";
	// 保存密码的AES密钥 (16 bytes)
	public static String TEMP_KEY = "KSPayTempKey2014";
	// 拍照保存地址
	public static String imageUri = "file:///sdcard/credit_card_auth.jpg";

	// 高端业务类型
	public static final String KEY_BUSINESS_TYPE = "business_type";
	public static final String TYPE_CAR_HIRE = "01";
	public static final String TYPE_GLOF = "02";
	public static final String TYPE_YACHT = "03";
	public static final String TYPE_BUSINESS_FLIGHT = "04";
	public static final String TYPE_HELICOPTER = "05";

	// 业务说明编号 (instrCode of GetUserInstruction)
	public static final String INTRO_CODE_ACCOUNT_LOGOUT = "AccountLogout";
	public static final String INTRO_CODE_ATM_TRANSFER = "ATMTransfer";
	public static final String INTRO_CODE_CARDASSISTANT = "CardAssistant";
	public static final String INTRO_CODE_FAST_TRANSFER = "FastTransfer";
	public static final String INTRO_HIGH_CODE_TRANSFER = "HighTransfer";
	public static final String INTRO_CODE_GONGJIAO = "GongJiao";
	public static final String INTRO_CODE_GUOMEI = "GuoMei";
	public static final String INTRO_CODE_JINDONG = "JingDong";
	public static final String INTRO_CODE_SUNING = "SuNing";
	public static final String INTRO_CODE_WEIPINHUI = "WeiPinHui";
	public static final String INTRO_CODE_XIECHENG = "XieCheng";
	public static final String INTRO_CODE_YIHAODIAN = "YiHaoDian";
	public static final String INTRO_CODE_ZHONGLIANG = "ZhongLiang";
	public static final String INTRO_CODE_JFPAL_RECHAGRE = "AccountRecharge";
	public static final String INTRO_CODE_LIULIANG = "LiuLiang";
	public static final String INTRO_CODE_MOBILERECHARGE = "MobileRecharge";
	public static final String INTRO_CODE_PAY = "ImToPay";
	public static final String INTRO_CODE_PECEIVEPAY = "ImReceivePay";
	public static final String INTRO_CODE_QB = "QbPay";
	public static final String INTRO_CODE_RAPIDCOLLECTION = "RapidCollection";
}
