/*
 * Plain record of one fund-movement entry, with id, dates, amount, payment and reason kept as
 * Strings behind setters and getters. Every field starts null. Unlike several other beans in this
 * package, it is not Serializable.
 */
package com.taltafen.qredpacket.Mode;

/**
 * @name 用户资金明细实体类
 */
public class UserCashDetail {
    String id;
    /**
     * start_date and s_Month are independent; nothing here derives the month from the date or
     * checks that the two agree.
     */
    String start_date;
    String s_Month;
    /**
     * amount stays a String, so any arithmetic needs the caller to parse it and to handle a null
     * or malformed value.
     */
    String amount;
    String bank_pay;
    String o_ztName;
    String pi_reason;

    public void setId(String id) {
        this.id = id;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setS_Month(String s_Month) {
        this.s_Month = s_Month;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBank_pay(String bank_pay) {
        this.bank_pay = bank_pay;
    }

    public void setO_ztName(String o_ztName) {
        this.o_ztName = o_ztName;
    }

    public void setPi_reason(String pi_reason) {
        this.pi_reason = pi_reason;
    }

    public String getId() {
        return id;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getS_Month() {
        return s_Month;
    }

    public String getAmount() {
        return amount;
    }

    public String getBank_pay() {
        return bank_pay;
    }

    public String getO_ztName() {
        return o_ztName;
    }

    public String getPi_reason() {
        return pi_reason;
    }
}
