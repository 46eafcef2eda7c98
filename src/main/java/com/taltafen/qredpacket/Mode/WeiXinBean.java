/*
 * Carries seven string values named after the fields of a WeChat Pay app request. Each setter
 * stores its value unchanged and each getter returns it unchanged, so nothing is computed,
 * formatted or validated here.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * @name 微信支付传输实体类
 */
public class WeiXinBean implements Serializable {
    String TimeStamp;
    /**
     * A field named Package is legal because the Java keyword is lowercase package. The setter's
     * parameter is called aPackage because package itself cannot be used as an identifier.
     */
    String Package;
    String NonceStr;
    /**
     * Stored exactly as given; nothing here computes or verifies it against the other six values.
     */
    String PaySign;
    String AppId;
    String PrepayId;
    String PartnerId;

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public void setPackage(String aPackage) {
        Package = aPackage;
    }

    public void setNonceStr(String nonceStr) {
        NonceStr = nonceStr;
    }

    public void setPaySign(String paySign) {
        PaySign = paySign;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public void setPrepayId(String prepayId) {
        PrepayId = prepayId;
    }

    public void setPartnerId(String partnerId) {
        PartnerId = partnerId;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public String getPackage() {
        return Package;
    }

    public String getNonceStr() {
        return NonceStr;
    }

    public String getPaySign() {
        return PaySign;
    }

    public String getAppId() {
        return AppId;
    }

    public String getPrepayId() {
        return PrepayId;
    }

    public String getPartnerId() {
        return PartnerId;
    }
}
