package com.dralalin.bean;

/**
 *<br>
 * <b>description : </b>交易类型
 */
public enum TransactionType {
    /**
     * 支付
     */
    YJEMVTransactionType_Payment,
    /**
     * 查询
     */
    YJEMVTransactionType_Inquiry,
    /**
     * 转账
     */
    YJEMVTransactionType_Transfer,
    /**
     * 返现
     */
    YJEMVTransactionType_Cashback,
    /**
     * 退款
     */
    YJEMVTransactionType_Refund
}
