/*
 * Holds the card number and the track 2 and track 3 data of a magnetic-stripe card, each in plain
 * and encrypted form, all as strings. It is Serializable, and its accessors do no checking.
 */
package com.dralalin.bean;

import java.io.Serializable;

/**
 * 磁条卡数据实体类
 */
public class MagneticCardBean implements Serializable {
    //卡号
    private String cardNo;
    //2磁道数据
    private String twoData;
    //2磁道加密数据
    private String twoEncode;
    //3磁道数据
    private String threeData;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getTwoData() {
        return twoData;
    }

    public void setTwoData(String twoData) {
        this.twoData = twoData;
    }

    public String getTwoEncode() {
        return twoEncode;
    }

    public void setTwoEncode(String twoEncode) {
        this.twoEncode = twoEncode;
    }

    public String getThreeData() {
        return threeData;
    }

    public void setThreeData(String threeData) {
        this.threeData = threeData;
    }

    /**
     * Returns the threeEncode field declared at the end of the class. Where a field is declared
     * has no effect on behaviour.
     */
    public String getThreeEncode() {
        return threeEncode;
    }

    public void setThreeEncode(String threeEncode) {
        this.threeEncode = threeEncode;
    }

    //3磁道加密数据
    private String threeEncode;
}
