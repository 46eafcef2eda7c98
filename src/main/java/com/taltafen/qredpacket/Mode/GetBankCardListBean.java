/*
 * Holds nine String values behind paired setters and getters that store and return references as
 * given. Each field is null until set, with no parsing or checks, and the class implements
 * Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetBankCardListBean implements Serializable{

    String id;
    String bankNo;
    String bankName;
    /**
     * isDefault is text rather than a boolean, so a caller must test the stored string with
     * equals; an unset value reads as null and will throw if its methods are called.
     */
    String isDefault;
    String bankLogo;
    String u_pic;
    String param2;
    /**
     * backColor and backLogoWhite are independent fields; setting one never fills in the other.
     */
    String backColor;
    String backLogoWhite;

    public void setBackLogoWhite(String backLogoWhite) {
        this.backLogoWhite = backLogoWhite;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getBackLogoWhite() {
        return backLogoWhite;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setU_pic(String u_pic) {
        this.u_pic = u_pic;
    }

    public String getParam2() {
        return param2;
    }

    public String getU_pic() {
        return u_pic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getId() {
        return id;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getBankLogo() {
        return bankLogo;
    }
}
