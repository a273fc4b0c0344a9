/*
 * Declares static native functions that the Java side calls through JNI; every one takes only
 * String arguments and returns a byte array produced by the native library, which this class
 * neither parses nor checks. The class holds no fields, so any state or required call order lives
 * entirely on the native side.
 */
package com.example;

/**
 * Under JNI's default lookup each method binds to a native symbol built from the package, class
 * and method names plus the parameter list, so renaming or reshaping any declaration here breaks
 * the link at call time with UnsatisfiedLinkError.
 */
public class JniClient {

	// ///////////////////////////////////////////////////////////api函数//////////////////////////////////////////////////////////////////

	// 安全模块检测银行卡卡号
	static public native byte[] VerifyCard(String vCardNo);

	// 安全模块加密验证
	static public native byte[] EncodeData(String vSessionId, String vType, String vKey, String vData);

	// 签到
	static public native byte[] SignIn(String vSessionId, String vmerchantId, String vterminalId, String vdate,
			String vtime, String vbatchNum, String versonNum, String mercName, String rfa22);

	// 磁条卡类消费
	static public native byte[] Sale(String vsessionId, String vmerchantId, String vtermId, String vamt,
			String vpassword, String voldRefNum, String vtrack2, String vcardsn, String ricCardOutData,
			String ricICCardInData);

	// 查余
	static public native byte[] BalanceInquiry(String vsessionId, String vmerchantId, String vtermId, String vtrack2,
			String vpassword, String mode, String isEC, String ricCardOutData, String ricICCardInData);

	// 消费撤销
	static public native byte[] CancelSale(String vsessionId, String vmerchantId, String vtermId, String refnum,
			String cardnumber, String date, String bankrefnum, String oldautno, String amount, String track2,
			String password, String cardsn, String ricICCardInData);

	// 退货
	static public native byte[] ReturnGoods(String vsessionId, String vmerchantId, String vtermId, String refnum,
			String cardnumber, String date, String bankrefnum, String oldautno, String amount, String track2,
			String password, String account, String cardsn, String ricICCardInData);

	// 结算
	static public native byte[] Settlement(String vsessionId, String vmerchantId, String vtermId, String btchNum);

	// 解绑定卡号
	static public native byte[] UnbindCard(String vCardNo);

	// 取authCode
	static public native byte[] GetAuthCode(String vmodular);

	// 查询调用此接口获取安全设备当前的版本参数
	static public native byte[] GetParam(String vkey, String vdefValue, String vfileName);

	static public native byte[] Test();

	// 更新密钥
	static public native byte[] UpdateKey(String vfirmId, String vData);

	// 校验密钥
	static public native byte[] DataValid(String vfirmId, String vTLK, String rfaKK, String rfaKKV, String rfaTPK,
			String rfaTPKV, String rfaPIK);

	/**
	 * Like the other declarations, the returned bytes reach the caller unchanged; their format is
	 * decided by the native code.
	 */
	static public native byte[] VerifyFirm(String vfirmId, String vterminalId, String vType, String vKey);

	// 预下单
	static public native byte[] Pay(String vsessionid);

	// 通联消费冲正接口
	static public native byte[] SaleRever(String vsessionid);
}
