/*
 * Groups the three values from one password encryption: the ciphertext, the work key and a random
 * value. All are strings and are not validated.
 */
package com.dralalin.bean;

/**
 *<br>
 * <b>description : </b> 密码加密信息实体类
 */
public class EncodeBean {


    // 密码加密密文
    private String encodeData;

    // 工作密钥
    private String workKey;

    // 生成随机数
    private String randomData;

    public String getEncodeData() {
        return encodeData;
    }

    public void setEncodeData(String encodeData) {
        this.encodeData = encodeData;
    }

    public String getWorkKey() {
        return workKey;
    }

    public void setWorkKey(String workKey) {
        this.workKey = workKey;
    }

    public String getRandomData() {
        return randomData;
    }

    public void setRandomData(String randomData) {
        this.randomData = randomData;
    }
}
