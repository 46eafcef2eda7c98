/*
 * Describes one recharge option through five fields: a codeName, a describe text and a logo for
 * display, the param1 link, and a list of Lamount entries. Setters and getters pass values through
 * unchanged.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 供货商充值
 */
public class GetRechargeModeBean implements Serializable{

    String codeName;
    /**
     * getL_amount returns this same list object rather than a copy, so changes a caller makes to
     * it show up in the bean.
     */
    ArrayList<Lamount> l_amount;
    String param1;//充钱用的url
    String describe;
    String logo;

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescribe() {
        return describe;
    }

    public String getLogo() {
        return logo;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setL_amount(ArrayList<Lamount> l_amount) {
        this.l_amount = l_amount;
    }

    public String getParam1() {
        return param1;
    }

    public String getCodeName() {
        return codeName;
    }

    public ArrayList<Lamount> getL_amount() {
        return l_amount;
    }
}
