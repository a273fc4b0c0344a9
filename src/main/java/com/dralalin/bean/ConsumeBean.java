/*
 * Carries the data read from one card for a payment as plain strings plus a flag: the card number,
 * the amount, whether it is an IC card, the track 2 data, the encrypted password, and fields 55
 * and 23. It is Serializable, so the whole object can be written and read by Java serialization.
 * None of the setters check or reformat their input.
 */
package com.dralalin.bean;

import java.io.Serializable;

/**
 *<br>
 * <b>description : </b> IC卡数据实体类
 */
public class ConsumeBean implements Serializable {

    //IC卡卡号
    private String ic_cardno;
    /**
     * The amount is stored as a string. No format or unit is enforced here.
     */
    private String ic_money;
    //是否是ic卡
    private boolean isICCard;
    //磁道2数据
    private String ic_cardTwoData;
    //密码加密密文
    private String ic_ciphertextPass;
    //55域数据
    private String ic_data55;
    //23域数据
    private String ic_data23;

    public String getIc_data55() {
        return ic_data55;
    }


    public void setIc_data55(String ic_data55) {
        this.ic_data55 = ic_data55;
    }


    public String getIc_data23() {
        return ic_data23;
    }


    public void setIc_data23(String ic_data23) {
        this.ic_data23 = ic_data23;
    }


    public String getIc_ciphertextPass() {
        return ic_ciphertextPass;
    }


    public void setIc_ciphertextPass(String ic_ciphertextPass) {
        this.ic_ciphertextPass = ic_ciphertextPass;
    }


    public String getIc_cardTwoData() {
        return ic_cardTwoData;
    }


    public void setIc_cardTwoData(String ic_cardTwoData) {
        this.ic_cardTwoData = ic_cardTwoData;
    }


    public String getIc_money() {
        return ic_money;
    }


    public void setIc_money(String ic_money) {
        this.ic_money = ic_money;
    }


    public boolean isICCard() {
        return isICCard;
    }


    /**
     * Setting the flag changes only this field. The card data fields are filled separately.
     */
    public void setICCard(boolean isICCard) {
        this.isICCard = isICCard;
    }


    public String getIc_cardno() {
        return ic_cardno;
    }


    public void setIc_cardno(String ic_cardno) {
        this.ic_cardno = ic_cardno;
    }


}
