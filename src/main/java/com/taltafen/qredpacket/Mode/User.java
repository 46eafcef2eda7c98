/*
 * Serializable holder for a user's profile, account, balance and security settings, with every
 * value kept as a String behind plain setters and getters that neither copy nor check anything.
 * Most fields start null. moneyAll, x_moneyLeft and signature start as empty strings, so reading
 * them before any set returns "" instead of null. Callers that compare a getter's result with
 * equals, such as getRealAuth() or getPay_flag(), need that field set first, or the call throws.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * @name 用户信息数据实体类
 */
public class User implements Serializable {
    /**
     * Every field is package-private, so other classes in this package can read and write them
     * directly, bypassing the accessors.
     */
    String u_headimgurl;
    String token;
    String u_id;
    String u_zh;
    String alipay_id;
    String alipay_name;
    String spreadNum;
    String tradeTotal;
    String myRate;
    String loanLimit;
    String appleVerify;
    /**
     * Starts as "" so that string calls on it before setMoneyAll do not throw. Passing null to the
     * setter removes that guarantee.
     */
    String moneyAll = "";
    String moneyFrozen;
    String realAuth;
    String u_sj;
    String IdCardNum;
    String realName;
    String u_name;
    String agentName;
    String u_level;
    String levelName;
    /**
     * Also starts as ""; the same guarantee holds, and is lost in the same way if setX_moneyLeft
     * receives null.
     */
    String x_moneyLeft = "";
    String signature = "";
    String pay_flag;  //判断支付密码是否设置过
    String hhNo;
    String newGuide;
    String hhNo_search;
    String phone_search;

    /**
     * These lock and biometric settings are strings, not booleans, and nothing here gives their
     * values a meaning or checks them.
     */
    String lockcode;
    String is_lock;

    String is_finger;

    String is_face;
    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }
    public String getIs_lock() {
        return is_lock;
    }

    public void setLockcode(String lockcode) {
        this.lockcode = lockcode;
    }
    public String getLockcode() {
        return lockcode;
    }

    public void setX_moneyLeft(String x_moneyLeft) {
        this.x_moneyLeft = x_moneyLeft;
    }

    public String getX_moneyLeft() {
        return x_moneyLeft;
    }



    public void setIs_finger(String is_finger) {
        this.is_finger = is_finger;
    }

    public void setIs_face(String is_face) {
        this.is_face = is_face;
    }

    public String getIs_finger() {
        return is_finger;
    }

    public String getIs_face() {
        return is_face;
    }

    public void setPhone_search(String phone_search) {
        this.phone_search = phone_search;
    }

    public void setHhNo_search(String hhNo_search) {
        this.hhNo_search = hhNo_search;
    }

    public String getPhone_search() {
        return phone_search;
    }

    public String getHhNo_search() {
        return hhNo_search;
    }

    public void setNewGuide(String newGuide) {
        this.newGuide = newGuide;
    }

    public String getNewGuide() {
        return newGuide;
    }

    public void setHhNo(String hhNo) {
        this.hhNo = hhNo;
    }

    public String getHhNo() {
        return hhNo;
    }

    public String getPay_flag() {
        return pay_flag;
    }

    /**
     * Stores whatever it receives, including null. A later getPay_flag().equals(...) on a null
     * value throws NullPointerException.
     */
    public void setPay_flag(String pay_flag) {
        this.pay_flag = pay_flag;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAppleVerify(String verify) {
        this.appleVerify = verify;
    }

    public void setU_headimgurl(String headimgurl) {
        this.u_headimgurl = headimgurl;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }


    public void setU_level(String u_level) {
        this.u_level = u_level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setMoneyAll(String moneyAll) {
        this.moneyAll = moneyAll;
    }


    public void setMoneyFrozen(String moneyFrozen) {
        this.moneyFrozen = moneyFrozen;
    }

    public void setRealAuth(String realAuth) {
        this.realAuth = realAuth;
    }

    public void setU_sj(String u_sj) {
        this.u_sj = u_sj;
    }

    /**
     * The parameter differs from the field only in case, so the assignment reaches the field
     * without this.
     */
    public void setIdCardNum(String idCardNum) {
        IdCardNum = idCardNum;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * token is not transient, so it is written out with the rest of the object whenever a User is
     * serialized.
     */
    public void setToken(String token) {
        this.token = token;
    }


    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }

    public void setAlipay_id(String alipay_id) {
        this.alipay_id = alipay_id;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }

    public void setSpreadNum(String spreadNum) {
        this.spreadNum = spreadNum;
    }


    public void setTradeTotal(String tradeTotal) {
        this.tradeTotal = tradeTotal;
    }

    public void setMyRate(String myRate) {
        this.myRate = myRate;
    }

    public void setLoanLimit(String loanLimit) {
        this.loanLimit = loanLimit;
    }


    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getU_name() {
        return u_name;
    }


    public String getU_level() {
        return u_level;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getMoneyAll() {
        return moneyAll;
    }


    public String getMoneyFrozen() {
        return moneyFrozen;
    }

    public String getRealAuth() {
        return realAuth;
    }

    public String getU_sj() {
        return u_sj;
    }

    public String getIdCardNum() {
        return IdCardNum;
    }

    public String getRealName() {
        return realName;
    }

    public String getToken() {
        return token;
    }


    public String getU_id() {
        return u_id;
    }

    public String getU_zh() {
        return u_zh;
    }

    public String getAlipay_id() {
        return alipay_id;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public String getSpreadNum() {
        return spreadNum;
    }


    public String getTradeTotal() {
        return tradeTotal;
    }

    public String getMyRate() {
        return myRate;
    }

    public String getLoanLimit() {
        return loanLimit;
    }

    public String getAppleVerify() {
        return appleVerify;
    }

}
