/*
 * Holds thirteen String values behind paired setters and getters that copy references in and out
 * with no checks. Every field starts null, and no accessor ties one field to another. Implementing
 * Serializable allows whole records to be written and read back through Java serialization.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class CardTransferRecordBean implements Serializable {

    /**
     * Package-private fields can be assigned directly by other classes in this package, skipping
     * the setters entirely.
     */
    String u_zh;
    String o_dh;
    String receiveBank;
    String receiveName;
    String receiveCardNo;
    /**
     * amount is a String, so "100" and "100.00" are different stored values even though they
     * denote the same number; comparisons on the raw text will treat them as unequal.
     */
    String amount;
    String userName;
    String userCardNo;
    /**
     * o_zt is an unconstrained String; any value the caller passes is kept, and nothing restricts
     * it to a fixed set.
     */
    String o_zt;
    String note;
    /**
     * start_date and end_date are independent Strings; nothing checks that they parse as dates or
     * that start comes before end.
     */
    String start_date;
    String end_date;
    /**
     * check_reason is stored on its own and is not cleared or required based on o_zt.
     */
    String check_reason;

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }

    public void setO_dh(String o_dh) {
        this.o_dh = o_dh;
    }

    public void setReceiveBank(String receiveBank) {
        this.receiveBank = receiveBank;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setReceiveCardNo(String receiveCardNo) {
        this.receiveCardNo = receiveCardNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserCardNo(String userCardNo) {
        this.userCardNo = userCardNo;
    }

    public void setO_zt(String o_zt) {
        this.o_zt = o_zt;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setCheck_reason(String check_reason) {
        this.check_reason = check_reason;
    }

    public String getU_zh() {
        return u_zh;
    }

    public String getO_dh() {
        return o_dh;
    }

    public String getReceiveBank() {
        return receiveBank;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceiveCardNo() {
        return receiveCardNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserCardNo() {
        return userCardNo;
    }

    public String getO_zt() {
        return o_zt;
    }

    public String getNote() {
        return note;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getCheck_reason() {
        return check_reason;
    }
}
