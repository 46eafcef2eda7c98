/*
 * Holds nine String values behind setters and getters that pass references through unchanged. Each
 * field is null until assigned, and no accessor derives or checks one field from another. The
 * class implements Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class DTItem implements Serializable {
    String id;
    String u_zh;
    /**
     * u_zh and u_id are stored independently; the bean never checks that they belong together.
     */
    String u_id;
    String u_name;
    String u_headimgurl;
    String createTime;
    /**
     * amount stays text, so a value such as "0.88" is returned as written and must be parsed
     * before use in arithmetic.
     */
    String amount;
    String note;
    /**
     * luck_King is a String rather than a boolean; whatever marker the caller stores is returned
     * verbatim, and an unset value reads as null, not false.
     */
    String luck_King;

    public String getLuck_King() {
        return luck_King;
    }

    public void setLuck_King(String luck_King) {
        this.luck_King = luck_King;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }

    public String getU_zh() {
        return u_zh;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getId() {
        return id;
    }

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getNote() {
        return note;
    }
}
