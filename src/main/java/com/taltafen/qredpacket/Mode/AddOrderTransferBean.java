/*
 * Holds eight String values in a plain mutable holder. Each setter stores its argument unchanged
 * and each getter returns it, so nothing is parsed, trimmed or checked. Every field stays null
 * until its setter runs. Serializable lets a whole instance be written and restored through Java
 * serialization.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class AddOrderTransferBean implements Serializable {

    /**
     * The fields have package access, so other classes in this package can read or change them
     * directly and bypass the setters.
     */
    String id;

    String from_zh;
    String to_zh;
    String to_name;
    /**
     * amount is text, not a number: a value such as "12.50" comes back from getAmount exactly as
     * stored, so any arithmetic must parse it first.
     */
    String amount;
    String o_dh;
    String createTime;
    String note;

    public void setId(String id) {
        this.id = id;
    }

    public void setFrom_zh(String from_zh) {
        this.from_zh = from_zh;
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
