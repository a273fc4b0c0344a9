package com.dralalin.app;

/**
 *<br>
 * <b>description : </b> 一些变量存放点
 */
public class Data {
    // 用于加密的主密钥 （解密也用这个）
    public static String SecretKey = "XXXXXXXX";

    // 空响应
    public final static int VOID_SUCCESS = 0, VOID_FAIL = VOID_SUCCESS + 1;
    // 返回数据
    public final static int RESULT_SUCCESS = VOID_FAIL + 1, RESULT_FAIL = RESULT_SUCCESS + 1, RESULT_BACK = RESULT_FAIL + 1,
            RESULT_UNKNOWN = RESULT_BACK + 1;
    //CPUid号
    public static final int GET_CPUID_SUCCESS = RESULT_UNKNOWN + 1, GET_CPUID_FAL = GET_CPUID_SUCCESS + 1;
    //打印
    public final static int PRINT_SUCCESS = GET_CPUID_FAL + 1, PRINT_FAIL = PRINT_SUCCESS + 1;

}
