package com.vallanor.impay.data;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.RSAHelper;
import com.vallanor.impay.utils.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * @description：交易信息结构体类
 */

public class PayInfo implements Serializable{
	
	/**
	 * All request fields for one transaction are kept here as strings. The class is Serializable
	 * with serialVersionUID fixed at 1, so a change to field types must either keep serialized
	 * copies readable or change this value.
	 */
	private static final long serialVersionUID = 1L;

	/** 交易操作类型*/
	private String mszDoAction = null;
	/** 客户端IP地址*/
	private String ipAddress = null;
	/** 客户端型号*/
	private String mszSysType	=	null;
	//手机串号
	private String mszIMEI = null;
	//手机号
	private String mszPhoneNum	= null;
	//密码
	private String mszPwd = null;
	//新密码
	private String mszNewPwd = null;
	//交易金额
	private String mszAmount = null;
	//验证码
	private String mszValidateCode = null;
	//交易日期
	private String mszTransDate	= null;
	//交易时间
	private String mszTransTime = null;
	//交易流水号
	private String mszTransLogNo = null;
	//卡类型:1、普通卡;2、营业执照卡;3、事业单位法人证书卡;4、组织机构卡;5、社会团体法人证书卡
	private String mszCardType = null;
    //标识:1、预付费交易；0、低值卡交易
	private String mszCardIdx = null;

    //低值卡编号
    private String cardNum;
    //partner号
    private String partnerId;
    //商户号
    private String merchantId = "";
    //商品信息
    private String productId =null;
    //订单描述  UTF-8 编码
    private String orderDesc =null;      //utf8
    //订单备注  UTF-8 编码
    private String orderRemark =null;  //utf8
    //支付工具：mpg_mobilekey：APP支付(默认值) mpg_quick：快捷支付 mpg_other：其他支付  mpg_consumercard：卡支付
    private String payTool = null;
    //商品类型
    private  String mszProductType = null;

    //此次交易的账单编号
    private String orderId = null;

    //实际支付金额
    private String realAmt = null;

    //商户名称
    private String merchantName = null;

    //快捷卡号
    private String cardId = null;

    //快捷密码
    private String cardPwd = null;

    //订单日期
    private String tranDate = null;
    //订单时间
    private String tranTime = null;
    //终端号
    private String termId = null;

    //系统参考号
    private String systemId = null;

    // 卡id
    private String cardNumId = null;

    // 交易类型
    private String tranType = null;
    /**
     * 添加评论
     */
    private String mszComment = null;

    /**
     * The four extension objects start null and are built on the first call to their getters,
     * which never return null. Neither clear() nor setDoAction() resets them, so one instance
     * carries its extension data across transactions.
     */
    private NetShoppingEx shoppingEx = null;
	
	private NetCarRentalEx carRentalEx = null;
    
    private NetCommonServiceEx commonServiceEx = null;
    /**
     * 生活缴费额外参数
     */
    private NetRateEx rateEx = null;

    /** 主类找编号*/
    private String subClassId = null;
    /** 生活缴费类型*/
    private String blesstype = "";

    /**
     * 额外参数
     */
    private ArrayList<HashMap<String, Object>> params = null;

    /**
     * @Title: getSubClassId
     * @Description: 主类找编号的get方法
     * @return 主类找编号
     */
    public String getSubClassId() {
        return subClassId;
    }

    /**
     * @Title: setSubClassId
     * @Description: 主类找编号的set方法
     * @param subClassId 主类找编号
     */
    public void setSubClassId(String subClassId) {
        this.subClassId = subClassId;
    }

    /**
     * @Title: getBlesstype
     * @Description: 生活缴费类型get方法
     * @return 生活缴费类型
     */
    public String getBlesstype() {
        // Starts as the empty string, not null, unlike most fields here.
        return blesstype;
    }

    /**
     * @Title: setBlesstype
     * @Description: 生活缴费类型set方法
     * @param blesstype 生活缴费类型
     */
    public void setBlesstype(String blesstype) {
        this.blesstype = blesstype;
    }

    /**
     * @Title: getCardNumId
     * @Description: 卡号的get方法
     * @return 卡号
     */
    public String getCardNumId() {
        return cardNumId;
    }
    /**
     * @Title: setCardNumId
     * @Description: 卡号的set方法
     * @param cardNumId 卡号
     */
    public void setCardNumId(String cardNumId) {
        this.cardNumId = cardNumId;
    }

    /**
     * @Title: getTranDate
     * @Description: 日期的get方法
     * @return 日期
     */
    public String getTranDate() {
        return tranDate;
    }
    /**
     * @Title: setTranDate
     * @Description: 日期的set方法
     * @param tranDate 日期
     */
    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    /**
     * @Title: getTranTime
     * @Description: 时间的get方法
     * @return 时间
     */
    public String getTranTime() {
        return tranTime;
    }

    /**
     * @Title: setTranTime
     * @Description: 时间的set方法
     * @param tranTime 时间
     */
    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    /**
     * @Title: getTermId
     * @Description: 终端号的get方法
     * @return 终端号
     */
    public String getTermId() {
        return termId;
    }

    /**
     * @Title: setTermId
     * @Description: 终端号的set方法
     * @param termId 终端号
     */
    public void setTermId(String termId) {
        this.termId = termId;
    }

    /**
     * @Title: getSystemId
     * @Description: 系统参考号的get方法
     * @return 系统参考号
     */
    public String getSystemId() {
        return systemId;
    }

    /**
     * @Title: setSystemId
     * @Description: 系统参考号set方法
     * @param systemId 系统参考号
     */
    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    /**
     * Description: 初始化数据成员
     */

    public void clear() {
        
        // Resets only the fields listed below. IP address, merchant, partner, order, quick-card,
        // terminal, reference and extension data, together with params, keep their values, so a
        // reused instance still carries them into the next request.
        mszDoAction = null;
        mszSysType = null;
        //手机串号
        mszIMEI	= null;
        //手机号
        mszPhoneNum = null;
        mszPwd = null;
        //密码
        mszNewPwd =null;
        
        mszProductType = null;
        //商品信息
        productId = null;
        //订单描述
        orderDesc = null;
        //订单备注
        orderRemark = null;
        //商户名
        merchantName= null;
        //交易金额
        mszAmount = null;
        //验证码
        mszValidateCode = null;
        //交易日期
        mszTransDate = null;
        //交易时间
        mszTransTime = null;
        //交易流水号
        mszTransLogNo = null;
        /** 添加评论*/
        mszComment = null;
        /** 卡类型*/
        mszCardType	= null;
        /**卡标识*/
        mszCardIdx	= null;
    }

    /**
     * Description: 设置交易操作类型
     * @param mszDoAction
     */
    public void setDoAction(String mszDoAction){

    	//请求参数数据重置
        if(params != null){
        	// A new action empties the params list in place rather than replacing it, so anyone
        	// holding the list from getParams() sees it emptied too. A null list is left null.
        	params.clear();
        }
        this.mszDoAction = mszDoAction;
    }

    /**
     * Description: 返回交易操作类型
     * @return 交易操作类型
     */
    public String getDoAction(){
        return mszDoAction;
    }

    /**
     * Description: 返回客户端类型
     * @return 客户端类型
     */
    public String getClientType(){
    	// Client type and version come from Constants, not from this instance, so clear() and the
    	// setters have no effect on them.
    	return Constants.CLIENTTYPE;
    }

    /**
     * Description: 返回客户端版本
     * @return 客户端版本
     */
    public String getClientVersion(){
    	return Constants.CLIENTVERSION;
    }

   /**
    * Description:设置手机串号，截断或补0至40位
    * @param imei
    */
    public void setIMEI(String imei){
    	// The stored value is always exactly 40 characters. Null becomes forty '0's, "12345" gets
    	// 35 zeros appended, and anything longer than 40 keeps its first 40 characters.
    	mszIMEI = imei;
    	if (mszIMEI == null) {
    		
			mszIMEI = "";
		}
			
		if (mszIMEI.length() > 40) {
			
			mszIMEI =mszIMEI.substring(0, 40);
			
		} else{
			
			while (mszIMEI.length() < 40) {
				
				mszIMEI = mszIMEI + "0";
			}
		}
    }
    /**
     * Description: 返回手机串号
     * @return 手机串号
     */
    public String getIMEI(){
    	return mszIMEI;
    }
    /**
     * Description: 设置客户端IP地址
     * @param address
     */
    public void setIPAddress(String address){
    	
        this.ipAddress = address;
    }
    /**
     * Description: 返回客户端IP地址
     * @return ipAddress
     */
    public String getIPAddress(){
    	
        return ipAddress;
    }
    /**
     * Description: 设置手机号
     * @param mszPhoneNum
     */
    public void setPhoneNum(String mszPhoneNum){
    	
        this.mszPhoneNum = mszPhoneNum;
    }
    /**
     * Description: 返回手机号
     * @return 手机号
     */
    public String getPhoneNum(){
    	
        return mszPhoneNum;
    }
    /**
    * Description: 设置密码
    * @param Pwd
    */
    public void setPwd(String Pwd){
    	// Builds the plaintext "00000000" + length + password + yyyyMMddHHmmss + phone number and
    	// stores only the RSA result, so getPwd() returns ciphertext. The length field always has
    	// an even digit count: a 6-character password gives "06", 12 gives "12", and 100 gives
    	// "0100". setPhoneNum must run first, because a null phone number is appended as the text
    	// "null". Pwd must not be null.
    	String pwd = "";
    	RSAHelper crypto=new RSAHelper();
    	//加密标识：00000000
    	pwd="00000000";
    	//密码长度，位数为奇数时前补0
    	if(Integer.toString(Pwd.length()).length()%2==1)
    		pwd +="0";
    	pwd +=Integer.toString(Pwd.length());
    	pwd+=Pwd;
    	//日期时间
    	SimpleDateFormat   formatter;
		Date             currentTime; 
		
		 // The timestamp uses the device clock and default time zone at call time, so encrypting
		 // the same password twice gives different plaintext.
		 formatter     =   new   SimpleDateFormat( "yyyyMMddHHmmss");     
        currentTime  =   new   Date();      
        pwd+=formatter.format(currentTime);	
        //手机号
        pwd+=mszPhoneNum;
    	//RSA加密
    	pwd = crypto.EncryptByRSAPublicKey(pwd,1);
        LogUtil.printInfo(pwd);
        mszPwd=pwd;
    }
    /**
     * Description: 返回密码
     * @return
     */
    public String getPwd(){
    	
        return mszPwd;
    }
    /**
     * Description: 设置新密码
     * @param NewPwd
     */
    public void setNewPwd(String NewPwd){
    	// Uses the same layout, the same phone-number precondition and the same encryption
    	// selector 1 as setPwd, but stores the result in mszNewPwd.
    	String pwd = "";
    	RSAHelper crypto=new RSAHelper();
    	//加密标识：00000000
    	pwd = "00000000";
    	//密码长度，位数为奇数时前补0
    	if(Integer.toString(NewPwd.length()).length()%2==1)
    		pwd +="0";
    	pwd +=Integer.toString(NewPwd.length());
    	pwd+=NewPwd;
    	//日期时间
    	SimpleDateFormat formatter;
		Date currentTime; 
		
		formatter     =   new   SimpleDateFormat( "yyyyMMddHHmmss");     
        currentTime  =   new   Date();      
        pwd+=formatter.format(currentTime);
        //手机号
        pwd+=mszPhoneNum;
    	//RSA加密
    	pwd = crypto.EncryptByRSAPublicKey(pwd,1);
        LogUtil.printInfo(pwd);
        mszNewPwd=pwd;
    }
    /**
     * Description: 返回新密码
     * @return
     */
    public String getNewPwd(){
    	
        return mszNewPwd;
    }
    
    /**
     * Description: 设置客户端型号
     * @param mszSysType
     */
    public void setSysType(String mszSysType){
    	
        this.mszSysType = mszSysType;
    }
    /**
     * Description: 返回客户端型号
     * @return
     */
    public String getSysType(){
    	
        return mszSysType;
    }
    /**
     * Description: 设置产品类型
     * @param msProductType
     */
    public void setProductType(String msProductType){
        this.mszProductType = msProductType;
    }
    /**
     * Description: 返回产品类型
     * @return
     */
    public String getProductType(){

        return mszProductType;
    }
    /**
     * Description: 设置商品信息
     * @param productId
     */
    public void setProductId(String productId){
        this.productId = productId;
    }
    /**
     * Description: 返回商品信息
     * @return
     */
    public String getProductId(){

        return productId;
    }
    /**
     * Description: 设置订单描述
     * @param orderDesc
     */
    public void setOrderDesc(String orderDesc){
        try {
            // The description is stored URL-encoded as UTF-8, so getOrderDesc() returns the
            // encoded form. For example, "a b" becomes "a+b", and a common Chinese character
            // becomes three %XX bytes. Callers must not encode it again. Every Java runtime
            // supports UTF-8, so the catch does not run in practice; if it did, the old value
            // would stay.
            this.orderDesc = URLEncoder.encode(orderDesc,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Description: 返回订单描述
     * @return
     */
    public String getOrderDesc(){

        return orderDesc;
    }
    /**
     * Description: 设置订单备注
     * @param orderRemark
     */
    public void setOrderRemark(String orderRemark){
        try {
        	// The remark gets the same UTF-8 URL encoding as setOrderDesc.
        	this.orderRemark = URLEncoder.encode(orderRemark,"UTF-8");
    	} catch (UnsupportedEncodingException e) {
  			e.printStackTrace();
  		}
    	
    }
    /**
     * Description: 返回订单备注
     * @return
     */
    public String getOrderRemark(){
    	
        return orderRemark;
    }
    /**
     * Description: 设置交易金额
     * @param mszAmount
     */
    public void setTransactAmount(String mszAmount){

        this.mszAmount = mszAmount;
    }
    /**
     * Description: 返回交易金额
     * @return
     */
    public String getTransactAmount(){

        return mszAmount;
    }
    /**
     * Description: 设置验证码
     * @param mszValidateCode
     */
    public void setValidateCode(String mszValidateCode) {
    	
        this.mszValidateCode = mszValidateCode;
    }
    /**
     * Description: 返回验证码
     * @return
     */
    public String getValidateCode(){
    	
        return mszValidateCode;
    }
    /**
     * Description: 设置交易日期
     * @param mszTransDate
     */
    public void setTransDate(String mszTransDate){

        this.mszTransDate = mszTransDate;
    }
    /**
     * Description: 返回交易日期
     * @return
     */
    public String getTransDate(){

        return mszTransDate;
    }
    /**
     * Description: 设置交易时间
     * @param mszTransTime
     */
    public void setTransTime(String mszTransTime){
    	
        this.mszTransTime = mszTransTime;
    }
    /**
     * Description: 返回交易时间
     * @return
     */
    public String getTransTime(){
    	
        return mszTransTime;
    }

    /*-----------------------------低值卡预付函数说明-------------------------------*/
    /**
     * 设置交易流水号
     * @param mszTransLogNo
     */
    public void setTransLogNo(String mszTransLogNo){

        this.mszTransLogNo = mszTransLogNo;
    }
    /**
     * 返回交易流水号
     * @return
     */
    public String getTransLogNo(){

        return mszTransLogNo;
    }


    /**
     * 返回标识:1、预付费交易；0、低值卡交易
     * @mszCardIdx
     */
    public String getCardIdx(){
        return mszCardIdx;
    }

    /**
     * 设置标识:1、预付费交易；0、低值卡交易
     * @mszCardIdx
     */
    public void setCardIdx(String cardIdx){
        this.mszCardIdx = cardIdx;
    }

    /**
     * 返回卡类型:1、普通卡;2、营业执照卡;3、事业单位法人证书卡;4、组织机构卡;5、社会团体法人证书卡
     * @mszCardType
     */
  	public String getCardType(){
  		return mszCardType;
  	}

    /**
     * 设置卡类型:1、普通卡;2、营业执照卡;3、事业单位法人证书卡;4、组织机构卡;5、社会团体法人证书卡
     * @mszCardType
     */
  	public void setCardType(String CardType){

  		this.mszCardType = CardType;
  	}

    /**
     * 返回账单列表的账单编号
     * @orderId
     */
    public String getOrderId(){
        return orderId;
    }

    /**
     * 设置账单列表的账单编号
     * @orderId
     */
    public void setOrderId(String orderId){

        this.orderId = orderId;
    }

    /**
     * 返回快捷卡号的cardId
     * @cardId
     */
    public String getCardId(){
        return cardId;
    }

    /**
     * 设置快捷卡号
     * @cardId
     */
    public void setCardId(String cardId){
        this.cardId = cardId;
    }

    /**
     * 返回加密后的快捷密码
     * @cardPwd
     */
    public String getCardPwd(){
        // The value is computed afresh on every call from cardId, cardPwd and the current time, so
        // repeated calls return different ciphertext, and the raw cardPwd is never returned.
        // cardId must be set first. This uses encryption selector 2, unlike the 1 used by setPwd.
        RSAHelper crypto=new RSAHelper();
        //加密标识：FFFFFFFF+卡号后16位(不足16位前补0)+密码+yyyyMMddHHmmss
        String pwd="FFFFFFFF";
        // Exactly 16 card characters go in. A 19-character "6222001234567890123" keeps its last
        // 16, "2001234567890123", while "12345" gets 11 leading zeros.
        if(cardId.length()>=16){
            pwd +=cardId.substring(cardId.length()-16,cardId.length());
        }else {
            for(int i=0;i<16-cardId.length();i++)
                pwd+="0";
            pwd +=cardId;
        }
        pwd+=cardPwd;
        SimpleDateFormat   formatter;
        Date             currentTime;

        formatter     =   new   SimpleDateFormat( "yyyyMMddHHmmss");
        currentTime  =   new   Date();
        pwd+=formatter.format(currentTime);
        //RSA加密
        pwd = crypto.EncryptByRSAPublicKey(pwd,2);
        LogUtil.printInfo(pwd);
        return pwd;
    }

    /**
     * 设置快捷密码
     * @param cardPwd
     */
    public void setCardPwd(String cardPwd){

        this.cardPwd = cardPwd;
    }


    /**
     * 返回 merchantId
     * @merchantId
     */
    public String getMerchantId(){
    // Defaults to the empty string, not null, and clear() leaves it unchanged.
    return merchantId;
    }

    /**
     * 设置merchantId
     * @param merchantId
     */
    public void setMerchantId(String merchantId){

        this.merchantId = merchantId;
    }
    /**
     * 返回 支付工具
     * @return
     */
    public String getPayTool(){
        return payTool;
    }
    /**
     * 设置支付工具
     * @param payTool
     */
    public void setPayTool(String payTool){
        this.payTool = payTool;
    }

    /**
     * 返回 realAmt
     * @return
     */
    public String getRealAmt(){
        return realAmt;
    }

    /**
     * 设置实际支付金额
     * @param realAmt
     */
    public void setRealAmt(String realAmt){
        this.realAmt = realAmt;
    }

    /**
     * 返回 cardNum
     * @return
     */
    public String getCardNum(){
        return cardNum;
    }

    /**
     * 设置cardNum
     * @param cardNum
     */
    public void setCardNum(String cardNum){
        this.cardNum = cardNum;
    }

    public void setMerchantName(String merchantName){this.merchantName = merchantName;}

    public String getMerchantName(){return merchantName;}

    public void setPartnerId(String partnerId){this.partnerId = partnerId;}

    public String getPartnerId(){return partnerId;}

    public String getComment(){return mszComment;}

    public void setComment(String comment){this.mszComment=comment;}
    
    public NetShoppingEx getNetShoppingEx() {
    	
    	if(shoppingEx == null)
    		shoppingEx = new NetShoppingEx();
		return shoppingEx;
	}
	
	public NetCarRentalEx getCarRentalEx() {
		
		if(carRentalEx == null)
			carRentalEx = new NetCarRentalEx();
		
		return carRentalEx;
	}

    public NetCommonServiceEx getCommonServiceEx() {
        if(commonServiceEx == null)
            commonServiceEx = new NetCommonServiceEx();

        return commonServiceEx;
    }

    public NetRateEx getRateEx() {
        if(rateEx == null)
            rateEx = new NetRateEx();

        return rateEx;
    }

    public void setParam(ArrayList<HashMap<String, Object>> params) {
        // Stores the caller's list itself, and a later setDoAction() empties that same list.
        this.params = params;
    }

    public ArrayList<HashMap<String, Object>> getParams() {
        return params;
    }

    //设置交易类型
    public void setTranType(String tranType) {
        this.tranType = tranType;
    }
    //获取交易类型
    public String getTranType() {
        return this.tranType;
    }
}
