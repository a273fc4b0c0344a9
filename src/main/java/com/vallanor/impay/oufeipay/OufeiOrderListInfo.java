/*
 * Holds one order record as plain strings, which OufeiOrderListResponse fills from the JSON key of
 * the same name for each field. OufeiOrderDetailActivity reads bizTrackNo, ysdate and ystime from
 * it as the key for its detail request.
 */
package com.vallanor.impay.oufeipay;

import java.io.Serializable;

/**
 * 游戏订单记录信息类型
 */
public class OufeiOrderListInfo implements Serializable{
	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape. Changing the
	 * fields changes that value and breaks reading instances serialized before the change, such as
	 * saved copies of the listInfo extra.
	 */
	private String agentOrderNo;  //商户交易流水
	private String amount;			//用户购买的金额
	private String bizTrackNo;   //交易流水号
	private String cardname;   //充值的卡名
	private String cardno;  //卡号
	private String mobileno;  //手机号码
	private String producttype;  //服务的编码
	private String ysdate;   //交易发生的时间的日期
	private String ystime;   //交易发生的时间的时间
	
	public String getAgentOrderNo() {
		return agentOrderNo;
	}
	
	public void setAgentOrderNo(String agentOrderNo) {
		this.agentOrderNo = agentOrderNo;
	}
	
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getBizTrackNo() {
		return bizTrackNo;
	}
	public void setBizTrackNo(String bizTrackNo) {
		this.bizTrackNo = bizTrackNo;
	}
	public String getCardname() {
		return cardname;
	}
	public void setCardname(String cardname) {
		this.cardname = cardname;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public String getMobileno() {
		return mobileno;
	}
	public void setMobileno(String mobileno) {
		this.mobileno = mobileno;
	}
	public String getProducttype() {
		return producttype;
	}
	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}
	
	public String getYsdate() {
		return ysdate;
	}
	public void setYsdate(String ysdate) {
		this.ysdate = ysdate;
	}
	public String getYstime() {
		return ystime;
	}
	public void setYstime(String ystime) {
		this.ystime = ystime;
	}


}
