package com.dralalin.bean;

/**
 *<br>
 * <b>description : </b> 错误类型
 */
public enum ErrorType {
    /**
     * 参数错误
     */
    YJEMVErrorType_InvalidInput,
    /**
     * EMV处理错误
     */
    YJEMVErrorType_IllegalStateException,
    /**
     * 设备错误
     */
    YJEMVErrorType_DeviceError,
    /**
     * 非IC卡
     */
    YJEMVErrorType_NotIccCard,
    /**
     * 刷卡失败
     */
    YJEMVErrorType_BadSwipe,
    /**
     * 设备无响应
     */
    YJEMVErrorType_NoResponse,
    /**
     * 交易终止
     */
    YJEMVErrorType_Terminated,


}
