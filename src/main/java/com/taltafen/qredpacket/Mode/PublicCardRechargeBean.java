/*
 * Wraps a single payStr string with a getter and a setter; the value stays null until set.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * 获取二维码的充值链接
 */
public class PublicCardRechargeBean implements Serializable{

    String payStr;

    public String getPayStr() {
        return payStr;
    }

    public void setPayStr(String payStr) {
        this.payStr = payStr;
    }
}
