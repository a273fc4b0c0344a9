/*
 * Holds one recharge order record as plain strings: the date and time, agent order number,
 * tracking number, card number and password, mobile number, product type and code, and amount.
 * Each field starts as null, and each getter and setter pair reads or writes it with no checks or
 * reformatting. Unlike PayInfo and TransactionInfo, the class does not implement Serializable.
 */
package com.vallanor.impay.data;

/**
*@description  :认证用类
*/
public class QuOrderList {
    /** 交易日期*/
    private String  ysdate      = null;
     /** 交易时间*/
    private String  ystime     	= null;
    /** 代理商户订单期号*/
    private String  agentOrderNo   = null;
     /** 业务跟踪号*/
    private String  bizTrackNo   	= null;
    /** 充值卡号*/
    private String  cardNo    		= null;
    /** 充值密码*/
    private String  cardPass   	= null;
    /** 手机号*/
    private String  mobileno   	= null;
    /** 产品类型*/
    private String  producttype 	= null;
    /** 产品编码*/
    private String  productno   	= null;
    /** 交易金额*/
    private String  amount   		= null;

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

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardPass() {
        return cardPass;
    }

    /**
     * The card password is kept exactly as given, unlike PayInfo.setPwd, which RSA-encrypts its
     * password.
     */
    public void setCardPass(String cardPass) {
        this.cardPass = cardPass;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getProductno() {
        return productno;
    }

    public void setProductno(String productno) {
        this.productno = productno;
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

    /**
     * The date is stored as passed, unlike TransactionInfo.setTransDate, which turns an
     * 8-character value such as 20240101 into 2024/01/01.
     */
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
