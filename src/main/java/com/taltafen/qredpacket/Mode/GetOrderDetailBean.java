/*
 * Holds one bill detail record as nine strings: an id, the from_zh/from_name and to_zh/to_name
 * pairs, amount, o_dh, createTime and note. Each setter stores its value unchanged and each getter
 * returns it, so no field is checked or converted here.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * 获取支付方式账单详情
 */
public class GetOrderDetailBean implements Serializable{

    String id;
    String from_zh;
    String from_name;
    String to_zh;
    String to_name;
    /**
     * amount is text, so any sum or comparison needs the caller to parse it, and a malformed value
     * is not caught here.
     */
    String amount;
    String o_dh;
    /**
     * Kept exactly as set, with no date format enforced.
     */
    String createTime;
    String note;

    public void setId(String id) {
        this.id = id;
    }

    public void setFrom_zh(String from_zh) {
        this.from_zh = from_zh;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public void setTo_zh(String to_zh) {
        this.to_zh = to_zh;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setO_dh(String o_dh) {
        this.o_dh = o_dh;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getId() {
        return id;
    }

    public String getFrom_zh() {
        return from_zh;
    }

    public String getFrom_name() {
        return from_name;
    }

    public String getTo_zh() {
        return to_zh;
    }

    public String getTo_name() {
        return to_name;
    }

    public String getAmount() {
        return amount;
    }

    public String getO_dh() {
        return o_dh;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNote() {
        return note;
    }
}
