/*
 * Holds one parsed server reply as raw strings, one field per reply element. EpaymentXMLHandler in
 * this package writes the fields directly, and callers read them through the getters. Nothing is
 * converted: amounts stay as the fen text the server sent, and JSONData stays undecoded JSON. On a
 * fresh object, a field whose element was absent from the reply stays null.
 */
package com.vallanor.impay.xml;

/**
 * 服务器返回报文解析结果 (filled by EpaymentXMLHandler, one element per field)
 */
public class EpaymentXMLData {

	// 返回码: 0000 成功, 0001/0002 登录失效
	String resultValue;
	// 返回信息
	String resultMessage;
	// 登录令牌
	String token;
	// JSON报文体
	String JSONData;
	// 实名认证标志
	String flag;
	// 真实姓名
	String realName;
	// 证件号
	String identity;
	// 用户类型
	String type;
	// 实际金额(分)
	String realAmt;
	// 余额(分)
	String balanceValue;
	// 银行卡列表
	String cardInfoList;
	// 金额(分)
	String cashAmt;
	// 剩余笔数
	String lastDetail;
	// 运费(分)
	String money;
	// 订单号
	String orderId;
	// 签购单
	String printInfo;
	// 转账设置
	String transSet;
	// 手续费(分)
	String fee;
	// 总金额(分)
	String totalAmt;
	// 到账金额(分)
	String amt;
	// 可快速提现金额(分)
	String fastAmt;

	public String getResultValue() {
		return resultValue;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getToken() {
		return token;
	}

	/**
	 * The body is returned exactly as received; callers parse it, as
	 * QueryUserInfoResponse.parseResponse does.
	 */
	public String getJSONData() {
		return JSONData;
	}

	public String getFlag() {
		return flag;
	}

	public String getRealName() {
		return realName;
	}

	public String getIdentity() {
		return identity;
	}

	public String getType() {
		return type;
	}

	public String getRealAmt() {
		return realAmt;
	}

	public String getBalanceValue() {
		return balanceValue;
	}

	public String getCardInfoList() {
		return cardInfoList;
	}

	public String getCashAmt() {
		return cashAmt;
	}

	public String getLastDetail() {
		return lastDetail;
	}

	public String getMoney() {
		return money;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPrintInfo() {
		return printInfo;
	}

	public String getTransSet() {
		return transSet;
	}

	public String getFee() {
		return fee;
	}

	public String getTotalAmt() {
		return totalAmt;
	}

	public String getFastAmt() {
		return fastAmt;
	}

	public String getAmt() {
		return amt;
	}

	/**
	 * 清空数据
	 */
	public void cleanValue() {
		// Resets all 21 fields to null, so a reused object does not carry values from an earlier
		// reply into one that omits those elements.
		resultValue = null;
		resultMessage = null;
		token = null;
		JSONData = null;
		flag = null;
		realName = null;
		identity = null;
		type = null;
		realAmt = null;
		balanceValue = null;
		cardInfoList = null;
		cashAmt = null;
		lastDetail = null;
		money = null;
		orderId = null;
		printInfo = null;
		transSet = null;
		fee = null;
		totalAmt = null;
		amt = null;
		fastAmt = null;
	}
}
